/*
 * Writes info-level log lines whose text is subTag followed directly by msg.
 */
package cn.soltetro.utils;

import android.util.Log;

/**
 * 打印日志：标签、子标签、内容
 */
public class Logger {
	public static void print(String tag, String subTag, String msg) {
		Log.i(tag, subTag + msg);
	}
}
