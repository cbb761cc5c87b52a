package cn.soltetro.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Process;
import android.widget.Toast;

import cn.pelsarix.chinaradio.lib.SolteTroApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

/**
 * 通用工具
 */
public class CommUtils {

	/** dp转px */
	public static int dip2px(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int getScreenWidth() {
		return SolteTroApplication.mContext.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight() {
		return SolteTroApplication.mContext.getResources().getDisplayMetrics().heightPixels;
	}

	/** 字符串转int，失败返回0 */
	public static int stringToInt(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/** 字符串转double，失败返回0 */
	public static double parseDouble(String s) {
		try {
			return Double.parseDouble(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	public static boolean startsWith(String s, String prefix) {
		return s != null && s.startsWith(prefix);
	}

	/** 下载、播放线程使用音频优先级 */
	public static void prepareThread() {
		Process.setThreadPriority(Process.THREAD_PRIORITY_AUDIO);
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static void showToast(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	private static final String[] ACCOUNT_KEYS = {"account_name", "account_pwd", "account_mode", "chat_username", "chat_password"};

	/** 保存账号：注册名、密码、登录方式、聊天室账号、聊天室密码 */
	public static void saveUserAccount(String name, String pwd, String mode, String chatUsername, String chatPassword) {
		String[] values = {name, pwd, mode, chatUsername, chatPassword};
		for (int i = 0; i < values.length; i++) {
			PreferenceUtils.putString(SolteTroApplication.mContext, ACCOUNT_KEYS[i], values[i]);
		}
	}

	public static String getChatUsername() {
		return PreferenceUtils.getString(SolteTroApplication.mContext, ACCOUNT_KEYS[3], "");
	}

	public static String getChatPassword() {
		return PreferenceUtils.getString(SolteTroApplication.mContext, ACCOUNT_KEYS[4], "");
	}

	/** 创建文件及其目录 */
	public static boolean createFile(String path) throws IOException {
		File file = new File(path);
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		return file.createNewFile();
	}

	public static Bitmap loadBitmap(String path) {
		return BitmapFactory.decodeFile(path);
	}

	public static byte[] bitmapToBytes(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}
}
