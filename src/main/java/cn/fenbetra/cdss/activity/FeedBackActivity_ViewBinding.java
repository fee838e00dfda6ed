/*
 * Binds the submit text view of FeedBackActivity by id and routes its clicks to onSubmit. On
 * unbind it sets the field to null and detaches the listener. The one-argument constructor
 * searches the activity's decor view.
 */
package cn.fenbetra.cdss.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.fenbetra.cdss.R;

public class FeedBackActivity_ViewBinding implements Unbinder {
  private FeedBackActivity target;

  private View submitView;

  @UiThread
  public FeedBackActivity_ViewBinding(FeedBackActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FeedBackActivity_ViewBinding(final FeedBackActivity target, View source) {
    this.target = target;

    View view;
    // The lookup message names both the field and the method, so the error for a missing view
    // reports both.
    view = Utils.findRequiredView(source, R.id.act_feed_back_TV_Submit, "field 'mTVSubmit' and method 'onSubmit'");
    target.mTVSubmit = Utils.castView(view, R.id.act_feed_back_TV_Submit, "field 'mTVSubmit'", TextView.class);
    submitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSubmit(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FeedBackActivity target = this.target;
    // A second call to unbind throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTVSubmit = null;

    submitView.setOnClickListener(null);
    submitView = null;
  }
}
