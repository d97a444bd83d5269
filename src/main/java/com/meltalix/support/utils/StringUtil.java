/*
 * Downloads a URL with HttpURLConnection into memory; uriToString runs that on
 * GameThreadPoolManager's pool and decodes the body, and ImageUtil reuses download for images.
 * Every failure is an IOException, which the pooled path only logs.
 */
package com.meltalix.support.utils;

import com.meltalix.support.components.GameThreadPoolManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Texts loaded from the network. */
public class StringUtil {
    public interface OnLoadStringCallback {
        void onLoaded(String content);
    }

    /** GETs the page on a pool thread; the callback runs there, and only when the page came. */
    public static void uriToString(final String url, final OnLoadStringCallback callback) {
        GameThreadPoolManager.getIntance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The body is decoded as UTF-8 whatever charset the server names.
                    callback.onLoaded(new String(download(url), StandardCharsets.UTF_8));
                } catch (IOException e) {
                    LogUtil.e(url + ": " + e);
                }
            }
        });
    }

    /** The body of an HTTP GET that answered 200. */
    static byte[] download(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Ten seconds to connect and ten between reads, so a stalled server fails with an
            // IOException instead of holding a pool thread.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                // A 404 gives the message "HTTP 404"; redirects the connection does not follow end
                // here too.
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                // The whole body is kept in memory before it is returned.
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                return out.toByteArray();
            }
        } finally {
            // Runs on success and on every failure after the connection is opened.
            connection.disconnect();
        }
    }
}
