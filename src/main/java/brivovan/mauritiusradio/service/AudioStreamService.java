/*
 * Runs radio playback as a foreground service with a single MediaPlayer. Each start command is
 * routed by its boolean extras: pause is checked first, then stop, and anything else falls through
 * to play the given URL or the next or previous station. The station lists, the current index and
 * a playing flag are static state on TabbedActivity, which this service reads and updates. Every
 * play or pause rebuilds the ongoing notification, whose buttons send new start commands back to
 * this service. PLAY_FILTER and PAUSE_FILTER broadcasts report each change to whatever listens for
 * them.
 */
package brivovan.mauritiusradio.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import brivovan.mauritiusradio.TabbedActivity;
import brivovan.mauritiusradio.feature.R;
import brivovan.mauritiusradio.utils.NotificationUtils;
import brivovan.mauritiusradio.utils.RadioPlayerUtils;

public class AudioStreamService extends Service {
    /**
     * Set true at the start of every command and cleared only on a null intent or in onDestroy;
     * the pause path clears TabbedActivity's flag but leaves this one true.
     */
    public static boolean isRadioPlaying = false;
    /**
     * Extra keys that are read as booleans; a branch acts only when its value is true, so an extra
     * set to false is ignored.
     */
    public static final String RADIO_STOP = "stop_action";
    public static final String RADIO_PAUSE = "pause_action";
    public static final String RADIO_NEXT = "next_action";
    public static final String RADIO_PREVIOUS = "previous_action";
    private MediaPlayer mediaPlayer;
    public Context context = this;
    /**
     * Kept between commands so a pause intent without a name extra can still show the last station
     * in the notification.
     */
    private String radioURL;
    private String radioName;
    public static final String RADIO_URL_PARAM = "radio_url";
    public static final String RADIO_NAME_PARAM = "radio_name";

    public AudioStreamService() {

    }

    @Override
    public void onCreate() {
        super.onCreate();
        // One player serves the whole service lifetime; each new station reuses it through
        // reset().
        mediaPlayer = new MediaPlayer();
        Log.i("ContentValues", "onCreate() , service...");
    }

    @Override
    public void onDestroy() {
        // Releases the player, then cancels the notification under the same id that
        // startForeground uses and broadcasts a pause so listeners see playback ended.
        mediaPlayer.stop();
        mediaPlayer.release();
        Log.i("ContentValues", "onDestroy() , service stopped...");
        TabbedActivity.isRadioPlaying = false;
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(1000111);
        isRadioPlaying = false;
        Intent playIntent = new Intent(RadioPlayerUtils.PAUSE_FILTER);
        context.sendBroadcast(playIntent);
        super.onDestroy();
    }


    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        Log.i("ContentValues", "onStart() , service...");

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        isRadioPlaying = true;
        Log.i("ContentValues", "onStartCommand() , service...");
        try {
            // A sticky service restarted by the system gets a null intent; this clears the
            // notification and returns NOT_STICKY so it is not restarted again.
            if (intent == null) {
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.cancel(1000111);
                isRadioPlaying = false;
                return START_NOT_STICKY;
            }
            // Runs before the stop and play checks; intents from playCurrent carry this extra as
            // false and fall through to play.
            if (intent != null && intent.hasExtra(RADIO_PAUSE)) {
                if (intent.getBooleanExtra(RADIO_PAUSE, false) == true) {
                    intent.removeExtra(RADIO_PAUSE);
                    // Pausing keeps a playing stream; one still buffering is reset, so onPrepared
                    // can't start it later. The play button still goes through the full reset
                    // path below, so playback restarts the stream rather than resuming it.
                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                    } else if (mediaPlayer != null) {
                        mediaPlayer.reset();
                    }
                    if (intent.hasExtra(RADIO_NAME_PARAM)) {
                        radioName = intent.getStringExtra(RADIO_NAME_PARAM);
                    }
                    showNotification(false, radioName);
                    TabbedActivity.isRadioPlaying = false;
                    Intent playIntent = new Intent(RadioPlayerUtils.PAUSE_FILTER);
                    context.sendBroadcast(playIntent);
                    return START_STICKY;
                }
            }
            if (intent != null && intent.hasExtra(RADIO_STOP)) {
                if (intent.getBooleanExtra(RADIO_STOP, false) == true) {
                    intent.removeExtra(RADIO_STOP);
                    // Stopping goes through onDestroy, which does the player release, notification
                    // cancel and broadcast.
                    stopSelf();
                    return START_STICKY;
                }
            }
            TabbedActivity.isRadioPlaying = true;
            // The URL comes from the extra unless the next or previous flag below replaces both
            // URL and name from the shared lists.
            radioURL = intent.getStringExtra(RADIO_URL_PARAM);
            if (intent.hasExtra(RADIO_NAME_PARAM)) {
                radioName = intent.getStringExtra(RADIO_NAME_PARAM);
            }
            if (intent.hasExtra(RADIO_NEXT) && intent.getBooleanExtra(RADIO_NEXT, false) == true) {
                intent.removeExtra(RADIO_NEXT);
                // The notification's next button carries the current station's URL, so the advance
                // happens here; with 3 stations, index 2 wraps to 0.
                incrementIndex();
                radioName = TabbedActivity.listRadioNames.get(TabbedActivity.currentIndex);
                radioURL = TabbedActivity.listRadioURls.get(TabbedActivity.currentIndex);
            }

            if (intent.hasExtra(RADIO_PREVIOUS) && intent.getBooleanExtra(RADIO_PREVIOUS, false) == true) {
                // With 3 stations, index 0 wraps to 2, and that station's name and URL replace the
                // ones from the extras.
                decrementIndex();
                radioName = TabbedActivity.listRadioNames.get(TabbedActivity.currentIndex);
                radioURL = TabbedActivity.listRadioURls.get(TabbedActivity.currentIndex);
            }

            // reset() returns the player to idle whatever its state, which setDataSource needs;
            // prepareAsync returns at once and playback begins only in onPrepared.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(radioURL);
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                @Override
                public void onPrepared(MediaPlayer arg0) {
                    mediaPlayer.start();
                }
            });
            // The notification and PLAY broadcast go out before the stream is prepared, so the UI
            // shows playing while it is still loading.
            showNotification(true, radioName);
            Intent playIntent = new Intent(RadioPlayerUtils.PLAY_FILTER);
            context.sendBroadcast(playIntent);
            Answers.getInstance().logCustom(new CustomEvent(radioName));
            Toast.makeText(context, "Loading " + radioName, Toast.LENGTH_SHORT).show();
            return START_STICKY;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return START_NOT_STICKY;
    }

    /**
     * Steps forward with wraparound and leaves an empty list alone; with 4 stations, 1 becomes 2
     * and 3 becomes 0.
     */
    private void incrementIndex() {
        if (TabbedActivity.listRadioURls.size() > 0) {
            if (TabbedActivity.currentIndex >= TabbedActivity.listRadioURls.size() - 1) {
                TabbedActivity.currentIndex = 0;
            }
            else {
                TabbedActivity.currentIndex++;
            }
        }
    }

    /**
     * Steps back with wraparound; with 4 stations, 0 becomes 3.
     */
    private void decrementIndex() {
        if (TabbedActivity.listRadioURls.size() > 0) {
            if (TabbedActivity.currentIndex > 0) {
                TabbedActivity.currentIndex--;
            }
            else {
                TabbedActivity.currentIndex = (TabbedActivity.listRadioURls.size() - 1);
            }
        }
    }

    @Override
    public void onLowMemory() {
        Log.i("ContentValues", "onLowMemory()");
    }


    /**
     * isChecked true means playing: pause is shown and play hidden, and the reverse when false.
     * Every button's PendingIntent is rebuilt from the current index each time, and
     * startForeground posts the notification under the id that onDestroy cancels.
     */
    private void showNotification(boolean isChecked, String name) {
        int id = 1000111;
        Intent i = new Intent(context, TabbedActivity.class);
        PendingIntent pi = PendingIntent.getActivity(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);

        RemoteViews contentView = new RemoteViews(context.getPackageName(),
                R.layout.notification_audio_player);
        contentView.setOnClickPendingIntent(R.id.btnPrevious, playPrevious());
        contentView.setOnClickPendingIntent(R.id.btnPause, pauseAudio());
        contentView.setOnClickPendingIntent(R.id.btnNext, playNext());
        contentView.setOnClickPendingIntent(R.id.btnClose, stopAudio());
        contentView.setOnClickPendingIntent(R.id.btnPlay, playCurrent());
        if (isChecked) {
            contentView.setViewVisibility(R.id.btnPlay, View.GONE);
            contentView.setViewVisibility(R.id.btnPause, View.VISIBLE);
        }
        else {
            contentView.setViewVisibility(R.id.btnPlay, View.VISIBLE);
            contentView.setViewVisibility(R.id.btnPause, View.GONE);
        }
        contentView.setTextViewText(R.id.txtTitle, name);

        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NotificationUtils.radioChannelId);
        builder.setSmallIcon(R.drawable.app_icon).setTicker("Island News").setAutoCancel(false)
                .setOngoing(true).setContentIntent(pi).setContentInfo("Info");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        }
        builder.setCustomContentView(contentView);
        startForeground(id, builder.build());
    }


    private PendingIntent playNext() {
        Intent nextPlay = new Intent(this,
                AudioStreamService.class);
        // A timestamp action makes each intent differ from ones built earlier, so a fresh one-shot
        // PendingIntent is created rather than one matched by request code.
        nextPlay.setAction(java.lang.Long.toString(System.currentTimeMillis()));
        if (TabbedActivity.listRadioURls.size() > 0) {
            nextPlay.putExtra("radio_url", TabbedActivity.listRadioURls.get(TabbedActivity.currentIndex));
            nextPlay.putExtra(RADIO_NAME_PARAM, TabbedActivity.listRadioNames.get(TabbedActivity.currentIndex));
        }
        nextPlay.putExtra(RADIO_STOP, false);
        nextPlay.putExtra(RADIO_NEXT, true);

        return PendingIntent.getService(getApplicationContext(), 0,
                nextPlay, PendingIntent.FLAG_ONE_SHOT);

    }

    /**
     * RADIO_PAUSE is false here, so the command skips the pause branch and restarts the current
     * station through the full reset path.
     */
    private PendingIntent playCurrent() {
        Intent current = new Intent(this,
                AudioStreamService.class);
        current.setAction(java.lang.Long.toString(System.currentTimeMillis()));
        if (TabbedActivity.listRadioURls.size() > 0) {
            current.putExtra("radio_url", TabbedActivity.listRadioURls.get(TabbedActivity.currentIndex));
            current.putExtra(RADIO_NAME_PARAM, TabbedActivity.listRadioNames.get(TabbedActivity.currentIndex));
        }
        current.putExtra(RADIO_STOP, false);
        current.putExtra(RADIO_PAUSE, false);
        current.putExtra(RADIO_NEXT, false);

        return PendingIntent.getService(getApplicationContext(), 1,
                current, PendingIntent.FLAG_ONE_SHOT);

    }

    private PendingIntent playPrevious() {
        Intent previous = new Intent(this,
                AudioStreamService.class);
        previous.setAction(java.lang.Long.toString(System.currentTimeMillis()));
        if (TabbedActivity.listRadioURls.size() > 0) {
            previous.putExtra("radio_url", TabbedActivity.listRadioURls.get(TabbedActivity.currentIndex));
            previous.putExtra(RADIO_NAME_PARAM, TabbedActivity.listRadioNames.get(TabbedActivity.currentIndex));
        }
        previous.putExtra(RADIO_PREVIOUS, true);
        previous.putExtra(RADIO_STOP, false);
        previous.putExtra(RADIO_NEXT, false);

        // Request codes 0 to 4 keep the five notification buttons' PendingIntents apart.
        return PendingIntent.getService(this, 4, previous,
                PendingIntent.FLAG_ONE_SHOT);

    }

    /**
     * Needs no URL, since the stop branch returns before any URL is read.
     */
    private PendingIntent stopAudio() {
        Intent stop = new Intent(this,
                AudioStreamService.class);
        stop.setAction(java.lang.Long.toString(System.currentTimeMillis()));
        stop.putExtra(RADIO_STOP, true);
        return PendingIntent.getService(getApplicationContext(), 2,
                stop, PendingIntent.FLAG_ONE_SHOT);


    }

    /**
     * Sends no name extra, so the pause branch keeps the last radioName.
     */
    private PendingIntent pauseAudio() {
        Intent pause = new Intent(this,
                AudioStreamService.class);
        pause.setAction(java.lang.Long.toString(System.currentTimeMillis()));
        pause.putExtra(RADIO_PAUSE, true);
        pause.putExtra(RADIO_NEXT, false);
        pause.putExtra(RADIO_STOP, false);
        return PendingIntent.getService(getApplicationContext(), 3,
                pause, PendingIntent.FLAG_ONE_SHOT);
    }
}
