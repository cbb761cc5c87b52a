/*
 * Reads the channel data from the manifest meta-data once and caches it in a singleton built with
 * the application context. Restriction is decided once, at construction, by checking the channel
 * name against the string array. isDownloadHidden gives the same answer as isRestricted.
 */
package cn.soltetro.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.Arrays;

import cn.pelsarix.chinaradio.R;

/**
 * 渠道管理：渠道名、渠道号来自清单的 UMENG_CHANNEL、CHANNEL_ID，受限渠道（R.array.restricted_channels）
 * 隐藏下载和第三方内容入口
 */
public class ChannelManager {
	private static ChannelManager instance;
	private final String channel;
	private final int channelId;
	private final boolean restricted;

	private ChannelManager(Context context) {
		String name = null;
		int id = 0;
		try {
			// A missing package or a missing meta-data bundle leaves the name null and the id 0.
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle meta = info.metaData;
			name = meta == null ? null : meta.getString("UMENG_CHANNEL");
			// getInt yields 0 when the key is absent or is not stored as an integer.
			id = meta == null ? 0 : meta.getInt("CHANNEL_ID");
		} catch (PackageManager.NameNotFoundException e) {
			LogUtils.exception(e);
		}
		channel = name == null ? "" : name;
		channelId = id;
		restricted = Arrays.asList(context.getResources().getStringArray(R.array.restricted_channels)).contains(channel);
	}

	public static synchronized ChannelManager getInstance(Context context) {
		if (instance == null) {
			// Holding the application context keeps the singleton from retaining an activity.
			instance = new ChannelManager(context.getApplicationContext());
		}
		return instance;
	}

	public int getChannelId() {
		return channelId;
	}

	public boolean isRestricted() {
		return restricted;
	}

	public boolean isDownloadHidden() {
		return restricted;
	}
}
