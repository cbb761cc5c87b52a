/*
 * Sends app logs at verbose through error levels under one fixed tag. String.valueOf turns a null
 * message into the text "null" before Log receives it.
 */
package cn.soltetro.utils;

import android.util.Log;

/**
 * 日志工具
 */
public class LogUtils {
	public static final String TAG = "chinaradio";

	public static void log(String msg) {
		Log.v(TAG, String.valueOf(msg));
	}

	public static void debug(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	public static void info(String msg) {
		Log.i(TAG, String.valueOf(msg));
	}

	public static void warn(String msg) {
		Log.w(TAG, String.valueOf(msg));
	}

	public static void e(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}

	public static void exception(Throwable e) {
		// Passing the throwable as the third argument adds its stack trace to the entry.
		Log.e(TAG, String.valueOf(e), e);
	}

	/** 调试版本 */
	public static boolean debug = false;
}
