/* Stand-in for SmartRefreshLayout 1.0.x's api.RefreshLayout, which no registry here serves: only the listener parameter type (the app calls nothing on it). */
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
}
