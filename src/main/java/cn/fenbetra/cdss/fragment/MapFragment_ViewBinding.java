/*
 * Binds the coordinator root, app bar, list and map view of MapFragment from the fragment's root
 * view, and sets all four to null on unbind. Only the two-argument constructor exists, because a
 * fragment has no window of its own to search; the caller passes the inflated view.
 */
package cn.fenbetra.cdss.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.fenbetra.cdss.R;

import com.baidu.mapapi.map.TextureMapView;

public class MapFragment_ViewBinding implements Unbinder {
  private MapFragment target;

  @UiThread
  public MapFragment_ViewBinding(MapFragment target, View source) {
    this.target = target;

    // Each lookup is required, so a missing id or a view of the wrong type throws at bind time
    // instead of leaving a null field.
    target.mRoot = Utils.findRequiredViewAsType(source, R.id.frag_map_root, "field 'mRoot'", CoordinatorLayout.class);
    target.mAppBarLayout = Utils.findRequiredViewAsType(source, R.id.frag_map_AppBar, "field 'mAppBarLayout'", AppBarLayout.class);
    target.mRV = Utils.findRequiredViewAsType(source, R.id.frag_map_RV, "field 'mRV'", RecyclerView.class);
    target.mMapView = Utils.findRequiredViewAsType(source, R.id.mTexturemap, "field 'mMapView'", TextureMapView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MapFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRoot = null;
    target.mAppBarLayout = null;
    target.mRV = null;
    target.mMapView = null;
  }
}
