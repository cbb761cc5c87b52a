package cn.pelsarix.chinaradio.lib;

import android.app.Application;
import android.content.Context;
import android.provider.Settings;

import cn.soltetro.utils.FileUtils;

import com.facebook.FacebookSdk;

/**
 * 应用入口，保存全局上下文
 */
public class SolteTroApplication extends Application {
	public static Context mContext;
	public static Context smAppContext;

	@Override
	public void onCreate() {
		super.onCreate();
		mContext = this;
		smAppContext = this;
		gFileFolderDownImage = FileUtils.getAppFolder() + "images";
		FacebookSdk.sdkInitialize(this);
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
		String id = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}
}
