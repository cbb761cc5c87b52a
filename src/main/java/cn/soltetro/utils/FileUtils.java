/*
 * Resolves folders under the internal files directory, creating them first. The returned paths end
 * in the separator, so callers append file names directly, e.g. ".../files/data/" + "conf_3".
 */
package cn.soltetro.utils;

import java.io.File;

import cn.pelsarix.chinaradio.lib.SolteTroApplication;

/**
 * 应用目录，返回的路径以"/"结尾
 */
public class FileUtils {
	/** 应用文件目录 */
	public static String getAppFolder() {
		return folder(SolteTroApplication.mContext.getFilesDir());
	}

	/** 数据文件目录 */
	public static String getDataPath() {
		return folder(new File(SolteTroApplication.mContext.getFilesDir(), "data"));
	}

	private static String folder(File dir) {
		dir.mkdirs();
		return dir.getAbsolutePath() + File.separator;
	}
}
