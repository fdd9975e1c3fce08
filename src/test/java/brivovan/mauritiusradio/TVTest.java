/*
 * Tests the TV page: a channel button stops AudioStreamService and starts TVActivity, and the
 * player then steps between channels and closes on error. The intent that ShadowApplication
 * records from the click is replayed into a TVActivity that Robolectric builds. The video's
 * prepared and error callbacks are fired by hand through ShadowVideoView. The platform
 * MediaController's next and prev buttons are reached by reflection.
 */
package brivovan.mauritiusradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.widget.MediaController;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

import brivovan.mauritiusradio.feature.R;
import brivovan.mauritiusradio.service.AudioStreamService;
import brivovan.mauritiusradio.tv_player.TVActivity;
import brivovan.mauritiusradio.ui.TVLayout;
import brivovan.mauritiusradio.ui.customviews.CustomVideoView;

public class TVTest extends AppTestSupport {

    @Test
    public void channelButtonStopsRadioAndOpensPlayerThatWrapsThroughChannelsAndClosesOnError() {
        // The application shadow records services stopped and activities started by the click;
        // they are read in that order below.
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        TabbedActivity activity = startSynced();
        TVLayout tv = viewsOf(activity.findViewById(R.id.view_pager), TVLayout.class).get(0);
        tv.findViewById(R.id.btnPlaySport11).performClick();
        assertEquals(AudioStreamService.class.getName(), app.getNextStoppedService().getComponent().getClassName());
        Intent intent = app.getNextStartedActivity();
        assertEquals(TVActivity.class.getName(), intent.getComponent().getClassName());

        // Building the player from the captured intent gives it the same extras the channel button
        // put in.
        TVActivity player = Robolectric.buildActivity(TVActivity.class, intent).setup().get();
        CustomVideoView video = player.findViewById(R.id.videoPlayer);
        ShadowVideoView shadowVideo = shadowOf(video);
        assertEquals(TVLayout.urlSport11, shadowVideo.getVideoURIString());
        // Firing the prepared callback by hand stands for the stream becoming ready, which hides
        // the progress bar.
        shadowVideo.getOnPreparedListener().onPrepared(null);
        assertEquals(View.GONE, player.findViewById(R.id.progress_bar).getVisibility());

        // mMediaController and mRoot are private fields of the framework VideoView and
        // MediaController. The next and prev buttons inside them are found by the platform ids
        // "next" and "prev" in the "android" package.
        MediaController controller = ReflectionHelpers.getField(video, "mMediaController");
        View controls = ReflectionHelpers.getField(controller, "mRoot");
        controls.findViewById(Resources.getSystem().getIdentifier("next", "id", "android")).performClick();
        assertEquals(TVLayout.urlMBC1, shadowVideo.getVideoURIString());
        // A channel change shows the progress bar again until the new stream reports prepared.
        assertEquals(View.VISIBLE, player.findViewById(R.id.progress_bar).getVisibility());
        controls.findViewById(Resources.getSystem().getIdentifier("prev", "id", "android")).performClick();
        assertEquals(TVLayout.urlSport11, shadowVideo.getVideoURIString());
        // A second prev, from urlSport11, lands on urlCine12; the test name calls this wrapping
        // through the channels.
        controls.findViewById(Resources.getSystem().getIdentifier("prev", "id", "android")).performClick();
        assertEquals(TVLayout.urlCine12, shadowVideo.getVideoURIString());

        // The error callback must show the unavailable-channel toast and finish the player.
        shadowVideo.getOnErrorListener().onError(null, 1, 0);
        assertEquals("Sorry, this channel is not currently available at the moment.", ShadowToast.getTextOfLatestToast());
        assertTrue(player.isFinishing());
    }
}
