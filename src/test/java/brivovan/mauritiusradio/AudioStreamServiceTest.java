/*
 * Drives AudioStreamService directly through a ServiceController, using the shadow media player
 * that the support class configures to accept any source for sixty seconds. A button tap is
 * replayed by inflating the foreground notification's RemoteViews, clicking the button and passing
 * the recorded service intent back to the service. Each step then checks the player, the static
 * playing flags, the broadcast and the reposted notification.
 */
package brivovan.mauritiusradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import brivovan.mauritiusradio.feature.R;
import brivovan.mauritiusradio.service.AudioStreamService;
import brivovan.mauritiusradio.utils.RadioPlayerUtils;

import java.time.Duration;

public class AudioStreamServiceTest extends AppTestSupport {
    private final Context context = RuntimeEnvironment.getApplication();
    private final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
    private ServiceController<AudioStreamService> controller;

    private MediaPlayer player() {
        // Reads the service's private mediaPlayer field by reflection at each call, so it sees
        // whichever player the service currently holds.
        return ReflectionHelpers.getField(controller.get(), "mediaPlayer");
    }

    /** The foreground notification as the status bar shows it. */
    private View notificationView() {
        Notification notification = shadowOf(controller.get()).getLastForegroundNotification();
        // apply() inflates the RemoteViews as the status bar would, so its text and visibility
        // reflect the latest notification the service posted.
        return notification.contentView.apply(context, null);
    }

    /** Taps a button of the notification and hands the intent it sends on to the service. */
    private void tap(int button) {
        notificationView().findViewById(button).performClick();
        // The click's pending intent is only recorded as a started service, not delivered, so it
        // is handed to startCommand by hand. Idling the looper afterwards lets posted work such as
        // preparing the stream finish.
        Intent intent = app.getNextStartedService();
        controller.withIntent(intent).startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void assertPlaying(int index) {
        assertEquals(index, TabbedActivity.currentIndex);
        // The URL is wrapped in DataSource so it compares equal to the source the shadow player
        // received.
        assertEquals(DataSource.toDataSource(TabbedActivity.listRadioURls.get(index)), shadowOf(player()).getDataSource());
        assertTrue(player().isPlaying());
        View view = notificationView();
        assertEquals(TabbedActivity.listRadioNames.get(index), ((TextView) view.findViewById(R.id.txtTitle)).getText().toString());
        assertEquals(View.VISIBLE, view.findViewById(R.id.btnPause).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.btnPlay).getVisibility());
    }

    @Test
    public void playsTheStreamInTheForegroundAndTheNotificationButtonsControlIt() {
        // Ten URLs stand for the ten synced stations, so next and previous wrap between index 0
        // and index 9.
        for (int i = 0; i < 10; i++) {
            TabbedActivity.listRadioURls.add(server.url() + "/streams/" + i);
        }
        Intent start = new Intent(context, AudioStreamService.class)
                .putExtra(AudioStreamService.RADIO_URL_PARAM, TabbedActivity.listRadioURls.get(0))
                .putExtra(AudioStreamService.RADIO_NAME_PARAM, "Radio Plus");
        controller = Robolectric.buildService(AudioStreamService.class, start).create().startCommand(0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertPlaying(0);
        assertTrue(AudioStreamService.isRadioPlaying);

        tap(R.id.btnPause);
        assertFalse(player().isPlaying());
        assertFalse(TabbedActivity.isRadioPlaying);
        assertEquals(RadioPlayerUtils.PAUSE_FILTER, app.getBroadcastIntents().get(app.getBroadcastIntents().size() - 1).getAction());
        assertEquals(View.VISIBLE, notificationView().findViewById(R.id.btnPlay).getVisibility());
        assertEquals("Radio Plus", ((TextView) notificationView().findViewById(R.id.txtTitle)).getText().toString());

        tap(R.id.btnPlay);
        assertPlaying(0);
        assertTrue(TabbedActivity.isRadioPlaying);
        // From index 0, previous wraps to 9; next from 9 wraps back to 0, and one more next
        // reaches 1.
        tap(R.id.btnPrevious);
        assertPlaying(9);
        tap(R.id.btnNext);
        assertPlaying(0);
        tap(R.id.btnNext);
        assertPlaying(1);

        tap(R.id.btnClose);
        // Close makes the service stop itself, but the controller does not destroy it on its own.
        // destroy() is therefore run by hand, and it must cancel notification 1000111, clear the
        // flag and end the player.
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
        controller.destroy();
        assertNull(shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1000111));
        assertFalse(AudioStreamService.isRadioPlaying);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player()).getState());
    }

    @Test
    public void pauseWhileTheStreamIsStillBufferingKeepsItFromStartingLater() {
        // Preparation now takes 5000 ms, so the pause lands while the stream is still preparing.
        // After ten idle seconds the preparation has completed, yet the player must still be
        // silent.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(60000, 5000));
        Intent start = new Intent(context, AudioStreamService.class).putExtra(AudioStreamService.RADIO_URL_PARAM, server.url() + "/streams/0");
        controller = Robolectric.buildService(AudioStreamService.class, start).create().startCommand(0, 0);
        tap(R.id.btnPause);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertFalse(player().isPlaying());
    }
}
