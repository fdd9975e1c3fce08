/*
 * Holds the ids and display names of the radio-control and news-update notification channels, and
 * a helper that registers a channel with the system.
 */
package brivovan.mauritiusradio.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

/**
 * Constants to be used for creating a
 * notification channel.
 */
public class NotificationUtils {

    public static String radioChannelId = "radio_controller";
    public static String radioChannelName = "Radio Player Control";
    public static String newsUpdateId = "news_update";
    public static String newsUpdateName = "News Updates";

    /**
     * importance takes the NotificationManager importance constants, and id should be one of the
     * ids above so notifications can target it.
     */
    public static void createNoficationChannel(Context context,String id,String channelName,int importance){
        NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

        // NotificationChannel exists only from API 26. On older versions the call does nothing,
        // and calling again with an existing id does not create a duplicate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(id,channelName,importance);
            notificationManager.createNotificationChannel(notificationChannel);
        }
    }
}
