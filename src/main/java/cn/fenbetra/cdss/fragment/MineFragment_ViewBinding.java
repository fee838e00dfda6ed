/*
 * Connects MineFragment to its layout. The constructor looks up each required view by id, stores
 * the typed views in the fragment's fields, and attaches debouncing click listeners that forward
 * to the fragment's handler methods, keeping each clickable view so it can be released later.
 * unbind undoes this once: it nulls the fragment's fields, detaches the listeners and drops the
 * kept views, and a second call throws. A missing id makes the lookup fail, so the layout ids and
 * these lookups must change together.
 */
package cn.fenbetra.cdss.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.fenbetra.cdss.R;

public class MineFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, and a null value marks the binding as already released.
   */
  private MineFragment target;

  /**
   * Kept only so unbind can detach the listeners from these seven clickable views.
   */
  private View userInfoView;
  private View exitView;
  private View customerServiceView;
  private View feedBackView;
  private View settingView;
  private View updateView;
  private View aboutView;

  @UiThread
  public MineFragment_ViewBinding(final MineFragment target, View source) {
    this.target = target;

    // The description strings name the field or method, and they appear in the error when a view
    // is missing or has the wrong type.
    target.mTVUsername = Utils.findRequiredViewAsType(source, R.id.frag_mine_TV_name, "field 'mTVUsername'", TextView.class);
    target.mTVHosiptal = Utils.findRequiredViewAsType(source, R.id.frag_mine_TV_hospital, "field 'mTVHosiptal'", TextView.class);
    target.mTVPhone = Utils.findRequiredViewAsType(source, R.id.frag_mine_TV_user, "field 'mTVPhone'", TextView.class);
    target.mIVHead = Utils.findRequiredViewAsType(source, R.id.frag_mine_IV_headImage, "field 'mIVHead'", ImageView.class);
    View view;
    // The user-info row is both a field and a click target, so it is looked up once and then cast
    // to RelativeLayout.
    view = Utils.findRequiredView(source, R.id.frag_mine_RLayout_UserInfo, "field 'mRLUserInfo' and method 'onClick'");
    target.mRLUserInfo = Utils.castView(view, R.id.frag_mine_RLayout_UserInfo, "field 'mRLUserInfo'", RelativeLayout.class);
    userInfoView = view;
    // The debouncing listener filters rapid repeat clicks, so a quick double tap does not open the
    // user-info screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The root view gets no listener and serves only as the anchor for the telephone popup.
    target.mViewRoot = Utils.findRequiredView(source, R.id.frag_mine_View_Root, "field 'mViewRoot'");
    view = Utils.findRequiredView(source, R.id.frag_mine_Btn_exit, "field 'mBtnExit' and method 'logout'");
    target.mBtnExit = Utils.castView(view, R.id.frag_mine_Btn_exit, "field 'mBtnExit'", Button.class);
    exitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.logout(p0);
      }
    });
    // The remaining rows have no field in the fragment, only a click method, so they are looked up
    // without a cast.
    view = Utils.findRequiredView(source, R.id.frag_mine_Layout_IRRLayout_customer_service, "method 'customerService'");
    customerServiceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.customerService(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.frag_mine_Layout_IRRLayout_feedback, "method 'onFeedBack'");
    feedBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFeedBack(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.frag_mine_Layout_IRRLayout_setting, "method 'onSetting'");
    settingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSetting(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.frag_mine_Layout_IRRLayout_Update, "method 'onUpdate'");
    updateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUpdate(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.frag_mine_Layout_IRRLayout_About, "method 'onAbout'");
    aboutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAbout(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MineFragment target = this.target;
    // Reading the target into a local first lets the check and the clearing use the same
    // reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fields are nulled so the fragment stops holding views after its view is gone.
    target.mTVUsername = null;
    target.mTVHosiptal = null;
    target.mTVPhone = null;
    target.mIVHead = null;
    target.mRLUserInfo = null;
    target.mViewRoot = null;
    target.mBtnExit = null;

    // Each listener is removed before its reference is dropped, so the views no longer call back
    // into the fragment.
    userInfoView.setOnClickListener(null);
    userInfoView = null;
    exitView.setOnClickListener(null);
    exitView = null;
    customerServiceView.setOnClickListener(null);
    customerServiceView = null;
    feedBackView.setOnClickListener(null);
    feedBackView = null;
    settingView.setOnClickListener(null);
    settingView = null;
    updateView.setOnClickListener(null);
    updateView = null;
    aboutView.setOnClickListener(null);
    aboutView = null;
  }
}
