/*
 * Picks a free port and starts the server process on it, then waits until it accepts connections
 * and points the app's URLs at it. Next it runs the launcher, then the main list built from the
 * launcher's intent, and prints the toolbar title and each row's title and mark. Last it starts
 * the token service and waits until the registrations file holds the current token. The server
 * process is stopped in every case.
 */
package com.valnoza.ipllivescore;

import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.valnoza.ipllivescore.activity.mainst;
import com.valnoza.ipllivescore.activity.splacsewst;
import com.valnoza.ipllivescore.service.MyFirebaseInstanceIdService;
import com.valnoza.ipllivescore.utils.AppConstants;

import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start, with Robolectric as the app's host: runs the stand-in server of stubs/server, then the
 * app as Android would, and prints what the main list shows. The README's start command runs it;
 * the test command passes it by.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        int port;
        // Port 0 lets the system pick a free port. The socket is closed at once so that the server
        // process can bind that port.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        Process server = new ProcessBuilder("java", "stubs/server/AppServer.java", String.valueOf(port)).inheritIO().start();
        try {
            // A connection that succeeds shows the server is listening before the app makes its
            // first fetch.
            AppTestBase.waitFor(() -> {
                try (Socket socket = new Socket("127.0.0.1", port)) {
                    return true;
                } catch (Exception notYet) {
                    return false;
                }
            });
            // The server answers under this path, so all three URLs share it.
            String self = "http://127.0.0.1:" + port + "/mobile_app/android/Crickettv/IPL2017_2/";
            AppConstants.BASE_URL = self + "CricketHomeData.php";
            AppConstants.UPDATE_POPUP_URL = self + "UpdateNewAppVersion.php";
            AppConstants.FIREBASE_URL = self + "Notification/";
            // Binding to this action fails, so the ad SDKs' loads fail here as they do in the
            // tests.
            shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");

            Robolectric.buildActivity(splacsewst.class).setup();
            // mainst is built from the intent the launcher started, so it gets the entries that
            // the launcher parsed.
            mainst main = Robolectric.buildActivity(mainst.class, AppTestBase.nextStarted()).setup().get();
            ListView list = (ListView) main.findViewById(R.id.recycleMyList);
            // The list has no adapter until the entries are shown, so the main looper is run until
            // one appears.
            AppTestBase.waitFor(() -> list.getAdapter() != null);
            System.out.println(((TextView) main.findViewById(R.id.toolbar_title)).getText());
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                // With a null convertView, each row is inflated fresh.
                android.view.View row = list.getAdapter().getView(i, null, list);
                System.out.println("  " + ((TextView) row.findViewById(R.id.txt_title)).getText() + "  [" + AppTestBase.mark(row) + "]");
            }

            // Firebase starts the token service once it issues the app's token.
            Robolectric.buildService(MyFirebaseInstanceIdService.class).create().startCommand(0, 1);
            String token = FirebaseInstanceId.getInstance().getToken();
            Path registrations = Path.of("stubs", "server", "registrations.txt");
            // Waits until the file exists and contains this token.
            AppTestBase.waitFor(() -> Files.exists(registrations) && Files.readString(registrations).contains(token));
            System.out.println("Token registered in " + registrations + ": " + token);
        } finally {
            // This is in finally, so the server process stops even when a wait times out.
            server.destroy();
        }
    }
}
