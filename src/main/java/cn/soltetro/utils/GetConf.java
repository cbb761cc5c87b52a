/*
 * Holds the update configuration as one singleton Conf, loaded at construction from a file named
 * after the installed version code. refreshData sends that version code under "ver". parse
 * replaces the Conf with the answer's "data" object and writes it back to the same file. Getters
 * therefore return the last refreshed values, or empty strings before any refresh has been saved.
 */
package cn.soltetro.utils;

import android.content.Context;
import android.os.Handler;

import cn.pelsarix.chinaradio.lib.SolteTroApplication;
import cn.soltetro.protocol.BaseProtocolPage;

import com.google.gson.JsonObject;

import java.io.Serializable;

/**
 * 配置：服务器比本机版本新时给出新版 apk 地址、是否强制更新 ("1") 与更新说明（以 | 分行）。
 * 配置存在本机版本的配置文件里：启动时的更新检查读的是上次刷新得到的配置。
 */
public class GetConf extends BaseProtocolPage {
    private static GetConf instance;
    private Conf conf = new Conf();

    private static class Conf implements Serializable {
        String apk_path = "";
        String force_update = "";
        String update_context = "";
    }

    private GetConf() {
        super("conf", 1900, null, null, null, false);
        // A missing or unreadable file yields null, which keeps the empty default Conf.
        Object saved = ObjectStorage.readObject(confFile());
        if (saved instanceof Conf) {
            conf = (Conf) saved;
        }
    }

    private static String confFile() {
        // For example, version code 12 gives "<data dir>/conf_12", so a newly installed version
        // starts with no saved configuration.
        return FileUtils.getDataPath() + "conf_" + versionCode();
    }

    public static synchronized GetConf getInstance() {
        if (instance == null) {
            instance = new GetConf();
        }
        return instance;
    }

    /** 刷新配置，结果只通知这次的 handler */
    public void refreshData(Handler handler) {
        // Earlier handlers are dropped first, so only the latest caller is notified.
        delAllHandler();
        addHandler(handler);
        request(null, "ver", String.valueOf(versionCode()));
    }

    private static int versionCode() {
        try {
            Context context = SolteTroApplication.mContext;
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            // Any lookup failure falls back to 0, so the file becomes "conf_0".
            return 0;
        }
    }

    @Override
    protected void parse(JsonObject answer) {
        Conf c = get(answer, "data", Conf.class);
        // An absent "data" object resets every value to an empty string instead of keeping the old
        // ones, and that empty Conf is persisted too.
        conf = c == null ? new Conf() : c;
        ObjectStorage.writeObject(conf, confFile());
    }

    public String getApkFilePath() {
        return conf.apk_path;
    }

    public String getForceUpdate() {
        return conf.force_update;
    }

    public String getUpdateContext() {
        return conf.update_context;
    }
}
