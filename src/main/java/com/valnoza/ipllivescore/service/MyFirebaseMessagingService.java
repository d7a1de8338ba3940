package com.valnoza.ipllivescore.service;

import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.valnoza.ipllivescore.R;
import com.valnoza.ipllivescore.activity.splacsewst;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";

    /**
     * Counts the messages received in this process. It is static, so it resets only when the
     * process restarts.
     */
    static Integer notificationId = 0;
    // Bodies of the first 8 received messages, shown as inbox lines
    static String[] notificationContent = new String[8];

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());

        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
        }

        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }

        // This is bumped before sendNotification, which reads it as a 1-based count. The data
        // payload's "message" entry becomes the body, else the notification part's body; a push
        // with neither shows nothing.
        String message = remoteMessage.getData().get("message");
        if (message == null && remoteMessage.getNotification() != null) {
            message = remoteMessage.getNotification().getBody();
        }
        if (message == null) {
            return;
        }
        notificationId++;
        sendNotification(message);
    }

    private void sendNotification(String messageBody) {
        Intent intent = new Intent(this,splacsewst.class);
        // The tap opens the launcher, which loads the app's data and hands over to the main list
        // as at any start; if it is already on the stack, CLEAR_TOP closes the activities above
        // it. FLAG_ONE_SHOT lets the pending intent fire only once.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri= Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/" + R.raw.notification);
        NotificationCompat.Builder notificationBuilder= new NotificationCompat.Builder(this);

        // Only the first 8 bodies are kept. Message n goes to slot n-1, so the 8th goes to slot 7.
        // Later messages only raise the count.
        if(notificationId <= 8) {
            notificationContent[notificationId - 1] = messageBody;
        }

        // The first message shows its own text. Later ones switch to an inbox view with a running
        // count, for example "3 notifications" on the third.
        if(notificationId <= 1){
            notificationBuilder.setSmallIcon(R.drawable.ic_launcher)
                    .setContentTitle(getString(R.string.app_name))
                    .setContentText(messageBody)
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri)
                    .setContentIntent(pendingIntent)
            ;
        }else{
            NotificationCompat.InboxStyle noInboxStyle = new NotificationCompat.InboxStyle();
            for(int i=0; i < notificationContent.length; i ++){
                noInboxStyle.addLine(notificationContent[i]);
            }
            notificationBuilder.setSmallIcon(R.drawable.ic_launcher)
                    .setContentTitle(getString(R.string.app_name))

                    .setStyle(noInboxStyle
                                    .setBigContentTitle(getString(R.string.app_name))
                                    .setSummaryText(notificationId + " notifications")
                    )
                    .setContentText(notificationId + " notifications from " + getString(R.string.app_name))
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri)
                    .setContentIntent(pendingIntent)
            ;
        }

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);

        // The fixed id 1 makes each new notification replace the previous one instead of stacking.
        notificationManager.notify(1, notificationBuilder.build());
    }
}
