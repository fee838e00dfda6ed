/*
 * Binds the two ItemCheckButtonLayout rows of SettingActivity, for shock and voice, by id, and
 * sets both fields to null on unbind. Without a source view, the activity's decor view is
 * searched. A second unbind throws because target has already been cleared.
 */
package cn.fenbetra.cdss.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.fenbetra.cdss.R;
import cn.fenbetra.cdss.ui.ItemCheckButtonLayout;

public class SettingActivity_ViewBinding implements Unbinder {
  private SettingActivity target;

  @UiThread
  public SettingActivity_ViewBinding(SettingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingActivity_ViewBinding(SettingActivity target, View source) {
    this.target = target;

    target.mICBLayoutShack = Utils.findRequiredViewAsType(source, R.id.act_setting_ICBLayout_Shock, "field 'mICBLayoutShack'", ItemCheckButtonLayout.class);
    target.mICBLayoutVoice = Utils.findRequiredViewAsType(source, R.id.act_setting_ICBLayout_Voice, "field 'mICBLayoutVoice'", ItemCheckButtonLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mICBLayoutShack = null;
    target.mICBLayoutVoice = null;
  }
}
