/*
 * Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh.layout), which no registry here serves:
 * the 1.0.x names the app calls, mapped onto the served 2.0.5 kernel (com.scwang.smart.refresh.layout),
 * which does the real work (pull, autoRefresh, finish delays). Header and footer are the 2.0.5 classics.
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.listener.DefaultRefreshFooterCreator;
import com.scwang.smart.refresh.layout.listener.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends com.scwang.smart.refresh.layout.SmartRefreshLayout implements RefreshLayout {

    static {
        // 1.0.x 默认带经典的下拉头和上拉尾；2.x 内核默认没有，这里补上
        setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
            @Override
            public RefreshHeader createRefreshHeader(Context context, com.scwang.smart.refresh.layout.api.RefreshLayout layout) {
                // A classic header is created here, while SmartRefreshLayout 1.0.x with no default
                // creator set falls back to a BezierRadarHeader, and to a BallPulseFooter where
                // the footer below is made classic.
                return new ClassicsHeader(context);
            }
        });
        setDefaultRefreshFooterCreator(new DefaultRefreshFooterCreator() {
            @Override
            public RefreshFooter createRefreshFooter(Context context, com.scwang.smart.refresh.layout.api.RefreshLayout layout) {
                return new ClassicsFooter(context);
            }
        });
    }

    public SmartRefreshLayout(Context context) {
        super(context);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SmartRefreshLayout setOnRefreshListener(final OnRefreshListener listener) {
        setOnRefreshListener(new com.scwang.smart.refresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(com.scwang.smart.refresh.layout.api.RefreshLayout layout) {
                listener.onRefresh(SmartRefreshLayout.this);
            }
        });
        return this;
    }

    public SmartRefreshLayout setOnLoadmoreListener(final OnLoadmoreListener listener) {
        setOnLoadMoreListener(new com.scwang.smart.refresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(com.scwang.smart.refresh.layout.api.RefreshLayout layout) {
                listener.onLoadmore(SmartRefreshLayout.this);
            }
        });
        return this;
    }

    public SmartRefreshLayout setEnableLoadmore(boolean enabled) {
        setEnableLoadMore(enabled);
        return this;
    }

    public SmartRefreshLayout finishRefresh(int delayed, boolean success) {
        finishRefresh(delayed, success, Boolean.FALSE);
        return this;
    }

    public SmartRefreshLayout finishLoadmore(int delayed) {
        finishLoadMore(delayed);
        return this;
    }

    public SmartRefreshLayout finishLoadmore(int delayed, boolean success) {
        finishLoadMore(delayed, success, false);
        return this;
    }
}
