/*
 * Performs its network I/O on the calling thread and blocks until the whole answer is read.
 * Android rejects network access on the main thread, so callers must run it elsewhere.
 */
package com.lanrinex.nanobox.utils;

import com.lanrinex.nanobox.log.NaNoLog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class NaNoHttpUtils {

    /** Posts the params as a URL-encoded form (a null value goes as empty); returns the answer's body, null on failure. */
    public static String httpPost(String url, Map<String, String> params) {
        try {
            StringBuilder form = new StringBuilder();
            // Pairs follow the map's iteration order. For example, a LinkedHashMap {a=1, b=x y}
            // gives a=1&b=x+y, since URLEncoder turns a space into +.
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (form.length() > 0) {
                    form.append('&');
                }
                String value = e.getValue() == null ? "" : e.getValue();
                form.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
            }
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            // Without setDoOutput(true), getOutputStream throws a ProtocolException.
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(form.toString().getBytes("UTF-8"));
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            // HttpURLConnection throws here for status 400 and above, so an error answer also
            // lands in the catch and gives null.
            try (InputStream in = conn.getInputStream()) {
                byte[] buf = new byte[4096];
                // read returns -1 at the end of the stream; a blocking read into a non-empty
                // buffer does not return 0.
                for (int n; (n = in.read(buf)) > 0; ) {
                    body.write(buf, 0, n);
                }
            }
            return body.toString("UTF-8");
        } catch (Exception e) {
            NaNoLog.d("httpPost " + url + " failed: " + e);
            return null;
        }
    }
}
