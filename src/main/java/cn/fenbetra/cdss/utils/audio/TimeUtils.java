/*
 * Formats a millisecond duration as MM:SS, or as HH:MM:SS once it reaches an hour; negative input
 * counts as zero.
 */
package cn.fenbetra.cdss.utils.audio;

import java.util.Locale;

/**
 * 时长格式化
 */
public class TimeUtils {

    /**
     * 毫秒转为 "分:秒"，如 5000 → "00:05"；满一小时为 "时:分:秒"
     */
    public static String long2String(long millis) {
        // For example, 3725000 ms is 3725 s, which gives "01:02:05". Leftover milliseconds are
        // dropped.
        long seconds = Math.max(millis, 0) / 1000;
        long hour = seconds / 3600;
        long minute = seconds % 3600 / 60;
        long second = seconds % 60;
        if (hour > 0) {
            return String.format(Locale.US, "%02d:%02d:%02d", hour, minute, second);
        }
        return String.format(Locale.US, "%02d:%02d", minute, second);
    }
}
