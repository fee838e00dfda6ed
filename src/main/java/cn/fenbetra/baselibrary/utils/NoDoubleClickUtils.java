/*
 * Filters rapid repeat taps by comparing each call's time with the previous call's time against a
 * 500 ms window shared by all callers.
 */
package cn.fenbetra.baselibrary.utils;

/**
 * 控件防止重复点击
 */
public class NoDoubleClickUtils {

	private static long lastClickTime;
	private static final int SPACE_TIME = 500;

	/**
	 * 初始化最后一次点击的时间
	 */
	public static void initLastClickTime() {
		// With zero stored, the next check is always far beyond the window and reports false.
		lastClickTime = 0;
	}

	/**
	 * 判断是否是快速重复点击
	 * @return :
	 */
	public static synchronized boolean isDoubleClick() {
		long currentTime = System.currentTimeMillis();
		boolean isDoubleClick;
		if (currentTime - lastClickTime > SPACE_TIME) {
			isDoubleClick = false;
		} else {
			isDoubleClick = true;
		}
		// Updated on every call, so taps at 1000, 1400 and 1800 ms report false, true, true.
		lastClickTime = currentTime;
		return isDoubleClick;
	}
}
