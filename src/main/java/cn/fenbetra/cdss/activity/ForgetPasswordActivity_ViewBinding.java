/*
 * Fills the six view fields of ForgetPasswordActivity from its layout and clears them again on
 * unbind. Each lookup goes through the layout id and the expected view class.
 */
package cn.fenbetra.cdss.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.fenbetra.cdss.R;
import cn.fenbetra.cdss.ui.InfoItemETLayout;

public class ForgetPasswordActivity_ViewBinding implements Unbinder {
  private ForgetPasswordActivity target;

  @UiThread
  public ForgetPasswordActivity_ViewBinding(ForgetPasswordActivity target) {
    // Uses the window's decor view as the root, so all six ids must be found in the activity's
    // content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ForgetPasswordActivity_ViewBinding(ForgetPasswordActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or the view has another class; the
    // quoted description names the field in that error.
    target.mTVgetCode = Utils.findRequiredViewAsType(source, R.id.act_forget_password_TV_getCode, "field 'mTVgetCode'", TextView.class);
    target.mETphoneNum = Utils.findRequiredViewAsType(source, R.id.act_forget_password_ET_phoneNum, "field 'mETphoneNum'", EditText.class);
    target.mBtnSure = Utils.findRequiredViewAsType(source, R.id.act_forget_password_Btn_submit, "field 'mBtnSure'", Button.class);
    target.mETcode = Utils.findRequiredViewAsType(source, R.id.act_forget_password_IIETLayout_code, "field 'mETcode'", InfoItemETLayout.class);
    target.mETpassword = Utils.findRequiredViewAsType(source, R.id.act_forget_password_IIETLayout_newPassword, "field 'mETpassword'", InfoItemETLayout.class);
    target.mETsurePassword = Utils.findRequiredViewAsType(source, R.id.act_forget_password_IIETLayout_surePassword, "field 'mETsurePassword'", InfoItemETLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ForgetPasswordActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fields are set to null so the activity no longer holds the views after unbinding.
    target.mTVgetCode = null;
    target.mETphoneNum = null;
    target.mBtnSure = null;
    target.mETcode = null;
    target.mETpassword = null;
    target.mETsurePassword = null;
  }
}
