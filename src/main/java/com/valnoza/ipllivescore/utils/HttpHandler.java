package com.valnoza.ipllivescore.utils;

import android.util.Log;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches a url with GET and returns the reply's body, or null when the fetch fails.
 */
public class HttpHandler {

    private static final String TAG = "HttpHandler";

    public String makeServiceCall(String url) {
        try {
            return RequestHandler.readBody((HttpURLConnection) new URL(url).openConnection());
        } catch (Exception e) {
            Log.e(TAG, "Fetch failed: " + url, e);
            return null;
        }
    }
}
