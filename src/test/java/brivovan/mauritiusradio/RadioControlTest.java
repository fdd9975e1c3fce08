/*
 * Robolectric tests of the radio controls: the station buttons, next, previous and play/pause, the
 * sleep timer, and the play/pause icon as it follows service broadcasts and resume. Starting and
 * stopping the radio are checked through the AudioStreamService intents that ShadowApplication
 * records, not through playback. The saved station is read from the default SharedPreferences key
 * that SharePrefs writes. Each test relies on the static state that AppTestSupport resets
 * beforehand.
 */
package brivovan.mauritiusradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ImageButton;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import brivovan.mauritiusradio.controller.SharePrefs;
import brivovan.mauritiusradio.feature.R;
import brivovan.mauritiusradio.server.RadioAPI;
import brivovan.mauritiusradio.service.AudioStreamService;
import brivovan.mauritiusradio.ui.RadioLayout;
import brivovan.mauritiusradio.utils.RadioPlayerUtils;

import java.time.Duration;

public class RadioControlTest extends AppTestSupport {
    private final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());

    private static int iconOf(TabbedActivity activity) {
        // Returns the resource id of the pause button's current drawable, which tells the play
        // icon from the pause icon.
        return shadowOf(((ImageButton) activity.findViewById(R.id.btnPause)).getDrawable()).getCreatedFromResId();
    }

    private Intent nextStartedRadio() {
        // getNextStartedService removes the oldest recorded start, so every call consumes one
        // intent.
        Intent intent = app.getNextStartedService();
        assertEquals(AudioStreamService.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static int storedIndex() {
        // Returns -1 when no index has been stored yet.
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getInt(SharePrefs.CURRENT_INDEX, -1);
    }

    @Test
    public void eachStationButtonStartsItsStreamUnderTheNameAtItsIndexAndShowsPause() {
        TabbedActivity activity = startSynced();
        RadioLayout radio = viewsOf(activity.findViewById(R.id.view_pager), RadioLayout.class).get(0);
        // Listed in station order, matching listRadioNames, so tapping button i must set
        // currentIndex to i and send the name at index i.
        int[] buttons = {R.id.btnPlayRadioPlus, R.id.btnPlayTopFm, R.id.btnPlayRadioOne, R.id.btnNRJMaurice, R.id.btnPlayBestFM,
                R.id.btnPlayRadioMaurice, R.id.btnTaalFm, R.id.btnPlayMusicFM, R.id.btnPlayKoolFM, R.id.btnRodriguesFM};
        for (int i = 0; i < buttons.length; i++) {
            radio.findViewById(buttons[i]).performClick();
            Intent intent = nextStartedRadio();
            assertEquals(i, TabbedActivity.currentIndex);
            assertEquals(TabbedActivity.listRadioNames.get(i), intent.getStringExtra(AudioStreamService.RADIO_NAME_PARAM));
            assertEquals(R.drawable.ic_action_pause, iconOf(activity));
        }
        radio.findViewById(R.id.btnPlayTopFm).performClick();
        assertEquals(RadioLayout.topFm, nextStartedRadio().getStringExtra(AudioStreamService.RADIO_URL_PARAM));
    }

    @Test
    public void nextAndPreviousWrapAroundTheSyncedListAndPlayPauseStopsOrRestarts() {
        TabbedActivity activity = startSynced();
        // Starting from the last index: next wraps to 0 and stores 0, then previous from 0 wraps
        // back to 9 and stores 9.
        TabbedActivity.currentIndex = 9;
        activity.findViewById(R.id.btnNext).performClick();
        Intent intent = nextStartedRadio();
        assertEquals(TabbedActivity.listRadioURls.get(0), intent.getStringExtra(AudioStreamService.RADIO_URL_PARAM));
        assertEquals("Radio Plus", intent.getStringExtra(AudioStreamService.RADIO_NAME_PARAM));
        assertEquals(0, storedIndex());

        activity.findViewById(R.id.btnPrevious).performClick();
        intent = nextStartedRadio();
        assertEquals(TabbedActivity.listRadioURls.get(9), intent.getStringExtra(AudioStreamService.RADIO_URL_PARAM));
        assertEquals("Rodrigues FM", intent.getStringExtra(AudioStreamService.RADIO_NAME_PARAM));
        assertEquals(9, storedIndex());

        // The static flag alone decides what play/pause does. True stops the service without
        // starting it; false restarts the current station, still at index 9.
        TabbedActivity.isRadioPlaying = true;
        activity.findViewById(R.id.btnPause).performClick();
        assertEquals(AudioStreamService.class.getName(), app.getNextStoppedService().getComponent().getClassName());
        assertNull(app.getNextStartedService());
        TabbedActivity.isRadioPlaying = false;
        activity.findViewById(R.id.btnPause).performClick();
        assertEquals(TabbedActivity.listRadioURls.get(9), nextStartedRadio().getStringExtra(AudioStreamService.RADIO_URL_PARAM));
    }

    @Test
    public void controlsDoNothingBeforeTheSync() {
        // Points the sync at an address where the request fails, so listRadioURls stays empty. The
        // controls must then start nothing and leave currentIndex at 0.
        RadioAPI.serverUrl = "http://127.0.0.1:1/radio.json";
        TabbedActivity activity = Robolectric.buildActivity(TabbedActivity.class).setup().get();
        for (int id : new int[]{R.id.btnNext, R.id.btnPrevious, R.id.btnPause}) {
            activity.findViewById(id).performClick();
        }
        assertNull(app.getNextStartedService());
        assertEquals(0, TabbedActivity.currentIndex);
    }

    @Test
    public void iconFollowsTheServiceBroadcastsAndIsResyncedOnResume() {
        ActivityController<TabbedActivity> controller = Robolectric.buildActivity(TabbedActivity.class).setup();
        TabbedActivity activity = controller.get();
        // Broadcast receivers run on the main looper, hence the idle before each icon check.
        activity.sendBroadcast(new Intent(RadioPlayerUtils.PLAY_FILTER));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.ic_action_pause, iconOf(activity));
        activity.sendBroadcast(new Intent(RadioPlayerUtils.PAUSE_FILTER));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.ic_action_play, iconOf(activity));

        // The flag changes while the activity is paused and no broadcast is sent, so only onResume
        // can set the icon from it.
        controller.pause();
        TabbedActivity.isRadioPlaying = true;
        controller.resume();
        assertEquals(R.drawable.ic_action_pause, iconOf(activity));
        controller.pause();
        TabbedActivity.isRadioPlaying = false;
        controller.resume();
        assertEquals(R.drawable.ic_action_play, iconOf(activity));
    }

    private static void pickSleepTime(TabbedActivity activity, int which) {
        // Opens the timer dialog, selects the item at position which and confirms. The toast must
        // repeat that item's text.
        activity.findViewById(R.id.btnSleepTimer).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.setSelectedIndex(which);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("Sleeping Radio in " + dialog.getItems().get(which), ShadowToast.getTextOfLatestToast());
    }

    private Intent stoppedAfter(Duration duration) {
        // Advances the main looper clock by the duration, running any delayed work that falls due,
        // then returns the next recorded stop or null.
        shadowOf(Looper.getMainLooper()).idleFor(duration);
        return app.getNextStoppedService();
    }

    @Test
    public void sleepTimerStopsRadioAfterEachChoiceLaterPickReplacesAndDisableCancels() {
        TabbedActivity activity = startSynced();
        // These are the minutes of each list item in order. Every stop must come exactly at the
        // chosen time and not one second earlier.
        long[] minutes = {5, 15, 30, 60, 120};
        for (int which = 0; which < minutes.length; which++) {
            pickSleepTime(activity, which);
            assertNull(stoppedAfter(Duration.ofMinutes(minutes[which]).minusSeconds(1)));
            assertEquals(AudioStreamService.class.getName(), stoppedAfter(Duration.ofSeconds(1)).getComponent().getClassName());
        }

        // Picking 5 and then 30 minutes produces no stop at 29 minutes, which shows the 5-minute
        // timer was replaced. The stop then arrives at 30.
        pickSleepTime(activity, 0);
        pickSleepTime(activity, 2);
        assertNull(stoppedAfter(Duration.ofMinutes(29)));
        assertNotNull(stoppedAfter(Duration.ofMinutes(1)));

        // Picks 120 minutes, then reopens the dialog and presses its negative button, after which
        // nothing is stopped within 180 minutes.
        pickSleepTime(activity, 4);
        activity.findViewById(R.id.btnSleepTimer).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEGATIVE).performClick();
        assertNull(stoppedAfter(Duration.ofMinutes(180)));
    }
}
