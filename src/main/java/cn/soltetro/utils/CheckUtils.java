/*
 * Validates email text against one precompiled pattern.
 */
package cn.soltetro.utils;

import android.text.TextUtils;

import java.util.regex.Pattern;

public class CheckUtils {
	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

	/** 检查邮箱格式 */
	public static boolean isEmail(String email) {
		return !TextUtils.isEmpty(email) && EMAIL.matcher(email.trim()).matches();
	}
}
