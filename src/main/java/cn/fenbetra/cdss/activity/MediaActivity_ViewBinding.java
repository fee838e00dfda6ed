/*
 * Connects MediaActivity's views and handlers: each required view is looked up by ID under a root
 * view, cast to its field's type, and given a listener that forwards clicks or checkbox changes to
 * the activity's annotated methods. The views that get listeners are also kept here, so unbind can
 * detach those listeners and null every bound field. After unbind the binding is spent.
 */
package cn.fenbetra.cdss.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.fenbetra.cdss.R;

public class MediaActivity_ViewBinding implements Unbinder {
  /**
   * Cleared in unbind; a null value marks the binding as already released.
   */
  private MediaActivity target;

  /**
   * Held only so that unbind can remove the listeners set on these views.
   */
  private View viewTVRecord;
  private View viewTVGallery;
  private View viewTVCamera;
  private View viewCBAll;
  private View viewTVDelete;
  private View viewTVEdit;

  @UiThread
  public MediaActivity_ViewBinding(MediaActivity target) {
    // Uses the window's decor view as the root, so the IDs are searched across the activity's
    // whole view tree.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MediaActivity_ViewBinding(final MediaActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws with the given description if the ID is missing, so a layout that
    // drops any of these views fails at binding time.
    target.mRV = Utils.findRequiredViewAsType(source, R.id.act_media_RV, "field 'mRV'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.act_media_Bottom_TV_Record, "field 'mTVRecord' and method 'onBottomClick'");
    target.mTVRecord = Utils.castView(view, R.id.act_media_Bottom_TV_Record, "field 'mTVRecord'", TextView.class);
    viewTVRecord = view;
    // The debouncing listener suppresses rapid repeat clicks before forwarding to the activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBottomClick(p0);
      }
    });
    // Record, gallery and camera all forward to the same onBottomClick, which tells them apart by
    // view ID.
    view = Utils.findRequiredView(source, R.id.act_media_Bottom_TV_Gallery, "field 'mTVGallery' and method 'onBottomClick'");
    target.mTVGallery = Utils.castView(view, R.id.act_media_Bottom_TV_Gallery, "field 'mTVGallery'", TextView.class);
    viewTVGallery = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBottomClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.act_media_Bottom_TV_Camera, "field 'mTVCamera' and method 'onBottomClick'");
    target.mTVCamera = Utils.castView(view, R.id.act_media_Bottom_TV_Camera, "field 'mTVCamera'", TextView.class);
    viewTVCamera = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBottomClick(p0);
      }
    });
    target.mBottomMenu = Utils.findRequiredViewAsType(source, R.id.act_media_Bottom_LLayout_Menu, "field 'mBottomMenu'", LinearLayout.class);
    target.mRLBottom = Utils.findRequiredViewAsType(source, R.id.act_media_Bottom_RLayout, "field 'mRLBottom'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.act_media_CB_All, "field 'mCBAll' and method 'onCBAllCheckedChanged'");
    target.mCBAll = Utils.castView(view, R.id.act_media_CB_All, "field 'mCBAll'", CheckBox.class);
    viewCBAll = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        // Only the new checked state is passed on, and this fires whether the change came from a
        // tap or from code.
        target.onCBAllCheckedChanged(p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.act_media_TV_Delete, "field 'mTVDelete' and method 'onDelete'");
    target.mTVDelete = Utils.castView(view, R.id.act_media_TV_Delete, "field 'mTVDelete'", TextView.class);
    viewTVDelete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDelete(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.act_media_TV_Edit, "field 'mTVEdit' and method 'onEdit'");
    target.mTVEdit = Utils.castView(view, R.id.act_media_TV_Edit, "field 'mTVEdit'", TextView.class);
    viewTVEdit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEdit(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MediaActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to the bound views.
    target.mRV = null;
    target.mTVRecord = null;
    target.mTVGallery = null;
    target.mTVCamera = null;
    target.mBottomMenu = null;
    target.mRLBottom = null;
    target.mCBAll = null;
    target.mTVDelete = null;
    target.mTVEdit = null;

    // Listeners are removed so these views no longer call into the activity.
    viewTVRecord.setOnClickListener(null);
    viewTVRecord = null;
    viewTVGallery.setOnClickListener(null);
    viewTVGallery = null;
    viewTVCamera.setOnClickListener(null);
    viewTVCamera = null;
    ((CompoundButton) viewCBAll).setOnCheckedChangeListener(null);
    viewCBAll = null;
    viewTVDelete.setOnClickListener(null);
    viewTVDelete = null;
    viewTVEdit.setOnClickListener(null);
    viewTVEdit = null;
  }
}
