/*
 * Plays live TV streams in a full-screen video view with a media controller. Six channel URLs are
 * loaded into a list, and a static index picks the channel, so reopening the activity returns to
 * the last channel watched. The controller's previous and next buttons move the index with
 * wraparound and load the new stream. A progress bar shows while a stream loads and hides once it
 * is prepared, and any playback error shows a message and closes the activity.
 */
package brivovan.mauritiusradio.tv_player;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.MediaController;
import android.widget.Toast;

import brivovan.mauritiusradio.feature.R;
import brivovan.mauritiusradio.ui.TVLayout;
import brivovan.mauritiusradio.ui.customviews.CustomVideoView;

import java.util.ArrayList;
import java.util.List;

public class TVActivity extends AppCompatActivity {

    CustomVideoView videoPlayer;
    /**
     * Static, so the chosen channel persists across launches of this activity within the process.
     */
    public static int index = 0;
    private List<String> listVideos = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_tv);
        listVideos.add(TVLayout.urlMBC1);
        listVideos.add(TVLayout.urlMBC2);
        listVideos.add(TVLayout.urlMBC3);
        listVideos.add(TVLayout.urlMBC4);
        listVideos.add(TVLayout.urlCine12);
        listVideos.add(TVLayout.urlSport11);

        videoPlayer = findViewById(R.id.videoPlayer);
        String url = listVideos.get(index);
        // If the chosen URL is null or empty, no player is set up and the view stays blank.
        if (url != null && url.length() > 0) {
            // Passing false leaves out the fast-forward and rewind buttons, which do not fit live
            // streams.
            final MediaController mediaController = new MediaController(this, false);
            videoPlayer.setMediaController(mediaController);
            mediaController.setMediaPlayer(videoPlayer);
            mediaController.setAnchorView(videoPlayer);
            videoPlayer.setVideoURI(Uri.parse(url));
            videoPlayer.requestFocus();
            mediaController.setPrevNextListeners(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    findViewById(R.id.progress_bar).setVisibility(View.VISIBLE);
                    incrementIndex();
                    String url = listVideos.get(index);
                    videoPlayer.setVideoURI(Uri.parse(url));
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    findViewById(R.id.progress_bar).setVisibility(View.VISIBLE);
                    decrementIndex();
                    String url = listVideos.get(index);
                    videoPlayer.setVideoURI(Uri.parse(url));
                }
            });
            // Called before preparation; the video view starts playback once the stream is
            // prepared.
            videoPlayer.start();
            videoPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    Toast.makeText(TVActivity.this, "Sorry, this channel is not currently available at the moment.", Toast.LENGTH_SHORT).show();
                    // Returning true marks the error handled, and finish() leaves the screen
                    // rather than showing a stalled player.
                    finish();
                    return true;
                }
            });
            videoPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    findViewById(R.id.progress_bar).setVisibility(View.GONE);
                    // The controller is shown only after the stream is ready, so its buttons are
                    // not used on an unprepared player.
                    mediaController.show();
                    mediaController.setEnabled(true);
                }
            });
        }
    }

    /**
     * With six channels, index 5 wraps to 0.
     */
    private void incrementIndex() {
        if (index < (listVideos.size() - 1)) {
            index++;
        }
        else {
            index = 0;
        }
    }

    /**
     * With six channels, index 0 wraps to 5.
     */
    private void decrementIndex() {
        if (index > 0) {
            index--;
        }
        else {
            index = (listVideos.size() - 1);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the stream when the activity leaves the foreground.
        videoPlayer.pause();
    }
}
