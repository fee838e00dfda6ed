/*
 * Binds the username and password fields of LoginActivity, its two check boxes and its root view,
 * and sends clicks on three more views to a single onClick method. Those three views are kept in
 * view2131820700, view2131820701 and view2131820702 only so that unbind can remove their
 * listeners; the target holds no field for them. Unbind may run once, and a second call throws.
 */
package cn.fenbetra.cdss.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.fenbetra.baselibrary.ui.EditTextDrawableClick;
import cn.fenbetra.cdss.R;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  private View view2131820700;

  private View view2131820701;

  private View view2131820702;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    target.mETUsername = Utils.findRequiredViewAsType(source, R.id.act_login_ET_Username, "field 'mETUsername'", EditTextDrawableClick.class);
    target.mETPassword = Utils.findRequiredViewAsType(source, R.id.act_login_ET_Password, "field 'mETPassword'", EditTextDrawableClick.class);
    target.mCBRemeberPassword = Utils.findRequiredViewAsType(source, R.id.act_login_CB_remember_password, "field 'mCBRemeberPassword'", CheckBox.class);
    target.mCBlookUnLookPassword = Utils.findRequiredViewAsType(source, R.id.act_login_CB_look_unlook_password, "field 'mCBlookUnLookPassword'", CheckBox.class);
    target.mViewRoot = Utils.findRequiredView(source, R.id.act_login_RL_Root, "field 'mViewRoot'");
    // All three clickable views share target.onClick, so that method must tell them apart by the
    // view it receives.
    view = Utils.findRequiredView(source, R.id.act_login_TV_IntorductionEvaluation, "method 'onClick'");
    view2131820700 = view;
    // Each listener is debounced, so a quick second tap does not reach onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.act_login_Btn_Login, "method 'onClick'");
    view2131820701 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.act_login_TV_foregetPW, "method 'onClick'");
    view2131820702 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mETUsername = null;
    target.mETPassword = null;
    target.mCBRemeberPassword = null;
    target.mCBlookUnLookPassword = null;
    target.mViewRoot = null;

    // Each listener is detached before its reference is set to null, so the views cannot call back
    // into a cleared activity.
    view2131820700.setOnClickListener(null);
    view2131820700 = null;
    view2131820701.setOnClickListener(null);
    view2131820701 = null;
    view2131820702.setOnClickListener(null);
    view2131820702 = null;
  }
}
