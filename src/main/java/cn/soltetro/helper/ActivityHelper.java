/*
 * Sets one window flag on the given activity's window and affects only that activity.
 */
package cn.soltetro.helper;

import android.app.Activity;
import android.view.WindowManager;

/**
 * 界面辅助方法
 */
public class ActivityHelper {
	/** 状态栏透明，内容延伸到状态栏下 */
	public static void applyTranslucentStatus(Activity activity) {
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
	}
}
