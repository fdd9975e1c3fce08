/*
 * Robolectric tests of the start-up sync in TabbedActivity against the local test server: the
 * loading dialog and tab row, the radio stream list, the banner ad, and the error dialog with its
 * retry and close buttons. The tests share static state with the app: RadioAPI.serverUrl,
 * TabbedActivity.listRadioURls and RadioLayout.adsBanner. RadioAPI.serverUrl is read when a sync
 * starts, so each test sets it before building the activity or before pressing retry. Work
 * finishes off the test thread, so results are awaited with waitFor before they are asserted.
 */
package brivovan.mauritiusradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Point;
import android.support.customtabs.CustomTabsIntent;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import brivovan.mauritiusradio.feature.R;
import brivovan.mauritiusradio.server.RadioAPI;
import brivovan.mauritiusradio.ui.RadioLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SyncTest extends AppTestSupport {

    /**
     * Casts whatever dialog was shown last, so it throws ClassCastException if that dialog is not
     * a MaterialDialog.
     */
    private static MaterialDialog latestDialog() {
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Reads the dialog shown last on every poll, so after a retry it is not satisfied by a loading
     * dialog shown in between, only by a showing error dialog.
     */
    private static void waitForErrorDialog() {
        waitFor(() -> latestDialog().isShowing() && latestDialog().getTitleView().getText().toString().equals("Internet connection error"));
    }

    @Test
    public void startShowsTabsAndLoadingThenFillsStationsInOrderAndLoadsBanner() {
        TabbedActivity activity = Robolectric.buildActivity(TabbedActivity.class).setup().get();
        // Taken right after setup, before the sync can finish, so the first dialog shown is the
        // loading one.
        MaterialDialog loading = (MaterialDialog) ShadowDialog.getShownDialogs().get(0);
        assertEquals("Loading", loading.getTitleView().getText().toString());
        List<String> titles = new ArrayList<>();
        // Titles are read from the TextViews in the tab row in view order, which is the pager's
        // page order.
        for (TextView tab : viewsOf(activity.findViewById(R.id.tabs), TextView.class)) {
            titles.add(tab.getText().toString());
        }
        assertEquals(Arrays.asList("Radio", "TV", "L'express", "ION News", "Tele Plus", "Top TV", "Newspapers"), titles);

        // The loading dialog closing marks the end of the sync; the stream list is compared only
        // after that.
        waitFor(() -> !loading.isShowing());
        List<String> expected = new ArrayList<>();
        // Each expected entry is the server URL plus "/streams/" plus the slug, for example
        // "<server>/streams/top-fm". The list comparison checks order as well as content, ten
        // entries in all.
        for (String slug : Arrays.asList("radio-plus", "top-fm", "radio-one", "nrj-maurice", "best-fm", "radio-maurice", "taal-fm", "music-fm", "kool-fm", "rodrigues-fm")) {
            expected.add(server.url() + "/streams/" + slug);
        }
        assertEquals(expected, TabbedActivity.listRadioURls);
        assertEquals("stub_banner", RadioLayout.adsBanner.radioBanner.adName);
        ImageView banner = activity.findViewById(R.id.img_ad_banner);
        // The banner image loads asynchronously, so its size is checked only once loadedImageSize
        // gives a value.
        waitFor(() -> loadedImageSize(banner) != null);
        assertEquals(new Point(320, 50), loadedImageSize(banner));
    }

    @Test
    public void unreachableServerShowsErrorThenYesRetriesAndCloseAppFinishes() {
        // Nothing is expected to listen on port 1 of the loopback address, so the sync fails and
        // the error dialog shows.
        RadioAPI.serverUrl = "http://127.0.0.1:1/radio.json";
        TabbedActivity activity = Robolectric.buildActivity(TabbedActivity.class).setup().get();
        waitForErrorDialog();
        assertTrue(TabbedActivity.listRadioURls.isEmpty());

        // Retrying with the same unreachable URL fails again and brings up a new error dialog.
        latestDialog().getActionButton(DialogAction.POSITIVE).performClick();
        waitForErrorDialog();

        // The URL is changed before the second retry because the retry reads RadioAPI.serverUrl
        // when it is pressed; the list then fills to its ten streams.
        RadioAPI.serverUrl = server.url() + "/radio.json";
        latestDialog().getActionButton(DialogAction.POSITIVE).performClick();
        waitFor(() -> TabbedActivity.listRadioURls.size() == 10);
        ImageView banner = activity.findViewById(R.id.img_ad_banner);
        waitFor(() -> loadedImageSize(banner) != null);

        RadioAPI.serverUrl = "http://127.0.0.1:1/radio.json";
        TabbedActivity second = Robolectric.buildActivity(TabbedActivity.class).setup().get();
        waitForErrorDialog();
        // Showing the error dialog alone does not finish the activity; only the negative button
        // does.
        assertFalse(second.isFinishing());
        latestDialog().getActionButton(DialogAction.NEGATIVE).performClick();
        assertTrue(second.isFinishing());
    }

    @Test
    public void errorStatusAndUnparsableBodyBothFailTheSync() {
        // Two kinds of failure: a path the server has no file for, and an image body that cannot
        // be parsed as radio data.
        for (String path : Arrays.asList("/no-such-file.json", "/images/banner.png")) {
            RadioAPI.serverUrl = server.url() + path;
            Robolectric.buildActivity(TabbedActivity.class).setup();
            waitForErrorDialog();
            // The path is the assertion message, so a failure names the case that broke.
            assertTrue(path, TabbedActivity.listRadioURls.isEmpty());
        }
    }

    @Test
    public void bannerTapOpensAdUrlInCustomTabAndLogsViewAndClick() {
        TabbedActivity activity = startSynced();
        activity.findViewById(R.id.img_ad_banner).performClick();

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(server.url() + "/ad", intent.getDataString());
        assertTrue(intent.hasExtra(CustomTabsIntent.EXTRA_SESSION));
        List<String> events = new ArrayList<>();
        // Events are gathered from the log tag "Answers". containsAll ignores their order and any
        // other events, and events.toString() shows what was logged.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Answers")) {
            events.add(item.msg);
        }
        assertTrue(events.toString(), events.containsAll(Arrays.asList("stub_banner_view", "stub_banner_click")));
    }
}
