/*
 * Finds the image screen's two views by resource id under a root view and stores them in the
 * activity's fields. Unbind clears both fields and works only once per binding. A missing id or
 * wrong view type throws during construction.
 */
package cn.fenbetra.cdss.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.fenbetra.cdss.R;

import uk.co.senab.photoview.PhotoView;

public class PreImageActivity_ViewBinding implements Unbinder {
  private PreImageActivity target;

  @UiThread
  public PreImageActivity_ViewBinding(PreImageActivity target) {
    // Searches the whole window, so both ids must be present under the activity's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PreImageActivity_ViewBinding(PreImageActivity target, View source) {
    this.target = target;

    target.mIVPre = Utils.findRequiredViewAsType(source, R.id.act_pre_image_IV, "field 'mIVPre'", ImageView.class);
    target.mPhotoView = Utils.findRequiredViewAsType(source, R.id.photoView, "field 'mPhotoView'", PhotoView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PreImageActivity target = this.target;
    // Guard against a second unbind: target is null only after a previous call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIVPre = null;
    target.mPhotoView = null;
  }
}
