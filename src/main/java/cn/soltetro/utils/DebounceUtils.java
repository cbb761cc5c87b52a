/*
 * Flags a click arriving within 500 ms of the last accepted one; only accepted clicks update the
 * shared static time.
 */
package cn.soltetro.utils;

public class DebounceUtils {

	private static long lastClickTime;
	/** 距上次记录的点击不足500毫秒时返回true */
	public static boolean isFastClick() {
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		if (0 < timeD && timeD < 500) {
			return true;
		}
		lastClickTime = time;
		return false;
	}
}
