/*
 * Shows recent videos from one of four YouTube channels and opens a tapped video in a full-screen
 * player. Each constructor calls initView, which inflates the layout, checks the YouTube service,
 * binds an empty adapter and sends one asynchronous OkHttp request to the playlistItems endpoint
 * of the YouTube Data API. The response is parsed with Gson on OkHttp's worker thread. Each item
 * becomes a VideoEntry that is posted to the main thread and appended to the adapter, and a last
 * post hides the spinner and shows or hides the error text. channelChosen picks the URL and title
 * at construction, so it must be set before the layout is built.
 */
package brivovan.mauritiusradio.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.android.youtube.player.YouTubeApiServiceUtil;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.gson.Gson;
import com.koushikdutta.ion.Ion;
import com.thefinestartist.ytpa.YouTubePlayerActivity;
import com.thefinestartist.ytpa.enums.Orientation;

import brivovan.mauritiusradio.feature.R;
import brivovan.mauritiusradio.model.YoutubeResponse;
import brivovan.mauritiusradio.service.AudioStreamService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class YoutubeChannelLayout extends RelativeLayout {

    /**
     * Shared by every instance. It must equal one of the four names compared in initView,
     * character for character, or the first channel's URL is used.
     */
    public static String channelChosen = "L'express";

    /**
     * Starts empty and grows only through addItem calls posted to the main thread.
     */
    private ItemVideo adapter;

    private ListView listView;

    /**
     * inflate with attachToRoot true returns the root, so this holds this layout itself.
     */
    private RelativeLayout layout_2;
    /**
     * Made visible in initView and hidden by whichever request callback finishes.
     */
    private RelativeLayout progressLoading;

    /**
     * Base address of the YouTube Data API that the playlist requests go to.
     */
    public static String apiBase = "https://www.googleapis.com/youtube/v3/";

    // Playlist request URLs per channel
    private String lexpress = apiBase + "playlistItems?part=snippet%2CcontentDetails&maxResults=30&playlistId=UUgVCdYURLZF8nB53rHLL4gw&key=YOUR_YOUTUBE_API_KEY";
    /**
     * Each URL asks for one page of at most 30 items. No page token is sent, so only that first
     * page is ever listed.
     */
    private String ionNews = apiBase + "playlistItems?part=snippet%2CcontentDetails&maxResults=30&playlistId=UUfZ_tPtZwPu3spoxA1z_PyQ&key=YOUR_YOUTUBE_API_KEY";
    private String topTv = apiBase + "playlistItems?part=snippet%2CcontentDetails&maxResults=30&playlistId=UUMBUbBnzxmpemB9h9p8HQxA&key=YOUR_YOUTUBE_API_KEY";
    private String teleplus = apiBase + "playlistItems?part=snippet%2CcontentDetails&maxResults=30&playlistId=UUygklH4KxJ7SOjSKhhZ76pQ&key=YOUR_YOUTUBE_API_KEY";

    /**
     * Kept for checkYouTubeApi, which reads this field rather than a parameter.
     */
    private Context context;

    public YoutubeChannelLayout(Context context) {
        super(context);
        initView(context);
    }

    public YoutubeChannelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public YoutubeChannelLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * Common method for initializing views
     *
     * @param context
     */
    protected void initView(final Context context) {
        // Must be assigned before checkYouTubeApi runs two lines below, because that method reads
        // the field.
        this.context = context;
        layout_2 = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.layout_youtube, this, true);
        checkYouTubeApi();
        listView = this.findViewById(R.id.list_view);
        TextView title = this.findViewById(R.id.txtTitle);
        title.setText(channelChosen);
        progressLoading = this.findViewById(R.id.progressLoading);
        progressLoading.setVisibility(View.VISIBLE);
        // The adapter owns this fresh list, and addItem mutates it in place.
        adapter = new ItemVideo(context, new ArrayList<VideoEntry>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long l) {
                try {
                    // Logs an event named after the current channel on every tap, including taps
                    // on entries without a video id.
                    Answers.getInstance().logCustom(new CustomEvent(channelChosen));

                    if (adapter.getItem(position).videoId != null) {
                        // Stops the radio stream service before the video player starts.
                        context.stopService(new Intent(context, AudioStreamService.class));
                        String videoId = adapter.getItem(position).videoId;
                        Intent intent = new Intent(context, YouTubePlayerActivity.class);
                        intent.putExtra("video_id", videoId);
                        intent.putExtra("player_style", YouTubePlayer.PlayerStyle.DEFAULT);
                        intent.putExtra("orientation", Orientation.AUTO);
                        intent.putExtra("show_audio_ui", true);
                        intent.putExtra("handle_error", true);
                        intent.putExtra("anim_enter", android.R.anim.fade_in);
                        intent.putExtra("anim_exit", android.R.anim.fade_out);
                        // Needed because context is not known to be an Activity, and starting an
                        // activity from a non-Activity context requires a new task.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    } else {
                        Toast.makeText(context, "This video could not be loaded.", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    // Any exception here, such as a stale position, is only printed, and the tap
                    // does nothing.
                    e.printStackTrace();
                }
            }
        });

        // Maps the display name to a URL. For example, "Top TV" gives topTv, while "Tele Plus"
        // without the accent falls through to lexpress.
        String requestUrl = channelChosen.equals("L'express") ? lexpress : channelChosen.equals("ION News") ? ionNews : channelChosen.equals("Top TV") ? topTv : channelChosen.equals("Télé Plus") ? teleplus : lexpress;
        OkHttpClient client = new OkHttpClient();

        Request request = new Request.Builder()
                .url(requestUrl)
                .build();

        // enqueue returns at once. Both callbacks run on an OkHttp worker thread, so every view
        // change below is posted to the main looper.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        findViewById(R.id.txtError).setVisibility(View.VISIBLE);
                        progressLoading.setVisibility(View.GONE);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Set by any exception during reading or parsing, so one bad item marks the whole
                // load as failed.
                boolean hasError = false;
                try {

                    Log.d("api call", "response" + response.toString());
                    Gson g = new Gson();
                    // The body can be read only once. A null result or a missing items array
                    // throws in the loop below and is caught.
                    YoutubeResponse list = g.fromJson(response.body().string(), YoutubeResponse.class);
                    for (final YoutubeResponse.Item item : list.items) {
                        // publishedAt is kept whole here; getView cuts it to its first ten
                        // characters. An item that lacks a field, such as the thumbnails of a
                        // private video, throws here and ends in the error text.
                        final VideoEntry entry = new VideoEntry(item.snippet.title, item.snippet.description, item.snippet.publishedAt, item.snippet.resourceId.videoId, item.snippet.thumbnails.high.url);
                        // Posts run in order on the main looper, so entries keep the response
                        // order, and the visibility post below runs after all of them.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                adapter.addItem(entry);
                            }
                        });


                    }

                } catch (Exception e) {

                    e.printStackTrace();
                    hasError = true;
                }
                // Entries added before a failure stay in the list. If three items parse and the
                // fourth lacks thumbnails, three rows show together with the error text.
                if (hasError) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            findViewById(R.id.txtError).setVisibility(View.VISIBLE);
                            progressLoading.setVisibility(View.GONE);
                        }
                    });
                } else {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            findViewById(R.id.txtError).setVisibility(View.GONE);
                            progressLoading.setVisibility(View.GONE);
                        }
                    });
                }
            }
        });


    }


    /**
     * Request code handed to the recovery dialog.
     */
    private static final int RECOVERY_DIALOG_REQUEST = 1;

    /**
     * A recoverable problem shows the service's own dialog, which needs context to be an Activity.
     * Any other non-success result shows a long toast, and success shows nothing.
     */
    private void checkYouTubeApi() {
        YouTubeInitializationResult errorReason =
                YouTubeApiServiceUtil.isYouTubeApiServiceAvailable(context);
        if (errorReason.isUserRecoverableError()) {
            errorReason.getErrorDialog((Activity) context, RECOVERY_DIALOG_REQUEST).show();
        } else if (errorReason != YouTubeInitializationResult.SUCCESS) {
            // Fills the error_player format string with the name of the result.
            String errorMessage =
                    String.format(context.getString(R.string.error_player), errorReason.toString());
            Toast.makeText(context, errorMessage, Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Backs the ListView with an in-memory list of VideoEntry rows and binds each row's text and
     * thumbnail.
     */
    private static final class ItemVideo extends BaseAdapter {

        private final List<VideoEntry> entries;
        private final LayoutInflater inflater;

        private boolean labelsVisible;

        public ItemVideo(Context context, List<VideoEntry> entries) {
            this.entries = entries;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return entries.size();
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public VideoEntry getItem(int position) {
            return entries.get(position);
        }

        /**
         * Must run on the main thread, because notifyDataSetChanged makes the ListView redraw.
         * initView's callbacks post it there.
         */
        public void addItem(VideoEntry entry) {
            entries.add(entry);
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            VideoEntry entry = entries.get(position);
            // Reuses a recycled row when one is given, so every field below is always overwritten.
            if (view == null) {
                view = inflater.inflate(R.layout.video_list_item, parent, false);
            }
            TextView txtTitle = view.findViewById(R.id.text);
            TextView txtDescription = view.findViewById(R.id.txtDescription);
            TextView txtTime = view.findViewById(R.id.date);
            ImageView thumbnail = view.findViewById(R.id.thumbnail);
            txtDescription.setText(entry.textDescripiton);
            txtTitle.setText(entry.text);
            // Keeps the first ten characters, the YYYY-MM-DD part of an ISO 8601 timestamp. A
            // shorter string throws here.
            txtTime.setText(entry.date.substring(0, 10));
            // Ion loads the image asynchronously and shows the placeholder while loading and on
            // failure. A recycled row's image view is given the new URL.
            Ion.with(thumbnail)
                    .placeholder(R.drawable.placeholder_youtube)
                    .error(R.drawable.placeholder_youtube)
                    .load(entry.thumbnail);
            return view;
        }
    }

    /**
     * Immutable holder for one playlist item. A null videoId makes a tap show a toast instead of
     * opening the player.
     */
    private static final class VideoEntry {
        private final String text;
        private final String textDescripiton;
        private final String videoId;
        private final String thumbnail;
        private final String date;

        public VideoEntry(String text, String textDescription, String date, String videoId, String thumbnail) {
            this.text = text;
            this.textDescripiton = textDescription;
            this.videoId = videoId;
            this.thumbnail = thumbnail;
            this.date = date;
        }


    }

}
