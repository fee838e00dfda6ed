/*
 * Application subclass that keeps the application context and an unread notification count in
 * static fields. getContext returns null until onCreate has run, and the count lives only in
 * memory, so it starts at 0 in each new process.
 */
package cn.fenbetra.cdss;

import android.app.Application;
import android.content.Context;

public class App extends Application {
    private static Context context;
    /** 未读的推送通知数 */
    private static int info_number = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    public static int getInfo_number() {
        return info_number;
    }

    public static void setInfo_number(int info_number) {
        App.info_number = info_number;
    }
}
