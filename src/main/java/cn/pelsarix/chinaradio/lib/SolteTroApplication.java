package cn.pelsarix.chinaradio.lib;

import android.app.Application;
import android.content.Context;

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
	}

	public static Context getContext() {
		return mContext;
	}
}
