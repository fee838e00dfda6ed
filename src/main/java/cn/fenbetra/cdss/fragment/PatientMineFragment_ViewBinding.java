/*
 * Connects the fragment's fields to views found by id in its inflated layout and wires the add,
 * title and search clicks to addNew, topTitle and onSearch. Each clickable view is also kept in a
 * field here so that unbind can remove its listener. unbind then nulls every view field on the
 * fragment and can run only once.
 */
package cn.fenbetra.cdss.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.fenbetra.baselibrary.ui.EditTextDrawableClick;
import cn.fenbetra.cdss.R;
import cn.fenbetra.cdss.ui.TitleBarLayout;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class PatientMineFragment_ViewBinding implements Unbinder {
  private PatientMineFragment target;

  private View view2131821574;

  private View view2131821575;

  private View view2131821577;

  @UiThread
  public PatientMineFragment_ViewBinding(final PatientMineFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing from the layout or the view has another type, so the
    // layout must define all of these.
    target.mRV = Utils.findRequiredViewAsType(source, R.id.frag_patient_mine_RV, "field 'mRV'", RecyclerView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.frag_patient_mine_RefreshLayout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    target.mETSearch = Utils.findRequiredViewAsType(source, R.id.frag_patient_mine_ET_Search, "field 'mETSearch'", EditTextDrawableClick.class);
    target.mTVSort = Utils.findRequiredViewAsType(source, R.id.frag_patient_mine_TV_Sort, "field 'mTVSort'", TextView.class);
    target.mIVSort = Utils.findRequiredViewAsType(source, R.id.frag_patient_mine_IV_Sort, "field 'mIVSort'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.frag_patient_mine_IV_add_new, "field 'mViewAddNew' and method 'addNew'");
    target.mViewAddNew = view;
    view2131821574 = view;
    // The debouncing listener ignores a second click that arrives before the first has been
    // handled, so a quick double tap opens the detail screen only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addNew(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.frag_patient_mine_TV_Top, "field 'mTVTop' and method 'topTitle'");
    target.mTVTop = Utils.castView(view, R.id.frag_patient_mine_TV_Top, "field 'mTVTop'", TextView.class);
    view2131821575 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.topTitle(p0);
      }
    });
    target.mTBLayout = Utils.findRequiredViewAsType(source, R.id.frag_patient_mine_TBLayout, "field 'mTBLayout'", TitleBarLayout.class);
    // The search button is only wired to onSearch and has no field on the fragment.
    view = Utils.findRequiredView(source, R.id.frag_patient_TV_Search, "method 'onSearch'");
    view2131821577 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSearch(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PatientMineFragment target = this.target;
    // A second unbind throws because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRV = null;
    target.mRefreshLayout = null;
    target.mETSearch = null;
    target.mTVSort = null;
    target.mIVSort = null;
    target.mViewAddNew = null;
    target.mTVTop = null;
    target.mTBLayout = null;

    // Removing the listeners stops these views from holding on to the fragment through the
    // anonymous listener classes.
    view2131821574.setOnClickListener(null);
    view2131821574 = null;
    view2131821575.setOnClickListener(null);
    view2131821575 = null;
    view2131821577.setOnClickListener(null);
    view2131821577 = null;
  }
}
