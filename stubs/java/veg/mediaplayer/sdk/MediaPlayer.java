// Stand-in for the stream player SDK's MediaPlayer view (a renderer; no registry serves it). It
// decodes and draws nothing: Open() tries the connection url off the main thread and reports
// through MediaPlayerCallback.Status whether the stream answers. For one that does, the need of a
// surface to draw on comes last, after the play.
package veg.mediaplayer.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;

public class MediaPlayer extends FrameLayout {

    public interface MediaPlayerCallback {
        int Status(int arg);

        int OnReceiveData(ByteBuffer buffer, int size, long pts);
    }

    public enum PlayerNotifyCodes {
        CP_CONNECT_STARTING(101),
        CP_CONNECT_FAILED(102),
        CP_INTERRUPTED(103),
        CP_ERROR_DISCONNECTED(104),
        CP_STOPPED(105),
        PLP_BUILD_FAILED(201),
        PLP_PLAY_SUCCESSFUL(202),
        PLP_PLAY_FAILED(203),
        PLP_CLOSE_STARTING(204),
        PLP_CLOSE_SUCCESSFUL(205),
        PLP_CLOSE_FAILED(206),
        PLP_ERROR(207),
        VDP_STOPPED(301),
        VRP_STOPPED(401),
        VRP_NEED_SURFACE(402),
        ADP_STOPPED(501),
        ARP_STOPPED(601);

        private final int value;

        PlayerNotifyCodes(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public static PlayerNotifyCodes forValue(int value) {
            for (PlayerNotifyCodes code : values()) {
                if (code.value == value) {
                    return code;
                }
            }
            return null;
        }
    }

    private final SurfaceView surfaceView;
    private MediaPlayerConfig config = new MediaPlayerConfig();
    private MediaPlayerCallback callback;

    public MediaPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public SurfaceView getSurfaceView() {
        return surfaceView;
    }

    public MediaPlayerConfig getConfig() {
        return config;
    }

    public void Open(final MediaPlayerConfig config, final MediaPlayerCallback callback) {
        this.config = config;
        this.callback = callback;
        report(PlayerNotifyCodes.CP_CONNECT_STARTING);
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (answers(config)) {
                    report(PlayerNotifyCodes.PLP_PLAY_SUCCESSFUL);
                    report(PlayerNotifyCodes.VRP_NEED_SURFACE);
                } else {
                    report(PlayerNotifyCodes.CP_CONNECT_FAILED);
                }
            }
        }).start();
    }

    private static boolean answers(MediaPlayerConfig config) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(config.getConnectionUrl()).openConnection();
            conn.setConnectTimeout(config.getDataReceiveTimeout());
            conn.setReadTimeout(config.getDataReceiveTimeout());
            try {
                return conn.getResponseCode() == HttpURLConnection.HTTP_OK;
            } finally {
                conn.disconnect();
            }
        } catch (Exception e) {
            return false;
        }
    }

    public void Close() {
        report(PlayerNotifyCodes.PLP_CLOSE_STARTING);
        report(PlayerNotifyCodes.PLP_CLOSE_SUCCESSFUL);
    }

    private void report(PlayerNotifyCodes code) {
        if (callback != null) {
            callback.Status(code.getValue());
        }
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onLowMemory() {
    }

    public void onWindowFocusChanged(boolean hasFocus) {
    }
}
