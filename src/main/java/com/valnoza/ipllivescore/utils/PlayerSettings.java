/*
 * Keeps one shared set of player settings in public int fields with built-in defaults.
 * loadPrefSettings overwrites each field from the default SharedPreferences, and savePrefSettings
 * writes every field back under the same keys. getInstance() returns null until
 * getInstance(Context) has run once, and later contexts are ignored.
 */
package com.valnoza.ipllivescore.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The stream player's settings, kept in the default SharedPreferences. getInstance(Context) binds
 * the context on first use; getInstance() returns the same object afterwards.
 */
public class PlayerSettings {

    /**
     * This field is set only by the first getInstance(Context) call.
     */
    private static PlayerSettings instance;

    private Context context;

    // Network protocol: -1 lets the player choose.
    public int connectionProtocol = -1;
    // Milliseconds.
    public int connectionDetectionTime = 1000;
    public int connectionBufferingTime = 1000;
    // 1 is hardware decoding, 0 software.
    public int decoderType = 1;
    public int rendererType = 1;
    // 1 is on, 0 off.
    public int synchroEnable = 1;
    public int synchroNeedDropVideoFrames = 1;
    public int rendererEnableColorVideo = 1;
    public int rendererEnableAspectRatio = 1;

    private PlayerSettings(Context context) {
        this.context = context;
    }

    public static PlayerSettings getInstance(Context context) {
        if (instance == null) {
            // The application context is stored instead of the caller's, so the instance keeps no
            // screen alive.
            instance = new PlayerSettings(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * This returns null if getInstance(Context) has not yet been called.
     */
    public static PlayerSettings getInstance() {
        return instance;
    }

    public void loadPrefSettings() {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        // Each field's current value is the fallback, so a key that was never saved keeps the
        // default, or any value already set in memory.
        connectionProtocol = settings.getInt("connectionProtocol", connectionProtocol);
        connectionDetectionTime = settings.getInt("connectionDetectionTime", connectionDetectionTime);
        connectionBufferingTime = settings.getInt("connectionBufferingTime", connectionBufferingTime);
        decoderType = settings.getInt("decoderType", decoderType);
        rendererType = settings.getInt("rendererType", rendererType);
        synchroEnable = settings.getInt("synchroEnable", synchroEnable);
        synchroNeedDropVideoFrames = settings.getInt("synchroNeedDropVideoFrames", synchroNeedDropVideoFrames);
        rendererEnableColorVideo = settings.getInt("rendererEnableColorVideo", rendererEnableColorVideo);
        rendererEnableAspectRatio = settings.getInt("rendererEnableAspectRatio", rendererEnableAspectRatio);
    }

    public void savePrefSettings() {
        // apply writes in the background. The keys here must match those read in loadPrefSettings,
        // or saved values would never be loaded.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putInt("connectionProtocol", connectionProtocol)
                .putInt("connectionDetectionTime", connectionDetectionTime)
                .putInt("connectionBufferingTime", connectionBufferingTime)
                .putInt("decoderType", decoderType)
                .putInt("rendererType", rendererType)
                .putInt("synchroEnable", synchroEnable)
                .putInt("synchroNeedDropVideoFrames", synchroNeedDropVideoFrames)
                .putInt("rendererEnableColorVideo", rendererEnableColorVideo)
                .putInt("rendererEnableAspectRatio", rendererEnableAspectRatio)
                .apply();
    }
}
