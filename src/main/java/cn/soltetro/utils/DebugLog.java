/*
 * Writes debug-level log lines whose text is subTag followed directly by msg, with no separator.
 */
package cn.soltetro.utils;

import android.util.Log;

/**
 * 调试日志：标签、子标签、内容
 */
public class DebugLog {
	public static void log(String tag, String subTag, String msg) {
		Log.d(tag, subTag + msg);
	}
}
