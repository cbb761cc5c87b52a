/*
 * Reads and writes strings in the private "settings" preferences file. Each call fetches the
 * preferences again, and putString saves with apply, which writes to disk asynchronously.
 */
package cn.soltetro.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtils {
	private static final String NAME = "settings";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static String getString(Context context, String key, String defValue) {
		return prefs(context).getString(key, defValue);
	}

	public static void putString(Context context, String key, String value) {
		prefs(context).edit().putString(key, value).apply();
	}
}
