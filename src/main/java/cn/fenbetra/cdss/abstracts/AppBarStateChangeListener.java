/*
 * Turns AppBarLayout offset updates into three states and calls onStateChanged only when the state
 * differs from the last one. Example with a scroll range of 300: offset 0 is EXPANDED, -150 is
 * IDLE and -300 is COLLAPSED.
 */
package cn.fenbetra.cdss.abstracts;

import android.support.design.widget.AppBarLayout;

/**
 * AppBarLayout 展开/折叠状态监听，只在状态变化时回调
 */
public abstract class AppBarStateChangeListener implements AppBarLayout.OnOffsetChangedListener {

    public enum State {
        EXPANDED,   // 展开
        COLLAPSED,  // 折叠
        IDLE        // 中间状态
    }

    /**
     * Starts as IDLE, so the first update reports a change only if the bar begins fully expanded
     * or fully collapsed.
     */
    private State mCurrentState = State.IDLE;

    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        State state;
        // Tested before the range check, so a bar with a range of 0 at offset 0 counts as
        // expanded.
        if (verticalOffset == 0) {
            state = State.EXPANDED;
        } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
            state = State.COLLAPSED;
        } else {
            state = State.IDLE;
        }
        if (state != mCurrentState) {
            mCurrentState = state;
            onStateChanged(appBarLayout, state);
        }
    }

    public abstract void onStateChanged(AppBarLayout appBarLayout, State state);
}
