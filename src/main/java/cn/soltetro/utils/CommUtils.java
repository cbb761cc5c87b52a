/*
 * Collects static helpers shared across the app: unit and screen sizes, lenient number parsing,
 * account preferences, image loading, startup setup, ViewPager tweaks, schedule time checks and
 * the exit flow. Most read a context from SolteTroApplication, so the application must be set up
 * first. The schedule helpers work in minutes since midnight: minutesOf parses, endMinutes
 * stretches programs that cross midnight, and isOnAir, isPast and getCurrentIndex compare against
 * the current clock. exitOnBack keeps the time of the last back press in a static field that every
 * activity shares.
 */
package cn.soltetro.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Process;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.Scroller;
import android.widget.Toast;

import com.igexin.sdk.PushManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import cn.pelsarix.chinaradio.R;
import cn.pelsarix.chinaradio.lib.SolteTroApplication;
import cn.soltetro.protocol.ProgramData;
import cn.zalvaza.engine.PlayerEngine;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * 通用工具
 */
public class CommUtils {

	/** dp转px */
	public static int dip2px(Context context, float dp) {
		// Adding 0.5 before the cast rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5 +
		// 0.5, which truncates to 5 px.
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
		// A null string throws inside the try and also yields 0, as do decimals such as "12.5".
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/** 字符串转double，失败返回0 */
	public static double parseDouble(String s) {
		try {
			// Null, blank and malformed text all give 0, so a result of 0 cannot be told apart
			// from a failed parse.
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

	/**
	 * The order must match the values array in saveUserAccount; the chat getters read positions 3
	 * and 4 directly.
	 */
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
		// Returns false when the file already exists; the parent directories are created either
		// way.
		return file.createNewFile();
	}

	public static Bitmap loadBitmap(String path) {
		return BitmapFactory.decodeFile(path);
	}

	public static byte[] bitmapToBytes(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Encodes as JPEG at quality 90, so any transparency is lost.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}

	/** 配置刷新间隔（毫秒） */
	public static long refreshInterval = 30 * 60 * 1000;
	/**
	 * Shared by all activities; exitOnBack compares each press against it.
	 */
	private static long lastBackTime;

	/** 应用目录 */
	public static void initBase() {
		new File(SolteTroApplication.gFileFolderDownImage).mkdirs();
	}

	/** 图片加载 */
	public static void initWithContext(Context context) {
		// Only the first call configures the loader; later calls keep the existing options.
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(context.getApplicationContext())
					.defaultDisplayImageOptions(SolteTroApplication.getAlbumOption()).build());
		}
	}

	/** 统计 */
	public static void initCommon() {
		MobclickAgent.setDebugMode(LogUtils.debug);
	}

	/** 推送 */
	public static void initExtras() {
		PushManager.getInstance().initialize(SolteTroApplication.smAppContext);
	}

	/** 推送 id 可能以数字形式到达（"12.0"），统计用整数串 */
	public static String convertHid(String pushId) {
		if (pushId == null) {
			return "";
		}
		try {
			// Parsing as a double and then truncating turns "12.0" into "12" and " 7 " into "7";
			// text that is not a number, such as "abc", comes back trimmed.
			return String.valueOf((long) Double.parseDouble(pushId.trim()));
		} catch (NumberFormatException e) {
			return pushId.trim();
		}
	}

	public static void loadImage(ImageView view, String url) {
		ImageLoader.getInstance().displayImage(url, view);
	}

	public static void loadImage(ImageView view, int resId) {
		view.setImageResource(resId);
	}

	public static void displayImage(ImageView view, String url, DisplayImageOptions options) {
		ImageLoader.getInstance().displayImage(url, view, options);
	}

	public static void displayImage(ImageView view, String url, DisplayImageOptions options, ImageLoadingListener listener) {
		ImageLoader.getInstance().displayImage(url, view, options, listener);
	}

	public static void setIcon(Context context, ImageView view, int resId) {
		view.setImageDrawable(ContextCompat.getDrawable(context, resId));
	}

	/** 资源在指定语言下的文字 */
	public static String getLocalizedString(Locale locale, int resId, Context context) {
		// Works on a copy of the configuration, so the context's own locale stays unchanged.
		Configuration config = new Configuration(context.getResources().getConfiguration());
		config.setLocale(locale);
		return context.createConfigurationContext(config).getString(resId);
	}

	/** 轮播图高度：屏宽的 9/20 */
	public static int getSlideHeight() {
		// On a screen 1080 pixels wide, 1080 * 9 / 20 gives 486 pixels, using integer division.
		return getScreenWidth() * 9 / 20;
	}

	/** 轮播图翻页放慢到 600 毫秒 */
	public static void initViewPager(ViewPager viewPager) {
		try {
			// Swaps the private scroller by reflection; if the field cannot be found or set, the
			// error is logged and the default scroll speed stays.
			Field field = ViewPager.class.getDeclaredField("mScroller");
			field.setAccessible(true);
			field.set(viewPager, new Scroller(viewPager.getContext(), new DecelerateInterpolator()) {
				@Override
				public void startScroll(int startX, int startY, int dx, int dy, int duration) {
					// Ignores the requested duration, so every page change, whether swiped or set
					// in code, takes 600 ms.
					super.startScroll(startX, startY, dx, dy, 600);
				}
			});
		} catch (Exception e) {
			LogUtils.exception(e);
		}
	}

	/** 各页都保留，切换时不重建 */
	public static void setupViewPager(ViewPager viewPager) {
		// The adapter must be set first. With 4 pages the limit becomes 3, which keeps every page
		// alive; with one page it stays at the minimum of 1.
		if (viewPager.getAdapter() != null) {
			viewPager.setOffscreenPageLimit(Math.max(1, viewPager.getAdapter().getCount() - 1));
		}
	}

	private static int minutesOf(String time) throws ParseException {
		Calendar c = Calendar.getInstance();
		// "07:30" becomes 450; the date part is discarded, and text not in HH:mm form throws
		// ParseException.
		c.setTime(new SimpleDateFormat("HH:mm", Locale.US).parse(time));
		return c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
	}

	/** 结束时间不晚于开始时间的节目播到午夜 */
	private static int endMinutes(String start, String end) throws ParseException {
		int e = minutesOf(end);
		// For 23:00 to 00:00, the end is 0, which is not after 1380, so it becomes 1440; equal
		// start and end times also count as running until midnight.
		return e <= minutesOf(start) ? 24 * 60 : e;
	}

	private static int nowMinutes() {
		Calendar c = Calendar.getInstance();
		return c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
	}

	/** 节目（"HH:mm"）正在播出 */
	public static boolean isOnAir(String start, String end) throws ParseException {
		int now = nowMinutes();
		// At 23:30 (1410), the 23:00 to 00:00 program is on air because 1380 <= 1410 < 1440.
		return minutesOf(start) <= now && now < endMinutes(start, end);
	}

	/** 节目已播完 */
	public static boolean isPast(String start, String end) throws ParseException {
		// A program whose end is the current minute counts as past, which matches the exclusive
		// end in isOnAir.
		return endMinutes(start, end) <= nowMinutes();
	}

	/** 正在播出的节目位置，没有时为 0 */
	public static int getCurrentIndex(ArrayList<ProgramData> programs) {
		// Scans in order and returns the first program on air; a null list, a list with none on
		// air, and unparseable times all fall back to 0, the same as the first program.
		for (int i = 0; programs != null && i < programs.size(); i++) {
			try {
				if (isOnAir(programs.get(i).start_time, programs.get(i).end_time)) {
					return i;
				}
			} catch (ParseException e) {
				// A malformed time skips only that program.
				LogUtils.exception(e);
			}
		}
		return 0;
	}

	/** 停止播放并关闭界面（主界面在任务底部，关闭它即退出） */
	public static void exitApp(Activity activity) {
		PlayerEngine.getInstance().stop();
		activity.finish();
	}

	/** 两秒内再按一次返回键退出 */
	public static void exitOnBack(Activity activity) {
		long now = System.currentTimeMillis();
		// Presses less than 2000 ms apart exit: a second press 1500 ms later exits, while one 2500
		// ms later shows the toast again and restarts the window.
		if (now - lastBackTime < 2000) {
			exitApp(activity);
		} else {
			lastBackTime = now;
			showToast(activity, R.string.press_again_exit);
		}
	}
}
