/*
 * Binds the refresh layout and the list of ChooseHospitalActivity to its fields by id, and sets
 * them to null again on unbind. The one-argument constructor searches the activity's whole decor
 * view, while the two-argument form searches any root view it is given.
 */
package cn.fenbetra.cdss.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.fenbetra.cdss.R;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class ChooseHospitalActivity_ViewBinding implements Unbinder {
  private ChooseHospitalActivity target;

  @UiThread
  public ChooseHospitalActivity_ViewBinding(ChooseHospitalActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChooseHospitalActivity_ViewBinding(ChooseHospitalActivity target, View source) {
    this.target = target;

    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.act_choose_hospital_RefreshLayout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    target.mRV = Utils.findRequiredViewAsType(source, R.id.act_choose_hospital_RV, "field 'mRV'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChooseHospitalActivity target = this.target;
    // A second unbind finds target already null and throws, so each binding can be cleared only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRefreshLayout = null;
    target.mRV = null;
  }
}
