/* Stand-in for ImmersionBar 2.x (com.gyf.barlibrary), which no registry here serves: the fluent status/navigation bar colours the app sets. */
package com.gyf.barlibrary;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.content.ContextCompat;

public class ImmersionBar {
    private final Activity activity;
    private Integer statusBarColor;
    private Integer navigationBarColor;

    private ImmersionBar(Activity activity) {
        this.activity = activity;
    }

    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar(activity);
    }

    public ImmersionBar statusBarColor(String color) {
        statusBarColor = Color.parseColor(color);
        return this;
    }

    public ImmersionBar navigationBarColor(int colorRes) {
        navigationBarColor = ContextCompat.getColor(activity, colorRes);
        return this;
    }

    public void init() {
        // Below API 21 nothing happens here, while ImmersionBar also tints the bars from Android
        // 4.4 (API 19) up.
        if (Build.VERSION.SDK_INT < 21) return;
        if (statusBarColor != null) activity.getWindow().setStatusBarColor(statusBarColor);
        if (navigationBarColor != null) activity.getWindow().setNavigationBarColor(navigationBarColor);
    }

    public void destroy() {
    }
}
