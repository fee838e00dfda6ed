/*
 * Debounces clicks with static state shared across the whole app: a last-accepted timestamp for
 * the fast-click test, and a flag that callers set and read themselves.
 */
package cn.fenbetra.cdss.utils;

/**
 * 防止多次点击的工具类
 */
public class ClickUtils {
    private static long lastClickTime; //上一次点击的时间
    private static boolean isClicked = false;//判断是否点击过,默认为false
    /**
     * 判断是否快速点击
     *
     * @return
     */
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();//获取当前毫秒数
        long timeD = time - lastClickTime;  //判断当前时间与上次点击时间差
        // A rejected click keeps the old timestamp, so a 500 ms gap returns true, while a gap of 0
        // or of 800 ms or more updates it.
        if ( 0 < timeD && timeD < 800) {
            return true;
        } else {
            lastClickTime = time;
        }
        return false;

    }

    /**
     * 判断是否已经点击过
     * @return
     */
    public static boolean isDoubleClick(){
        return isClicked;
    }

    public static void setIsClicked(boolean isClicked) {
        ClickUtils.isClicked = isClicked;
    }

}
