/*
 * Connects WaitReceivedFragment to its layout. The constructor looks up each annotated view by ID,
 * stores it in the matching fragment field, and wires the sort row's clicks to sort(). unbind
 * reverses this by clearing the fields and the click listener, and it may run only once per
 * binding.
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

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class WaitReceivedFragment_ViewBinding implements Unbinder {
  private WaitReceivedFragment target;

  /**
   * Kept so that unbind can remove the click listener set on it.
   */
  private View sortLayoutView;

  @UiThread
  public WaitReceivedFragment_ViewBinding(final WaitReceivedFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the ID is absent or the view has another type, and the
    // quoted name appears in that error.
    target.mRV = Utils.findRequiredViewAsType(source, R.id.frag_wait_received_RV, "field 'mRV'", RecyclerView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.frag_wait_received_RefreshLayout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    target.mETSearch = Utils.findRequiredViewAsType(source, R.id.frag_wait_received_ET_Search, "field 'mETSearch'", EditTextDrawableClick.class);
    target.mTVSearch = Utils.findRequiredViewAsType(source, R.id.frag_wait_received_TV_Search, "field 'mTVSearch'", TextView.class);
    target.mTVSort = Utils.findRequiredViewAsType(source, R.id.frag_wait_received_TV_Sort, "field 'mTVSort'", TextView.class);
    target.mIVSort = Utils.findRequiredViewAsType(source, R.id.frag_wait_received_IV_Sort, "field 'mIVSort'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.frag_wait_received_RL_Sort, "method 'sort'");
    sortLayoutView = view;
    // The debouncing listener drops a click that follows another too closely, so a double tap
    // opens the popup once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sort(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WaitReceivedFragment target = this.target;
    // A second unbind fails here, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRV = null;
    target.mRefreshLayout = null;
    target.mETSearch = null;
    target.mTVSearch = null;
    target.mTVSort = null;
    target.mIVSort = null;

    sortLayoutView.setOnClickListener(null);
    sortLayoutView = null;
  }
}
