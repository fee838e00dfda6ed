/*
 * Connects UserInfoActivity to its layout: the constructor looks up each view by id under the
 * given root, assigns it to the matching field and routes clicks on the head layout to
 * changeHeadImage, and unbind reverses all of this. The one-argument constructor uses the window's
 * decor view as that root.
 */
package cn.fenbetra.cdss.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.fenbetra.cdss.R;
import cn.fenbetra.cdss.ui.ItemRightLeftETTVLayout;

public class UserInfoActivity_ViewBinding implements Unbinder {
  private UserInfoActivity target;

  /**
   * Kept so unbind can remove the click listener from the head layout.
   */
  private View mRLHeadView;

  @UiThread
  public UserInfoActivity_ViewBinding(UserInfoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserInfoActivity_ViewBinding(final UserInfoActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or has another view type, naming the field in the
    // message.
    target.mITATLayoutName = Utils.findRequiredViewAsType(source, R.id.act_user_info_ITATLayout_name, "field 'mITATLayoutName'", ItemRightLeftETTVLayout.class);
    target.mITATLayoutHospital = Utils.findRequiredViewAsType(source, R.id.act_user_info_ITATLayout_hospital, "field 'mITATLayoutHospital'", ItemRightLeftETTVLayout.class);
    target.mITATLayoutPhone = Utils.findRequiredViewAsType(source, R.id.act_user_info_ITATLayout_phone, "field 'mITATLayoutPhone'", ItemRightLeftETTVLayout.class);
    target.mITATLayoutWechat = Utils.findRequiredViewAsType(source, R.id.act_user_info_ITATLayout_wechat, "field 'mITATLayoutWechat'", ItemRightLeftETTVLayout.class);
    target.mITATLayoutEmail = Utils.findRequiredViewAsType(source, R.id.act_user_info_ITATLayout_email, "field 'mITATLayoutEmail'", ItemRightLeftETTVLayout.class);
    target.mTVupdate = Utils.findRequiredViewAsType(source, R.id.act_user_info_TV_update, "field 'mTVupdate'", TextView.class);
    target.mIVHead = Utils.findRequiredViewAsType(source, R.id.act_user_info_IV_ImageHead, "field 'mIVHead'", ImageView.class);
    // The head layout is both a field and a click target, so it is found once and then cast.
    view = Utils.findRequiredView(source, R.id.act_user_info_RL_Head, "field 'mRLHead' and method 'changeHeadImage'");
    target.mRLHead = Utils.castView(view, R.id.act_user_info_RL_Head, "field 'mRLHead'", RelativeLayout.class);
    mRLHeadView = view;
    // The debouncing listener filters rapid repeated clicks before they reach changeHeadImage.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changeHeadImage(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UserInfoActivity target = this.target;
    // Clearing target first makes a second unbind throw instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mITATLayoutName = null;
    target.mITATLayoutHospital = null;
    target.mITATLayoutPhone = null;
    target.mITATLayoutWechat = null;
    target.mITATLayoutEmail = null;
    target.mTVupdate = null;
    target.mIVHead = null;
    target.mRLHead = null;

    // Detaches the listener so the view no longer holds a reference to the activity.
    mRLHeadView.setOnClickListener(null);
    mRLHeadView = null;
  }
}
