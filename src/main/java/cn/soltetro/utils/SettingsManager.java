/*
 * Eagerly created singleton exposing two boolean settings in the "app_settings" preferences file,
 * both true until set. Every accessor looks the preferences up again through the application
 * context, so that context must be set before first use. Writes are saved with apply.
 */
package cn.soltetro.utils;

import android.content.Context;
import android.content.SharedPreferences;

import cn.pelsarix.chinaradio.lib.SolteTroApplication;

/**
 * 用户设置：自动检查更新、显示全部电台
 */
public class SettingsManager {
	private static final SettingsManager instance = new SettingsManager();

	public static SettingsManager getInstance() {
		return instance;
	}

	private SharedPreferences prefs() {
		return SolteTroApplication.smAppContext.getSharedPreferences("app_settings", Context.MODE_PRIVATE);
	}

	public boolean isAutoCheckUpdate() {
		return prefs().getBoolean("auto_check_update", true);
	}

	public void setAutoCheckUpdate(boolean check) {
		prefs().edit().putBoolean("auto_check_update", check).apply();
	}

	public boolean isShowAll() {
		return prefs().getBoolean("show_all", true);
	}

	public void setShowAll(boolean showAll) {
		prefs().edit().putBoolean("show_all", showAll).apply();
	}
}
