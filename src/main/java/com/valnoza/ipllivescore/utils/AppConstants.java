package com.valnoza.ipllivescore.utils;

import android.content.Context;
import android.content.Intent;

/**
 * The public fields are non-final statics, so any code can change them at runtime. They go back to
 * these values when the process restarts.
 */
public final class AppConstants {

    // Server registration url
    static final String SERVER_URL = "";

    // Google project id
    static final String SENDER_ID = "";


    static final String DISPLAY_MESSAGE_ACTION =
            "com.valnoza.ipllivescore.DISPLAY_MESSAGE";

    static final String EXTRA_MESSAGE = "message";
    static final String TAG = "Cricket TV Guide GCM";
    /**
     * Ad network codes are compared as strings: "1" for AdMob and "0" for Facebook. AdMob is shown
     * by default.
     */
    public static Boolean is_back = false;
    public static String AD_TYPE_ADMOB = "1";
    public static String AD_TYPE_FACEBOOK = "0";
    public static String AD_TYPE_SHOWN = AD_TYPE_ADMOB;

    public static boolean AD_TYPE_CHANGED = false;

    /**
     * Separator tokens for delimited strings. Changing one breaks splitting of any string built
     * with the old token.
     */
    public static String AD_CHARACTER_SEPARATOR = "~~";
    public static String URLS_SEPARATOR = "@@";
    public static String URLS_SPLITTOR = "**";

    public static String BASE_URL = "http://app-server.example/mobile_app/android/Crickettv/IPL2017_2/CricketHomeData.php";
    public static String UPDATE_POPUP_URL = "http://app-server.example/mobile_app/android/Crickettv/IPL2017_2/UpdateNewAppVersion.php";

    public static String FIREBASE_URL = "http://app-server.example/mobile_app/android/Crickettv/IPL2017_2/Notification/";

    /**
     * Notifies UI to display a message.
     *
     * @param context application's context.
     * @param message message to be displayed.
     */
    static void displayMessage(Context context, String message) {
        // Any receiver registered for DISPLAY_MESSAGE_ACTION gets the text under the "message"
        // extra.
        Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
        intent.putExtra(EXTRA_MESSAGE, message);
        context.sendBroadcast(intent);
    }
}
