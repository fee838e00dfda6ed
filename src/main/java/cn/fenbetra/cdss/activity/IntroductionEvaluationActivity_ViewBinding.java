/*
 * Attaches click handling to the five entry rows of IntroductionEvaluationActivity. Three rows
 * forward clicks to onWebStart and two to look, each through a debouncing listener. Every row's
 * view is kept in its own field so unbind can detach the listeners and drop both the views and the
 * target.
 */
package cn.fenbetra.cdss.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.fenbetra.cdss.R;

public class IntroductionEvaluationActivity_ViewBinding implements Unbinder {
  private IntroductionEvaluationActivity target;

  /**
   * Views are kept only so unbind can remove their listeners later.
   */
  private View view2131820823;

  private View view2131820824;

  private View view2131820825;

  private View view2131820826;

  private View view2131820827;

  @UiThread
  public IntroductionEvaluationActivity_ViewBinding(IntroductionEvaluationActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public IntroductionEvaluationActivity_ViewBinding(final IntroductionEvaluationActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent; the description names the handler method in
    // that error.
    view = Utils.findRequiredView(source, R.id.act_introduction_evaluation_ITRLayout_AAS, "method 'onWebStart'");
    view2131820823 = view;
    // DebouncingOnClickListener drops rapid repeated clicks, so a quick double tap does not start
    // two screens.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onWebStart(p0);
      }
    });
    // Same pattern as the row above, for the ACS row.
    view = Utils.findRequiredView(source, R.id.act_introduction_evaluation_ITRLayout_ACS, "method 'onWebStart'");
    view2131820824 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onWebStart(p0);
      }
    });
    // Same pattern for the PE row, which is the third of the onWebStart rows.
    view = Utils.findRequiredView(source, R.id.act_introduction_evaluation_ITRLayout_PE, "method 'onWebStart'");
    view2131820825 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onWebStart(p0);
      }
    });
    // The last two rows call look instead, which opens a stored file rather than a page.
    view = Utils.findRequiredView(source, R.id.act_introduction_evaluation_ITRLayout_1, "method 'look'");
    view2131820826 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.look(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.act_introduction_evaluation_ITRLayout_2, "method 'look'");
    view2131820827 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.look(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Unbinding twice throws an IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Each listener is removed before its field is cleared, so the views no longer call into the
    // released activity.
    view2131820823.setOnClickListener(null);
    view2131820823 = null;
    view2131820824.setOnClickListener(null);
    view2131820824 = null;
    view2131820825.setOnClickListener(null);
    view2131820825 = null;
    view2131820826.setOnClickListener(null);
    view2131820826 = null;
    view2131820827.setOnClickListener(null);
    view2131820827 = null;
  }
}
