/*
 * Looks up the WebView and title bar of IntroduceWebViewActivity from its layout, stores them in
 * its fields, and clears those fields on unbind.
 */
package cn.fenbetra.cdss.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.fenbetra.cdss.R;
import cn.fenbetra.cdss.ui.TitleBarLayout;

public class IntroduceWebViewActivity_ViewBinding implements Unbinder {
  private IntroduceWebViewActivity target;

  @UiThread
  public IntroduceWebViewActivity_ViewBinding(IntroduceWebViewActivity target) {
    // The decor view is the root for both lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public IntroduceWebViewActivity_ViewBinding(IntroduceWebViewActivity target, View source) {
    this.target = target;

    // Throws if either id is missing from the layout or its view has a different class than
    // expected.
    target.mWB = Utils.findRequiredViewAsType(source, R.id.act_introduce_WebView_WebView, "field 'mWB'", WebView.class);
    target.mTBLayout = Utils.findRequiredViewAsType(source, R.id.act_introduce_WebView_TBLayout, "field 'mTBLayout'", TitleBarLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    IntroduceWebViewActivity target = this.target;
    // Unbinding twice throws an IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWB = null;
    target.mTBLayout = null;
  }
}
