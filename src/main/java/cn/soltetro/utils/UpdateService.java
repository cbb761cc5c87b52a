/*
 * Downloads the apk from the url in the last saved GetConf configuration on a background thread.
 * Back on the main thread, it opens the package installer or shows a failure toast, then stops
 * itself. The worker field keeps later start commands from launching a second download while the
 * service lives.
 */
package cn.soltetro.utils;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import cn.pelsarix.chinaradio.R;

/**
 * 升级服务：下载配置给出的新版 apk 到数据目录，完成后打开系统安装界面
 */
public class UpdateService extends Service {
	public static final String APK_NAME = "update.apk";
	private Thread worker;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (worker == null) {
			// The url is read once at start, so it reflects the configuration as last refreshed.
			final String url = GetConf.getInstance().getApkFilePath();
			final File apk = new File(FileUtils.getDataPath(), APK_NAME);
			Toast.makeText(this, R.string.update_downloading, Toast.LENGTH_SHORT).show();
			worker = new Thread() {
				@Override
				public void run() {
					final boolean ok = download(url, apk);
					// The toasts and the installer launch run on the main looper.
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							if (ok) {
								install(apk);
							} else {
								Toast.makeText(UpdateService.this, R.string.update_failed, Toast.LENGTH_SHORT).show();
							}
							stopSelf();
						}
					});
				}
			};
			worker.start();
		}
		// The system does not restart the service if it is killed.
		return START_NOT_STICKY;
	}

	/** 先写临时文件，完整下载后才改名 */
	static boolean download(String url, File target) {
		// Writing to "update.apk.part" means a partial download never appears under the final
		// name.
		File part = new File(target.getPath() + ".part");
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			// A status other than 200 fails before any file is created.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(part);
			try {
				byte[] buffer = new byte[8192];
				int n;
				// Copies in 8 KB chunks until read signals the end of the stream.
				while ((n = in.read(buffer)) > 0) {
					out.write(buffer, 0, n);
				}
			} finally {
				out.close();
				in.close();
				conn.disconnect();
			}
			return part.renameTo(target);
		} catch (Exception e) {
			LogUtils.exception(e);
			// A failure deletes the partial file, so the next attempt starts fresh.
			part.delete();
			return false;
		}
	}

	private void install(File apk) {
		// getUriForFile needs a FileProvider registered under the package name plus
		// ".fileprovider". The content uri lets the installer read the file without direct path
		// access.
		Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", apk);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		// NEW_TASK is required when starting an activity from a service context. The read grant
		// lets the installer open the uri.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		startActivity(intent);
	}
}
