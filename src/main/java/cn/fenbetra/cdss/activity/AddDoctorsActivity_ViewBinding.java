/*
 * Binds the activity's five annotated fields by looking up each view id in a root view and casting
 * it to the field's type. unbind clears all of them, and may run only once.
 */
package cn.fenbetra.cdss.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.fenbetra.baselibrary.ui.EditTextDrawableClick;
import cn.fenbetra.cdss.R;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class AddDoctorsActivity_ViewBinding implements Unbinder {
  private AddDoctorsActivity target;

  @UiThread
  public AddDoctorsActivity_ViewBinding(AddDoctorsActivity target) {
    // Without an explicit root, the window's decor view is searched, so the content view must
    // already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddDoctorsActivity_ViewBinding(AddDoctorsActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails at once, naming the field, if the id is missing or the view has
    // another type.
    target.mRV = Utils.findRequiredViewAsType(source, R.id.act_add_doctors_RV, "field 'mRV'", RecyclerView.class);
    target.mETSearch = Utils.findRequiredViewAsType(source, R.id.act_add_doctors_ET_Search, "field 'mETSearch'", EditTextDrawableClick.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.act_add_doctors_RefreshLayout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    target.mSuspensionBar = Utils.findRequiredViewAsType(source, R.id.act_add_doctors_SuspensionBar, "field 'mSuspensionBar'", RelativeLayout.class);
    target.mSuspensionTv = Utils.findRequiredViewAsType(source, R.id.item_doctors_header_layout, "field 'mSuspensionTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddDoctorsActivity target = this.target;
    // A second unbind throws, because target was nulled by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRV = null;
    target.mETSearch = null;
    target.mRefreshLayout = null;
    target.mSuspensionBar = null;
    target.mSuspensionTv = null;
  }
}
