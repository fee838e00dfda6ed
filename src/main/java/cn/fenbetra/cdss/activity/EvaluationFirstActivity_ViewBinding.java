/*
 * Finds each of the activity's bound views by id in a source view, assigns them to its fields, and
 * sends save-button clicks to onClick through a click listener that filters rapid repeats. The
 * one-argument constructor uses the window's decor view as the source. unbind clears the fields
 * and the click listener. A second call throws.
 */
package cn.fenbetra.cdss.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.fenbetra.baselibrary.ui.EditTextDrawableClick;
import cn.fenbetra.cdss.R;

public class EvaluationFirstActivity_ViewBinding implements Unbinder {
  private EvaluationFirstActivity target;

  /**
   * Keeps the save button so unbind can detach its click listener.
   */
  private View view2131820783;

  @UiThread
  public EvaluationFirstActivity_ViewBinding(EvaluationFirstActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EvaluationFirstActivity_ViewBinding(final EvaluationFirstActivity target, View source) {
    this.target = target;

    View view;
    target.mRV = Utils.findRequiredViewAsType(source, R.id.act_evaluation_first_RV, "field 'mRV'", RecyclerView.class);
    target.mETSearch = Utils.findRequiredViewAsType(source, R.id.act_evaluation_first_ET_Search, "field 'mETSearch'", EditTextDrawableClick.class);
    // The save button is looked up once as a plain View because it serves as both a field and a
    // click source.
    view = Utils.findRequiredView(source, R.id.act_evaluation_first_Btn_Save, "field 'mBtnSave' and method 'onClick'");
    target.mBtnSave = Utils.castView(view, R.id.act_evaluation_first_Btn_Save, "field 'mBtnSave'", Button.class);
    view2131820783 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mCoordinatorLayout = Utils.findRequiredViewAsType(source, R.id.act_evaluation_first_CoordinatorLayout, "field 'mCoordinatorLayout'", CoordinatorLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EvaluationFirstActivity target = this.target;
    // Clearing target first makes any later unbind call fail instead of touching released views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRV = null;
    target.mETSearch = null;
    target.mBtnSave = null;
    target.mCoordinatorLayout = null;

    view2131820783.setOnClickListener(null);
    view2131820783 = null;
  }
}
