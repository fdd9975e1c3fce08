/*
 * Receives Firebase Cloud Messaging messages and, when one has a notification payload, posts its
 * body as a local notification on the news channel. Tapping that notification opens
 * TabbedActivity.
 */
package brivovan.mauritiusradio.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import brivovan.mauritiusradio.TabbedActivity;
import brivovan.mauritiusradio.feature.R;
import brivovan.mauritiusradio.utils.NotificationUtils;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = "Radio Mauritius";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Notification Message Body: " + remoteMessage.getNotification().getBody());
            sendNotification(remoteMessage.getNotification().getBody());
        }
    }

    /**
     * Builds an expandable big-text notification titled with the app name and using the default
     * notification sound.
     */
    private void sendNotification(String messageBody) {

        Intent intent = new Intent(this, TabbedActivity.class);
        // CLEAR_TOP brings an existing TabbedActivity forward and drops activities above it rather
        // than stacking a new copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT);
        String app_name = getResources().getString(R.string.app_name);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, NotificationUtils.newsUpdateId)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(app_name)
                .setContentText(messageBody)
                .setAutoCancel(true)
                .setSound(defaultSoundUri).setColor(getResources().getColor(R.color.blue))
                .setStyle(new NotificationCompat.BigTextStyle().bigText(messageBody))
                .setContentIntent(pendingIntent);


        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // The fixed id means each new message replaces the previous news notification rather than
        // adding another.
        notificationManager.notify(10001 , notificationBuilder.build());
    }


}
