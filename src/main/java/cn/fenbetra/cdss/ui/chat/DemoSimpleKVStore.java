package cn.fenbetra.cdss.ui.chat;

import android.content.Context;
import android.content.SharedPreferences;

import cn.fenbetra.cdss.App;

/**
 * IM 通知的声音、振动开关，以 1/0 存在 SharedPreferences 中，默认 1（开）。
 */
public class DemoSimpleKVStore {
    private static final String PREFS = "demo_simple_kv_store";
    private static final String NEED_SOUND = "need_sound";
    private static final String NEED_VIBRATION = "need_vibration";

    private static SharedPreferences prefs() {
        return App.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void setNeedSound(int needSound) {
        prefs().edit().putInt(NEED_SOUND, needSound).apply();
    }

    public static int getNeedSound() {
        return prefs().getInt(NEED_SOUND, 1);
    }

    public static void setNeedVibration(int needVibration) {
        prefs().edit().putInt(NEED_VIBRATION, needVibration).apply();
    }

    public static int getNeedVibration() {
        return prefs().getInt(NEED_VIBRATION, 1);
    }
}
