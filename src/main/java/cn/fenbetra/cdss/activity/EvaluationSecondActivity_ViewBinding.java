/*
 * Connects EvaluationSecondActivity to its layout. It finds the RecyclerView and the save button
 * inside the given root, assigns them to the activity's fields and makes a save-button click call
 * savePatient through a debouncing listener. unbind undoes all of this once.
 */
package cn.fenbetra.cdss.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.fenbetra.cdss.R;

public class EvaluationSecondActivity_ViewBinding implements Unbinder {
  private EvaluationSecondActivity target;

  /**
   * Holds the save button so unbind can detach its listener after the activity field is cleared.
   */
  private View view2131820785;

  @UiThread
  public EvaluationSecondActivity_ViewBinding(EvaluationSecondActivity target) {
    // Uses the window's decor view as the root to search.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EvaluationSecondActivity_ViewBinding(final EvaluationSecondActivity target, View source) {
    this.target = target;

    View view;
    target.mRV = Utils.findRequiredViewAsType(source, R.id.act_evaluation_second_RV, "field 'mRV'", RecyclerView.class);
    // Throws if the layout has no save button, naming both the field and the method that need it.
    view = Utils.findRequiredView(source, R.id.act_evaluation_second_Btn_Save, "field 'mBtnSave' and method 'savePatient'");
    target.mBtnSave = Utils.castView(view, R.id.act_evaluation_second_Btn_Save, "field 'mBtnSave'", Button.class);
    view2131820785 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.savePatient(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    EvaluationSecondActivity target = this.target;
    // A second unbind call fails, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRV = null;
    target.mBtnSave = null;

    view2131820785.setOnClickListener(null);
    view2131820785 = null;
  }
}
