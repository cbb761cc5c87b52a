/*
 * Application subclass that keeps static state for the app: it stores itself as the global
 * context, sets the image download folder, and starts the Facebook SDK and CommUtils in onCreate.
 * Its static helpers read that context, so they need onCreate to have run first.
 */
package cn.pelsarix.chinaradio.lib;

import android.app.Application;
import android.content.Context;
import android.provider.Settings;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import cn.pelsarix.chinaradio.R;
import cn.soltetro.utils.ChannelManager;
import cn.soltetro.utils.CommUtils;
import cn.soltetro.utils.FileUtils;

import com.facebook.FacebookSdk;

/**
 * 应用入口，保存全局上下文
 */
public class SolteTroApplication extends Application {
	/**
	 * Both fields hold this Application once onCreate runs and are null before then.
	 */
	public static Context mContext;
	public static Context smAppContext;

	@Override
	public void onCreate() {
		super.onCreate();
		mContext = this;
		smAppContext = this;
		// Set before the SDK setup calls, so later code reading this path finds it ready.
		gFileFolderDownImage = FileUtils.getAppFolder() + "images";
		FacebookSdk.sdkInitialize(this);
		CommUtils.initWithContext(this);
	}

	public static Context getContext() {
		return mContext;
	}

	/** 下载图片目录 */
	public static String gFileFolderDownImage;

	/** 外部存储下的应用目录名 */
	public static String getAppBaseFolder() {
		return "chinaradio";
	}

	/** 设备标识，取不到时为空串 */
	public static String getImei() {
		// Needs mContext, so calling this before onCreate throws NullPointerException.
		String id = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}

	/** 主界面运行中 */
	public static boolean mRunning;
	/** 推荐列表需要刷新 */
	public static boolean mRefreshRecommendList;
	/** 清单 CHANNEL_ID 给出的渠道号 */
	public static int channelIdCode;

	/**
	 * channelIdCode stays 0 until this is called.
	 */
	public static void setChannelIdCode(Context context) {
		channelIdCode = ChannelManager.getInstance(context).getChannelId();
	}

	/** 受限渠道不做应用内升级 */
	public static boolean supportUpdateVersion() {
		return !ChannelManager.getInstance(mContext).isRestricted();
	}

	public static DisplayImageOptions getDjOption() {
		return imageOptions(R.drawable.ic_header_default);
	}

	public static DisplayImageOptions getAlbumOption() {
		return imageOptions(R.drawable.ic_album_default);
	}

	/**
	 * One placeholder for loading, an empty URI and a failed load, with memory and disk caching
	 * on.
	 */
	private static DisplayImageOptions imageOptions(int placeholder) {
		return new DisplayImageOptions.Builder().showImageOnLoading(placeholder).showImageForEmptyUri(placeholder)
				.showImageOnFail(placeholder).cacheInMemory(true).cacheOnDisk(true).build();
	}
}
