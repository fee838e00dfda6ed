/*
 * Static helpers that read app and device facts from Android system services and framework
 * resources. Each lookup returns an empty string, false or 0 when the service, task or resource is
 * unavailable, and compareVersion orders dotted version names by their numeric parts.
 */
package cn.fenbetra.baselibrary.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;

import java.util.List;

/**
 * 应用与设备信息
 */
public class ABAppUtil {

    public static String getTaskActivityName(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Asks for one task only, the most recent; an empty string is returned when there is none
        // or it has no top activity.
        List<ActivityManager.RunningTaskInfo> tasks = manager.getRunningTasks(1);
        if (tasks == null || tasks.isEmpty() || tasks.get(0).topActivity == null) return "";
        return tasks.get(0).topActivity.getClassName();
    }

    public static String getAppVersion(Context context) {
        try {
            // Reads the version name of this app's own package; failing that lookup returns an
            // empty string.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** 按数字逐段比较版本号（"1.10" 新于 "1.9"）：a 较新为正，相同为 0，较旧为负 */
    public static int compareVersion(String a, String b) {
        // Example: comparing "1.10" with "1.9" ties on 1, then compares 10 with 9 and returns a
        // positive value. A missing part counts as 0, so "1.0" equals "1".
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? versionPart(x[i]) : 0, i < y.length ? versionPart(y[i]) : 0);
            if (d != 0) return d;
        }
        return 0;
    }

    private static int versionPart(String part) {
        // Strips every non-digit and puts "0" in front, so "2b" reads as 2 and a part with no
        // digits reads as 0; a run of digits beyond the int range throws NumberFormatException.
        return Integer.parseInt("0" + part.replaceAll("\\D", ""));
    }

    /** 设备能否拨打电话 */
    public static boolean isPhone(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return manager != null && manager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean checkDeviceHasNavigationBar(Context context) {
        // getIdentifier returns 0 when the framework has no such resource, so the check on id
        // comes first.
        int id = context.getResources().getIdentifier("config_showNavigationBar", "bool", "android");
        return id > 0 && context.getResources().getBoolean(id);
    }

    public static int getNavigationBarHeight(Context context) {
        int id = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static int getStatusBarHeight(Activity activity) {
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // The visible frame's top is the status bar height once the window is laid out; when it
        // reads 0, the framework dimension is used instead.
        if (frame.top > 0) return frame.top;
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }

    /** 状态栏加标题栏的高度 */
    public static int getTopBarHeight(Activity activity) {
        // Adds the content view's top offset, the space a title bar takes, to the status bar
        // height.
        return activity.getWindow().findViewById(Window.ID_ANDROID_CONTENT).getTop() + getStatusBarHeight(activity);
    }

    public static int getDeviceHeight(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
        // Height in pixels of the default display as reported by getMetrics.
        return metrics.heightPixels;
    }
}
