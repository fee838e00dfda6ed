/*
 * Keeps the IM notification sound and vibration switches as booleans in the private "aas-cdss"
 * preferences, and exposes them as ints. The setters store true only when the value is exactly 1,
 * so 2 or -1 count as off. The getters return 1 or 0 and default to 1 when nothing has been saved.
 * commit() writes synchronously on the calling thread.
 */
package cn.fenbetra.cdss.ui.chat;

import android.content.Context;
import android.content.SharedPreferences;

import cn.fenbetra.cdss.App;

/**
 * IM 通知的声音、振动开关（1 开 / 0 关，默认开），与设置页、退出登录用同一处：
 * SharedPreferences "aas-cdss" 的 voice_switch、shack_switch。
 */
public class DemoSimpleKVStore {

    private static SharedPreferences prefs() {
        return App.getContext().getSharedPreferences("aas-cdss", Context.MODE_PRIVATE);
    }

    public static void setNeedSound(int needSound) {
        prefs().edit().putBoolean("voice_switch", needSound == 1).commit();
    }

    public static int getNeedSound() {
        return prefs().getBoolean("voice_switch", true) ? 1 : 0;
    }

    public static void setNeedVibration(int needVibration) {
        prefs().edit().putBoolean("shack_switch", needVibration == 1).commit();
    }

    public static int getNeedVibration() {
        return prefs().getBoolean("shack_switch", true) ? 1 : 0;
    }
}
