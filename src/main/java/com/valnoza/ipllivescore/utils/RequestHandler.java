/*
 * sendRequest url-encodes the map into a form body, POSTs it, and hands the connection to
 * readBody. HttpHandler also uses readBody for its GET fetches. readBody returns a body only for
 * status 200 and disconnects in every case. Any exception is logged, and the caller gets null.
 */
package com.valnoza.ipllivescore.utils;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Posts form fields to the app's server and returns the reply's body. Any failure (bad url, no
 * connection, a status other than 200) gives null.
 */
public class RequestHandler {

    private static final String TAG = "RequestHandler";

    public static String sendRequest(String url, Map<String, String> params) {
        try {
            StringBuilder form = new StringBuilder();
            for (Map.Entry<String, String> param : params.entrySet()) {
                // An '&' goes only between pairs, and an empty map posts an empty body.
                if (form.length() > 0) {
                    form.append('&');
                }
                // Example: {q: "a b"} becomes "q=a+b". String.valueOf turns a null value into the
                // text "null".
                form.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
            }
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = conn.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
            return readBody(conn);
        } catch (Exception e) {
            Log.e(TAG, "Request failed: " + url, e);
            return null;
        }
    }

    /**
     * The body of a 200 reply, or null for any other status.
     */
    static String readBody(HttpURLConnection conn) throws Exception {
        try {
            // Any status other than 200 returns before the body is read, and the finally block
            // still disconnects.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                body.write(buffer, 0, n);
            }
            in.close();
            // The bytes are always decoded as UTF-8, whatever charset the reply declares.
            return body.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }
}
