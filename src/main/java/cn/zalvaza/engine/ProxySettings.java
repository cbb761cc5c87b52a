/*
 * Copies the JVM HTTP proxy properties into static fields each time isProxyEnabled runs, so call
 * it before reading host, port or credentials. The port defaults to 80, and credentials stay empty
 * when no user is set.
 */
package cn.zalvaza.engine;

import android.text.TextUtils;

import cn.soltetro.utils.CommUtils;

/**
 * 系统HTTP代理设置 (http.proxyHost, http.proxyPort, http.proxyUser, http.proxyPassword)
 */
public class ProxySettings {
    public static String host;
    public static int port;
    /** user:password, 没有则为空 */
    public static String credentials = "";

    public static boolean isProxyEnabled() {
        host = System.getProperty("http.proxyHost");
        port = CommUtils.stringToInt(System.getProperty("http.proxyPort", "80"));
        String user = System.getProperty("http.proxyUser");
        credentials = TextUtils.isEmpty(user) ? "" : user + ":" + System.getProperty("http.proxyPassword", "");
        return !TextUtils.isEmpty(host);
    }
}
