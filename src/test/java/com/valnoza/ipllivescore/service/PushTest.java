/*
 * Drives MyFirebaseMessagingService and MyFirebaseInstanceIdService directly. A data message with
 * a message entry is posted as notification 1, and later ones replace it with an inbox of the
 * messages so far, counted by the static notificationId; the notification opens splacsewst. A push
 * with only a notification part shows that part's body, and one with neither posts nothing. A
 * refreshed token is POSTed as the form field regId to register1.php under
 * AppConstants.FIREBASE_URL.
 */
package com.valnoza.ipllivescore.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.valnoza.ipllivescore.AppTestBase;
import com.valnoza.ipllivescore.activity.splacsewst;
import com.valnoza.ipllivescore.utils.AppConstants;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PushTest extends AppTestBase {

    /**
     * Each message is posted under the same id 1, so reading id 1 after each call gives the latest
     * version of the notification.
     */
    private Notification receive(MyFirebaseMessagingService service, String text) {
        service.onMessageReceived(new RemoteMessage.Builder("x@gcm.googleapis.com").addData("message", text).build());
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getNotification(1);
    }

    @Test
    public void messagesBecomeANotificationThenAnInboxThatOpensTheLauncher() throws Exception {
        // notificationId is static and outlives a test, so each test resets it to count from zero.
        MyFirebaseMessagingService.notificationId = 0;
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();

        Notification first = receive(service, "Match starts at 8");
        assertEquals("Match starts at 8", shadowOf(first).getContentText().toString());

        Notification second = receive(service, "Toss won");
        // With the counter at 2, the notification turns into an inbox whose lines keep arrival
        // order.
        assertEquals("2 notifications", second.extras.getCharSequence(Notification.EXTRA_SUMMARY_TEXT).toString());
        CharSequence[] lines = second.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES);
        assertEquals("Match starts at 8", lines[0].toString());
        assertEquals("Toss won", lines[1].toString());

        second.contentIntent.send();
        Intent opened = nextStarted();
        assertEquals(splacsewst.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void theInboxShowsTheFirstEightMessages() {
        MyFirebaseMessagingService.notificationId = 0;
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        Notification inbox = null;
        // After nine messages the summary counts all nine, but only the first eight become lines,
        // so Message 9 is counted yet not listed.
        for (int i = 1; i <= 9; i++) {
            inbox = receive(service, "Message " + i);
        }
        assertEquals("9 notifications", inbox.extras.getCharSequence(Notification.EXTRA_SUMMARY_TEXT).toString());
        CharSequence[] lines = inbox.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES);
        assertEquals(8, lines.length);
        assertEquals("Message 8", lines[7].toString());
    }

    @Test
    public void aPushWithoutTheMessageEntryShowsItsNotificationPartOrNothing() {
        MyFirebaseMessagingService.notificationId = 0;
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        Bundle push = new Bundle();
        // gcm.n.e set to 1 makes RemoteMessage treat the gcm.n keys as its notification part,
        // whose body is shown when the data holds no message entry.
        push.putString("gcm.n.e", "1");
        push.putString("gcm.n.body", "Rain delay");
        service.onMessageReceived(new RemoteMessage(push));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("Rain delay", shadowOf(shadowOf(manager).getNotification(1)).getContentText().toString());

        service.onMessageReceived(new RemoteMessage.Builder("x@gcm.googleapis.com").addData("score", "120").build());
        // A data message without a message entry posts nothing and leaves the counter at 1; the
        // int cast keeps assertEquals from clashing between its overloads on an Integer.
        assertEquals(1, (int) MyFirebaseMessagingService.notificationId);
    }

    @Test
    public void refreshedTokenIsPostedAsRegId() throws Exception {
        server.enqueue(new MockResponse().setBody("ok"));
        AppConstants.FIREBASE_URL = url("/Notification/");
        // The stub service runs onTokenRefresh on its own thread, so the request is awaited for up
        // to 10 seconds instead of being taken at once.
        Robolectric.buildService(MyFirebaseInstanceIdService.class).create().startCommand(0, 1);

        RecordedRequest request = server.takeRequest(10, TimeUnit.SECONDS);
        assertEquals("/Notification/register1.php", request.getPath());
        assertEquals("POST", request.getMethod());
        // The stub token is a UUID, made only of hex digits and hyphens, which form encoding
        // leaves unchanged, so the body equals the raw token.
        assertEquals("regId=" + FirebaseInstanceId.getInstance().getToken(), request.getBody().readUtf8());
    }
}
