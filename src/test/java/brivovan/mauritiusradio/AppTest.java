/*
 * Robolectric tests of app-wide behaviour against the stub server from AppTestSupport: push
 * handling, notification channels, the rate prompt's launch rule, the back-button order, the
 * instant-app variant and the custom font. Most tests launch TabbedActivity through startSynced,
 * so the station sync has finished before they act. The rate test instead relaunches the activity
 * repeatedly and inspects the dialogs each launch shows.
 */
package brivovan.mauritiusradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import brivovan.mauritiusradio.feature.R;
import brivovan.mauritiusradio.service.MyFirebaseMessagingService;
import brivovan.mauritiusradio.ui.YoutubeChannelLayout;

import java.util.ArrayList;
import java.util.List;

public class AppTest extends AppTestSupport {
    private final Context context = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

    @Test
    public void pushWithNotificationIsPostedOnTheNewsChannelAndDataOnlyIsNot() {
        // First checks that the manifest routes the messaging intent to
        // MyFirebaseMessagingService. This makes the direct onMessageReceived calls below match
        // what the platform would invoke.
        assertEquals(MyFirebaseMessagingService.class.getName(), context.getPackageManager().queryIntentServices(
                new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(context.getPackageName()), 0).get(0).serviceInfo.name);
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        Bundle data = new Bundle();
        data.putString("score", "3-1");
        service.onMessageReceived(new RemoteMessage(data));
        // A data-only message must post no notification at all.
        assertEquals(0, shadowOf(notifications).size());

        // These keys give the same bundle a notification part with a body. It must now be posted
        // under id 10001 on the news channel, titled with the app name.
        data.putString("gcm.n.e", "1");
        data.putString("gcm.n.body", "Cyclone warning lifted");
        service.onMessageReceived(new RemoteMessage(data));
        Notification notification = shadowOf(notifications).getNotification(10001);
        assertEquals("Mauritius Radio", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Cyclone warning lifted", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("news_update", notification.getChannelId());
    }

    @Test
    public void startCreatesTheRadioAndNewsChannels() {
        // setup() runs create, start and resume, and both channels must exist with their
        // importance by then.
        Robolectric.buildActivity(TabbedActivity.class).setup();
        assertEquals(NotificationManager.IMPORTANCE_LOW, notifications.getNotificationChannel("radio_controller").getImportance());
        assertEquals(NotificationManager.IMPORTANCE_DEFAULT, notifications.getNotificationChannel("news_update").getImportance());
    }

    private static boolean rateDialogShownAtLaunch() {
        // Clears the record of shown dialogs so only this launch's dialogs are inspected. Each
        // call also counts as one more launch for the rate prompt.
        ShadowDialog.reset();
        Robolectric.buildActivity(TabbedActivity.class).setup();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void rateDialogShowsOnlyOnceInstalledADayAgoAndLaunchedFiveTimes() {
        // Five launches right after install show nothing, because the install is less than a day
        // old.
        for (int launch = 1; launch <= 5; launch++) {
            assertFalse(rateDialogShownAtLaunch());
        }
        // Backdates the install by 25 hours and sets the launch count to 3. The next launch brings
        // it to 4 and still shows nothing; the one after reaches five and shows the prompt.
        context.getSharedPreferences("android_rate_pref_file", 0).edit()
                .putLong("android_rate_install_date", System.currentTimeMillis() - 25 * 3600 * 1000L)
                .putInt("android_rate_launch_times", 3).commit();
        assertFalse(rateDialogShownAtLaunch());
        assertTrue(rateDialogShownAtLaunch());
    }

    @Test
    public void backClosesTheChatThenGoesToTheFirstTabThenMovesTheTaskBack() {
        // Stores a name first so that opening the chat raises no name dialog.
        context.getSharedPreferences("ChatPrefs", 0).edit().putString("username", "Kevin").commit();
        TabbedActivity activity = startSynced();
        ViewPager pager = activity.findViewById(R.id.view_pager);
        pager.setCurrentItem(3);
        activity.findViewById(R.id.btnSlidingLayer).performClick();
        assertTrue(TabbedActivity.slidingLayer.isOpened());

        // Three presses are checked in order. The first closes the layer and stays on tab 3, the
        // second returns to tab 0, and only the third moves the task to the back.
        activity.onBackPressed();
        assertFalse(TabbedActivity.slidingLayer.isOpened());
        assertEquals(3, pager.getCurrentItem());
        activity.onBackPressed();
        assertEquals(0, pager.getCurrentItem());
        assertFalse(shadowOf(activity).isTaskMovedToBack());
        activity.onBackPressed();
        assertTrue(shadowOf(activity).isTaskMovedToBack());
    }

    @Test
    public void instantAppHasNoRadioOrTvTabsAndStationsOnlyToast() {
        // Flags the package as an instant app before launch, so TabbedActivity builds its reduced
        // tab set.
        ApplicationInfo info = shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).applicationInfo;
        info.privateFlags |= ApplicationInfo.PRIVATE_FLAG_INSTANT;
        TabbedActivity activity = startSynced();
        List<String> titles = new ArrayList<>();
        for (TextView tab : viewsOf(activity.findViewById(R.id.tabs), TextView.class)) {
            titles.add(tab.getText().toString());
        }
        assertEquals("[L'express, ION News, Tele Plus, Top TV, Newspapers]", titles.toString());

        activity.findViewById(R.id.btnNext).performClick();
        assertEquals("Sorry radio stations are not available for Instant app", ShadowToast.getTextOfLatestToast());
        // The next-station button shows only the toast and records no service start.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    @Test
    public void customTextViewTakesTheTypefaceOfItsNamedAssetFont() {
        TabbedActivity activity = startSynced();
        // Takes the first YouTube feed page in the pager. Under the shadow, its title's typeface
        // family is the asset path the font was loaded from.
        YoutubeChannelLayout feed = viewsOf(activity.findViewById(R.id.view_pager), YoutubeChannelLayout.class).get(0);
        TextView title = feed.findViewById(R.id.txtTitle);
        assertEquals("fonts/DejaVuSans-Bold.ttf", shadowOf(title.getTypeface()).getFontDescription().getFamilyName());
    }
}
