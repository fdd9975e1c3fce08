/*
 * Tests the four video feed pages (YoutubeChannelLayout), which load their lists from the server
 * at the static YoutubeChannelLayout.apiBase. Each test sets apiBase before startSynced so that
 * the new pages read it. The first test checks each feed's header, rows and thumbnail, and that a
 * tap stops AudioStreamService and starts YouTubePlayerActivity with a "video_id" extra. The other
 * tests point apiBase at a failing or unparsable source, or at a StubServer over a temporary
 * folder, and wait for the error text.
 */
package brivovan.mauritiusradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Point;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.thefinestartist.ytpa.YouTubePlayerActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import brivovan.mauritiusradio.feature.R;
import brivovan.mauritiusradio.service.AudioStreamService;
import brivovan.mauritiusradio.ui.YoutubeChannelLayout;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import stubserver.StubServer;

public class VideoFeedTest extends AppTestSupport {

    /**
     * Throws ClassCastException if the view with that id is not a TextView.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void eachFeedTabListsItsChannelsVideosAndATapStopsRadioAndOpensThePlayer() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        TabbedActivity activity = startSynced();
        List<YoutubeChannelLayout> feeds = viewsOf(activity.findViewById(R.id.view_pager), YoutubeChannelLayout.class);
        // The three arrays are indexed in the order viewsOf returns the feeds. The header title is
        // accented while the channel name inside video texts is not, and keys is the prefix of
        // each feed's video ids.
        String[] titles = {"L'express", "ION News", "T\u00e9l\u00e9 Plus", "Top TV"};
        String[] channels = {"L'express", "ION News", "Tele Plus", "Top TV"};
        String[] keys = {"lexpress", "ionnews", "teleplus", "toptv"};
        assertEquals(4, feeds.size());
        for (int i = 0; i < feeds.size(); i++) {
            YoutubeChannelLayout feed = feeds.get(i);
            assertEquals(titles[i], text(feed, R.id.txtTitle));
            ListView list = feed.findViewById(R.id.list_view);
            // Each feed fills its list asynchronously, so its three rows are awaited before the
            // error text and spinner are checked.
            waitFor(() -> list.getAdapter().getCount() == 3);
            assertEquals(View.GONE, feed.findViewById(R.id.txtError).getVisibility());
            assertEquals(View.GONE, feed.findViewById(R.id.progressLoading).getVisibility());
            // getView with a null convertView builds a fresh row from the adapter instead of
            // reading a laid-out child.
            View row = list.getAdapter().getView(0, null, list);
            assertEquals(channels[i] + " video 1", text(row, R.id.text));
            assertEquals("Story 1 from " + channels[i], text(row, R.id.txtDescription));
            assertEquals("2026-12-09", text(row, R.id.date));
            ImageView thumbnail = row.findViewById(R.id.thumbnail);
            waitFor(() -> loadedImageSize(thumbnail) != null);
            // The thumbnail loads asynchronously, and its 120 by 68 size is checked once loaded.
            assertEquals(new Point(120, 68), loadedImageSize(thumbnail));

            // A tap on position 1, the second video, so the expected id ends in "-2": for the
            // first feed that is "lexpress-2".
            list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
            assertEquals(AudioStreamService.class.getName(), app.getNextStoppedService().getComponent().getClassName());
            Intent player = app.getNextStartedActivity();
            assertEquals(YouTubePlayerActivity.class.getName(), player.getComponent().getClassName());
            assertEquals(keys[i] + "-2", player.getStringExtra("video_id"));
        }
    }

    @Test
    public void serverDownOrAnAnswerThatDoesNotParseShowsTheErrorText() {
        // The first base is an unreachable loopback port. The second reaches the test server at a
        // path that is not the API, so its answer does not parse.
        for (String base : new String[]{"http://127.0.0.1:1/youtube/v3/", server.url() + "/not-the-api/"}) {
            YoutubeChannelLayout.apiBase = base;
            TabbedActivity activity = startSynced();
            for (YoutubeChannelLayout feed : viewsOf(activity.findViewById(R.id.view_pager), YoutubeChannelLayout.class)) {
                waitFor(() -> feed.findViewById(R.id.txtError).getVisibility() == View.VISIBLE);
                // On failure the list stays empty and the spinner is hidden along with showing the
                // error text.
                assertTrue(((ListView) feed.findViewById(R.id.list_view)).getAdapter().isEmpty());
                assertEquals(View.GONE, feed.findViewById(R.id.progressLoading).getVisibility());
            }
        }
    }

    @Test
    public void aPrivateVideoWithoutThumbnailsShowsTheErrorText() throws Exception {
        // Builds a folder with one youtube/UUgVCdYURLZF8nB53rHLL4gw.jsonl file holding a single
        // item whose thumbnails object is empty. That folder is handed to the StubServer, whose
        // url() becomes the API base.
        File data = Files.createTempDirectory("playlists").toFile();
        new File(data, "youtube").mkdir();
        Files.writeString(new File(data, "youtube/UUgVCdYURLZF8nB53rHLL4gw.jsonl").toPath(),
                "{\"snippet\":{\"title\":\"Private video\",\"thumbnails\":{},\"resourceId\":{\"videoId\":\"x\"}}}");
        StubServer youtube = new StubServer(0, data);
        YoutubeChannelLayout.apiBase = youtube.url() + "/youtube/v3/";
        // Only the first feed is awaited.
        YoutubeChannelLayout feed = viewsOf(startSynced().findViewById(R.id.view_pager), YoutubeChannelLayout.class).get(0);
        waitFor(() -> feed.findViewById(R.id.txtError).getVisibility() == View.VISIBLE);
        youtube.stop();
    }
}
