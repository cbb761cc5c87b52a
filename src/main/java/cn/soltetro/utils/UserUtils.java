/*
 * Builds the current user key from UserManager. It is the register name, or the third-party name
 * followed by the id when that is empty; for example, "p" and "12" give "p12".
 */
package cn.soltetro.utils;

import android.content.Context;
import android.text.TextUtils;

public class UserUtils {
	/** 当前用户标识：注册名，没有时为第三方平台名加平台账号；未登录为空串 */
	public static String getUserId(Context context) {
		UserManager um = UserManager.getInstance();
		if (!um.isLogin()) {
			return "";
		}
		String name = um.getRegisterName();
		return TextUtils.isEmpty(name) ? um.getThirdPartyName() + um.getThirdPartyId() : name;
	}
}
