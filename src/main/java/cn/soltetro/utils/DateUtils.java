/*
 * Formats millisecond timestamps as text, using the default locale and the default time zone.
 */
package cn.soltetro.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
	/** 按pattern格式化毫秒时间 */
	public static String format(long time, String pattern) {
		// A new formatter is built on every call, so calls from different threads never share a
		// SimpleDateFormat instance.
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
	}

	/** 当天日期，yyyy-MM-dd */
	public static String getCurrentDate() {
		return format(System.currentTimeMillis(), "yyyy-MM-dd");
	}
}
