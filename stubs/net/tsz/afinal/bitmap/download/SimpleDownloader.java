/*
 * Copies the body of an HTTP 200 response into out, giving false on any other status or on any
 * exception, and closes out in every case.
 */
package net.tsz.afinal.bitmap.download;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Stand-in for the afinal library's downloader (no registry serves it): copies a URL's body to a stream. */
public class SimpleDownloader {
    public boolean downloadToLocalStreamByUrl(String urlString, OutputStream out) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(urlString).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            InputStream in = conn.getInputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            in.close();
            out.flush();
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
            try {
                out.close();
            } catch (Exception ignored) {
            }
        }
    }
}
