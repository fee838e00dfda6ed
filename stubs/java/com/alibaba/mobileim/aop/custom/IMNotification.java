/*
 * Stand-in for Alibaba OpenIM's aop.custom.IMNotification (com.alibaba.mobileim), which can't be had here (the
 * SDK was a download, no registry serves it): the process-wide sound and vibration switches (default on) that the
 * stand-in reads when it alerts about messages received (ui.ConversationFragment); an app subclass sets them.
 */
package com.alibaba.mobileim.aop.custom;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Vibrator;

public class IMNotification {
    private static boolean needSound = true;
    private static boolean needVibrator = true;

    public IMNotification(Object pointcut) {
    }

    public void setNeedSound(boolean need) {
        needSound = need;
    }

    public void setNeedVibrator(boolean need) {
        needVibrator = need;
    }

    public static boolean isNeedSound() {
        return needSound;
    }

    public static boolean isNeedVibrator() {
        return needVibrator;
    }

    /** 新消息提醒：按开关响铃、振动 */
    public static void alert(Context context) {
        if (needSound) {
            Ringtone ringtone = RingtoneManager.getRingtone(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            if (ringtone != null) ringtone.play();
        }
        if (needVibrator) {
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null && vibrator.hasVibrator()) vibrator.vibrate(200);
        }
    }
}
