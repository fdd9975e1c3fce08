/*
 * Main screen that hosts a tabbed pager of radio, TV, video-channel and newspaper pages, a player
 * bar and a sliding chat panel. Playback goes through AudioStreamService: startRadio sends it the
 * stream URL and station name picked by currentIndex, stopping the service ends playback, and
 * "radio_player_play"/"radio_player_pause" broadcasts switch the play/pause icon. onCreate wires
 * every control and creates notification channels. It then shows a progress dialog while RadioAPI
 * fetches station data, and afterwards either draws the ad banner or offers a retry loop. Static
 * fields (the pause button, sliding layer, station list and index) are shared between the
 * activity, its receivers and the pager adapter.
 */
package brivovan.mauritiusradio;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.customtabs.CustomTabsIntent;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.android.instantapps.InstantApps;
import com.koushikdutta.ion.Ion;
import com.wunderlist.slidinglayer.SlidingLayer;

import brivovan.mauritiusradio.chat.MainActivity;
import brivovan.mauritiusradio.controller.SharePrefs;
import brivovan.mauritiusradio.feature.R;
import brivovan.mauritiusradio.server.RadioAPI;
import brivovan.mauritiusradio.service.AudioStreamService;
import brivovan.mauritiusradio.ui.RadioLayout;
import brivovan.mauritiusradio.ui.YoutubeChannelLayout;
import brivovan.mauritiusradio.utils.NotificationUtils;

import hotchemi.android.rate.AppRate;
import hotchemi.android.rate.OnClickButtonListener;

import io.karim.MaterialTabs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

public class TabbedActivity extends Activity {
    /**
     * Static so the receivers and listeners can reach it. It shows the pause icon while streaming
     * and the play icon when stopped.
     */
    public static ImageButton btnPause;
    /**
     * Static so the pager adapter can close it when a page is built and so setUsername can open it
     * after a name is saved.
     */
    public static SlidingLayer slidingLayer;
    /**
     * Set in onCreate. When true, startRadio refuses to play and the pager leaves out its first
     * two tabs.
     */
    boolean isInstantApp;
    ViewPager viewPager;
    /**
     * Stream URLs indexed by currentIndex in step with listRadioNames. Every caller of startRadio
     * checks that this list is non-empty before indexing it.
     */
    public static ArrayList<String> listRadioURls = new ArrayList<>();
    public static List<String> listRadioNames = Arrays.asList("Radio Plus", "Top FM", "Radio One", "NRJ Maurice", "Best FM", "Radio Maurice", "Taal FM", "Music FM", "Kool FM", "Rodrigues FM");
    /**
     * Station position shared by the next, previous and play buttons. It is saved through
     * SharePrefs each time a station starts.
     */
    public static int currentIndex = 0;
    public static boolean isRadioPlaying = false;
    private ImageView imgAd;
    /**
     * Registered only between onResume and onPause, so the icon is updated only while this screen
     * is in the foreground.
     */
    private BroadcastReceiver BReceiverPlay = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            TabbedActivity.btnPause.setImageResource(R.drawable.ic_action_pause);
        }
    };
    private BroadcastReceiver BReceiverPause = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            TabbedActivity.btnPause.setImageResource(R.drawable.ic_action_play);
        }
    };
    /**
     * Created with the activity on the main thread, so the sleep-timer runnable runs on the UI
     * thread.
     */
    Handler handler = new Handler();
    /**
     * Sleep-timer action. It stops the service, which is the same path the pause button uses to
     * end playback.
     */
    Runnable runSleepRadio = new Runnable() {
        @Override
        public void run() {
            TabbedActivity.this.stopService(new Intent(TabbedActivity.this.getApplicationContext(), AudioStreamService.class));
        }
    };

    /**
     * monitor() records this launch and must run before the check. The rate prompt then appears
     * only once the app is at least one day old and has been launched at least five times, with a
     * three-day wait after "later". The listener only logs the pressed button's id.
     */
    void checkRating() {
        AppRate.with(this).setInstallDays(1).setLaunchTimes(5).setRemindInterval(3).setShowLaterButton(true).setDebug(false).setOnClickButtonListener(new OnClickButtonListener() {
            @Override
            public void onClickButton(int i) {
                Log.d(MainActivity.class.getName(), Integer.toString(i));
            }
        }).monitor();
        AppRate.showRateDialogIfMeetsConditions(this);
    }

    /**
     * In an instant app this only shows a toast. Otherwise it saves currentIndex, then starts the
     * stream service with the URL and the station name at the same index. The icon switches to
     * pause at once instead of waiting for a broadcast.
     */
    private void startRadio(String radioURL) {
        if (this.isInstantApp) {
            Toast.makeText(this, "Sorry radio stations are not available for Instant app", Toast.LENGTH_SHORT).show();
            return;
        }
        SharePrefs.setCurrentIndex(getApplicationContext(), currentIndex);
        Intent radioIntent = new Intent(this, AudioStreamService.class);
        radioIntent.putExtra("radio_url", radioURL);
        radioIntent.putExtra("radio_name", listRadioNames.get(currentIndex));
        startService(radioIntent);
        btnPause.setImageResource(R.drawable.ic_action_pause);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The icon is refreshed here because broadcasts sent while this screen was paused were
        // missed, since the receivers were unregistered then.
        if (isRadioPlaying) {
            btnPause.setImageResource(R.drawable.ic_action_pause);
        } else {
            btnPause.setImageResource(R.drawable.ic_action_play);
        }
        // Each registration here is matched by an unregister in onPause. Unregistering a receiver
        // that was never registered would throw.
        registerReceiver(this.BReceiverPause, new IntentFilter("radio_player_pause"));
        registerReceiver(this.BReceiverPlay, new IntentFilter("radio_player_play"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(this.BReceiverPause);
        unregisterReceiver(this.BReceiverPlay);
    }

    /**
     * Wraps forward: with ten URLs and currentIndex 9, the index becomes 0. An empty list leaves
     * the index unchanged and starts nothing.
     */
    private void playNext() {
        if (listRadioURls.size() > 0) {
            if (currentIndex >= listRadioURls.size() - 1) {
                currentIndex = 0;
            } else {
                currentIndex++;
            }
            startRadio(listRadioURls.get(currentIndex));
        }
    }

    /**
     * Wraps backward: from index 0 with ten URLs, the index goes to 9. An empty list does nothing.
     */
    private void playPrevious() {
        if (listRadioURls.size() > 0) {
            if (currentIndex <= 0) {
                currentIndex = listRadioURls.size() - 1;
            } else {
                currentIndex--;
            }
            startRadio(listRadioURls.get(currentIndex));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tabbed);
        // Volume keys control the music stream
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // Read before initUI builds the pager, because the adapter chooses its tab set from this
        // flag.
        this.isInstantApp = InstantApps.isInstantApp(this);
        // Channels exist only on API 26+. The radio channel uses low importance so the playback
        // notification makes no sound. News uses default importance.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationUtils.createNoficationChannel(this, NotificationUtils.radioChannelId, NotificationUtils.radioChannelName, NotificationManager.IMPORTANCE_LOW);
            NotificationUtils.createNoficationChannel(this, NotificationUtils.newsUpdateId, NotificationUtils.newsUpdateName, NotificationManager.IMPORTANCE_DEFAULT);
        }
        checkRating();
        findViewById(R.id.btnNext).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TabbedActivity.this.playNext();
            }
        });
        findViewById(R.id.btnPrevious).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TabbedActivity.this.playPrevious();
            }
        });
        findViewById(R.id.btnSleepTimer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passing -1 as the selected index means no item is preselected when the dialog
                // opens.
                new MaterialDialog.Builder(TabbedActivity.this).title("Sleep Radio Timer").items(R.array.list_of_sleep_times).itemsCallbackSingleChoice(-1, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                        // Maps the list position to milliseconds: 0 is 300000 (5 min), 1 is
                        // 900000, 2 is 1800000, 3 is 3600000 and 4 is 7200000 (2 hr). Any other
                        // position leaves 0 and schedules nothing.
                        int duration = 0;
                        if (which == 0) {
                            duration = 300000;
                            Toast.makeText(TabbedActivity.this, "Sleeping Radio in 5 min", Toast.LENGTH_SHORT).show();
                        } else if (which == 1) {
                            duration = 900000;
                            Toast.makeText(TabbedActivity.this, "Sleeping Radio in 15 min", Toast.LENGTH_SHORT).show();
                        } else if (which == 2) {
                            duration = 1800000;
                            Toast.makeText(TabbedActivity.this, "Sleeping Radio in 30 min", Toast.LENGTH_SHORT).show();
                        } else if (which == 3) {
                            duration = 3600000;
                            Toast.makeText(TabbedActivity.this, "Sleeping Radio in 1 hr", Toast.LENGTH_SHORT).show();
                        } else if (which == 4) {
                            duration = 7200000;
                            Toast.makeText(TabbedActivity.this, "Sleeping Radio in 2 hr", Toast.LENGTH_SHORT).show();
                        }
                        if (duration != 0) {
                            // Any earlier timer is cancelled first, so only the latest choice
                            // stays pending. For example, picking 30 min after 5 min stops the
                            // radio at 30 min, not at 5.
                            TabbedActivity.this.handler.removeCallbacks(TabbedActivity.this.runSleepRadio);
                            TabbedActivity.this.handler.postDelayed(TabbedActivity.this.runSleepRadio, duration);
                        }
                        return true;
                    }
                }).onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // DISABLE cancels the pending sleep timer and leaves current playback
                        // untouched.
                        TabbedActivity.this.handler.removeCallbacks(TabbedActivity.this.runSleepRadio);
                    }
                }).positiveText("SELECT").negativeText("DISABLE").show();
            }
        });
        btnPause = findViewById(R.id.btnPause);
        btnPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggle: stop the service while playing. Otherwise restart the station at
                // currentIndex, but only once station URLs exist.
                if (TabbedActivity.isRadioPlaying) {
                    TabbedActivity.this.stopService(new Intent(TabbedActivity.this.getApplicationContext(), AudioStreamService.class));
                } else if (TabbedActivity.listRadioURls.size() > 0) {
                    TabbedActivity.this.startRadio(TabbedActivity.listRadioURls.get(TabbedActivity.currentIndex));
                }
            }
        });
        this.imgAd = findViewById(R.id.img_ad_banner);
        // Uses the service's own flag so the icon is correct if a stream is already running when
        // this screen is created.
        if (AudioStreamService.isRadioPlaying) {
            btnPause.setImageResource(R.drawable.ic_action_pause);
        }
        // This indeterminate dialog stays up until the station data request ends in one of the two
        // runnables below.
        final MaterialDialog dialog = new MaterialDialog.Builder(this).title("Loading").content("Synchronsing Data. Please wait..").progress(true, 0).show();
        final Runnable runSuccess = new Runnable() {
            @Override
            public void run() {
                // On success the dialog closes and the ad banner is drawn if RadioLayout.adsBanner
                // holds one.
                dialog.dismiss();
                TabbedActivity.this.updateRadioLayoutAdBanner();
            }
        };
        final Runnable runFailed = new Runnable() {
            // On failure a retry dialog appears. Retrying passes this same runnable as the failure
            // callback, so each failed retry shows the dialog again. This repeats until a request
            // succeeds or the user picks Close App, which finishes the activity.
            @Override
            public void run() {
                dialog.dismiss();
                // Reused as the failure callback when retrying
                final Runnable runFailedRetry = this;
                new MaterialDialog.Builder(TabbedActivity.this).title("Internet connection error").content("An error has occured. This app requires Internet Connection to synchronise properly. Retry?").positiveText("YES").negativeText("Close App").onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog errorDialog, @NonNull DialogAction which) {
                        RadioAPI.retrieveRadioURLs(TabbedActivity.this, runSuccess, runFailedRetry);
                    }
                }).onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog errorDialog, @NonNull DialogAction which) {
                        TabbedActivity.this.finish();
                    }
                }).show();
            }
        };
        // Starts the station data request, with the success and failure runnables as its
        // callbacks.
        RadioAPI.retrieveRadioURLs(this, runSuccess, runFailed);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // Drop translucent status bar and let the window draw the status bar background
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.status_bar_color));
        }
        initUI();
        slidingLayer = findViewById(R.id.slidingLayer);
        slidingLayer.setChangeStateOnTap(true);
        // The chat view is placed inside the sliding layer, which opens or closes when tapped.
        slidingLayer.addView(new MainActivity(this));
        slidingLayer.setOnInteractListener(new SlidingLayer.OnInteractListener() {
            @Override
            public void onOpen() {
            }

            @Override
            public void onShowPreview() {
            }

            @Override
            public void onOpened() {
            }

            @Override
            public void onPreviewShowed() {
            }

            @Override
            public void onClose() {
            }

            @Override
            public void onClosed() {
                // When the chat layer finishes closing, this hides the soft keyboard that a field
                // inside it may still hold. Nothing happens if no view has focus.
                View view = TabbedActivity.this.getCurrentFocus();
                if (view != null) {
                    ((InputMethodManager) TabbedActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
        });
        slidingLayer.findViewById(R.id.btnEditName).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TabbedActivity.this.setUsername();
            }
        });
        // Works as a toggle. An open layer is closed. A closed layer opens only when a non-empty
        // username is stored in ChatPrefs. With no stored name, setUsername runs first and opens
        // the layer itself.
        findViewById(R.id.btnSlidingLayer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TabbedActivity.slidingLayer.isOpened()) {
                    TabbedActivity.slidingLayer.closeLayer(true);
                    return;
                }
                String username = TabbedActivity.this.getSharedPreferences("ChatPrefs", Context.MODE_PRIVATE).getString("username", null);
                if (username == null || username.length() <= 0) {
                    TabbedActivity.this.setUsername();
                } else {
                    TabbedActivity.slidingLayer.openLayer(true);
                }
            }
        });
        // A tap on the root layout outside the chat closes an open layer.
        findViewById(R.id.layout_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TabbedActivity.slidingLayer.isOpened()) {
                    TabbedActivity.slidingLayer.closeLayer(true);
                }
            }
        });
        Intent intent = getIntent();
        String action = intent.getAction();
        Uri data = intent.getData();
    }

    public void updateRadioLayoutAdBanner() {
        // Each link of the chain is checked because the banner may be absent. When it is present,
        // Ion loads the image asynchronously and an "<adName>_view" event is logged on each call.
        if (RadioLayout.adsBanner != null && RadioLayout.adsBanner.radioBanner != null && RadioLayout.adsBanner.radioBanner.adImageUrl != null) {
            Ion.with(this.imgAd).load(RadioLayout.adsBanner.radioBanner.adImageUrl);
            Answers.getInstance().logCustom(new CustomEvent(RadioLayout.adsBanner.radioBanner.adName + "_view"));
            this.imgAd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Checked again on click because adUrl may be null even when an image URL
                    // exists.
                    if (RadioLayout.adsBanner != null && RadioLayout.adsBanner.radioBanner != null && RadioLayout.adsBanner.radioBanner.adUrl != null) {
                        TabbedActivity.this.openAdURL();
                    }
                }
            });
        }
    }

    /**
     * Logs "<adName>_click", then opens adUrl in a Custom Tab with blue toolbars. Callers must
     * already have checked that adsBanner, radioBanner and adUrl are non-null.
     */
    private void openAdURL() {
        Answers.getInstance().logCustom(new CustomEvent(RadioLayout.adsBanner.radioBanner.adName + "_click"));
        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
        builder.setToolbarColor(ContextCompat.getColor(this, R.color.blue));
        builder.setSecondaryToolbarColor(ContextCompat.getColor(this, R.color.blue));
        CustomTabsIntent customTabsIntent = builder.build();
        customTabsIntent.launchUrl(this, Uri.parse(RadioLayout.adsBanner.radioBanner.adUrl));
    }

    /**
     * Prompts for the chat username stored under "username" in ChatPrefs and copies the result
     * into MainActivity.mUsername. Either button ends by opening the chat layer.
     */
    private void setUsername() {
        final AlertDialog.Builder alert = new AlertDialog.Builder(this);
        SharedPreferences settings = getSharedPreferences("ChatPrefs", Context.MODE_PRIVATE);
        final String username = settings.getString("username", null);
        if (username == null || username.length() <= 0) {
            alert.setTitle("Enter a username: ");
        } else {
            alert.setTitle("Change username: ");
        }
        final EditText input = new EditText(this);
        input.setInputType(InputType.TYPE_CLASS_TEXT);
        // Prefills an existing name and places the cursor after its last character, so a
        // five-letter name puts it at position 5.
        if (username != null && username.length() > 0) {
            input.setText(username);
            int pos = username.length();
            Editable etext = input.getText();
            Selection.setSelection(etext, pos);
        }
        alert.setView(input);
        alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                String usernameEntered = input.getText().toString();
                SharedPreferences chatPrefs = TabbedActivity.this.getSharedPreferences("ChatPrefs", Context.MODE_PRIVATE);
                // Blank or whitespace-only input is replaced by "User" plus a number from 0 to
                // 99999, for example "User4213". A non-blank name is stored exactly as typed,
                // without trimming. commit() writes synchronously before the layer opens.
                if (usernameEntered.trim().length() > 0) {
                    chatPrefs.edit().putString("username", usernameEntered).commit();
                    MainActivity.mUsername = usernameEntered;
                } else {
                    String randomUsername = "User" + new Random().nextInt(100000);
                    chatPrefs.edit().putString("username", randomUsername).commit();
                    MainActivity.mUsername = randomUsername;
                }
                TabbedActivity.slidingLayer.openLayer(true);
            }
        });
        alert.setNegativeButton("Login as Guest", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                // Guest keeps any existing name and generates a random one only when none is
                // stored.
                if (username == null || username.length() == 0) {
                    SharedPreferences chatPrefs = TabbedActivity.this.getSharedPreferences("ChatPrefs", Context.MODE_PRIVATE);
                    String randomUsername = "User" + new Random().nextInt(100000);
                    chatPrefs.edit().putString("username", randomUsername).commit();
                    MainActivity.mUsername = randomUsername;
                }
                TabbedActivity.slidingLayer.openLayer(true);
            }
        });
        alert.show();
    }

    /**
     * Playback and any pending sleep timer end with the activity. Back press moves the task to the
     * background instead, so streaming continues there.
     */
    @Override
    protected void onDestroy() {
        handler.removeCallbacks(runSleepRadio);
        stopService(new Intent(getApplicationContext(), AudioStreamService.class));
        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        // Back steps out in this order: close the chat layer, then return to the first tab, then
        // move the task to the background.
        if (slidingLayer != null && slidingLayer.isOpened()) {
            slidingLayer.closeLayer(true);
        } else if (this.viewPager != null && this.viewPager.getCurrentItem() != 0) {
            this.viewPager.setCurrentItem(0);
        } else {
            moveTaskToBack(true);
        }
    }

    private void initUI() {
        this.viewPager = findViewById(R.id.view_pager);
        this.viewPager.setAdapter(new SamplePagerAdapter());
        // Keeps up to five pages on each side of the current one alive, so with seven tabs most
        // pages stay built while swiping. The page margin is 4 dp converted to pixels.
        this.viewPager.setOffscreenPageLimit(5);
        MaterialTabs tabs = findViewById(R.id.tabs);
        tabs.setViewPager(this.viewPager);
        tabs.setOnTabSelectedListener(new MaterialTabs.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int position) {
            }
        });
        tabs.setOnTabReselectedListener(new MaterialTabs.OnTabReselectedListener() {
            @Override
            public void onTabReselected(int position) {
            }
        });
        this.viewPager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4.0f, getResources().getDisplayMetrics()));
    }

    /**
     * Builds each page from its title, so titles act as the page keys. The instant-app list leaves
     * out the Radio and TV pages, which shifts every other position down by two.
     */
    public class SamplePagerAdapter extends PagerAdapter {
        private String[] mTitles = {"Radio", "TV", "L'express", "ION News", "Tele Plus", "Top TV", "Newspapers"};

        public SamplePagerAdapter() {
            if (TabbedActivity.this.isInstantApp) {
                this.mTitles = new String[]{"L'express", "ION News", "Tele Plus", "Top TV", "Newspapers"};
            }
        }

        @Override
        public int getCount() {
            return this.mTitles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return this.mTitles[position];
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // instantiateItem returns the page view itself as the key object, so comparing the
            // view with that object is enough.
            return view.equals(o);
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view;
            // Building any page first closes an open chat layer.
            if (TabbedActivity.slidingLayer != null && TabbedActivity.slidingLayer.isOpened()) {
                TabbedActivity.slidingLayer.closeLayer(true);
            }
            // Order and match type matter here. Exact matches for "TV" and "Top TV" stop the TV
            // branch from catching "Top TV". The four channel pages share one layout and differ
            // only in the static channelChosen value set just before inflation.
            if (this.mTitles[position].contains("Radio")) {
                view = LayoutInflater.from(TabbedActivity.this.getBaseContext()).inflate(R.layout.radio_tab, null, false);
            } else if (this.mTitles[position].equalsIgnoreCase("TV")) {
                view = LayoutInflater.from(TabbedActivity.this.getBaseContext()).inflate(R.layout.tv_tab, null, false);
            } else if (this.mTitles[position].contains("L'express")) {
                YoutubeChannelLayout.channelChosen = "L'express";
                view = LayoutInflater.from(TabbedActivity.this.getBaseContext()).inflate(R.layout.layout_youtube_tab, null, false);
            } else if (this.mTitles[position].contains("ION")) {
                YoutubeChannelLayout.channelChosen = "ION News";
                view = LayoutInflater.from(TabbedActivity.this.getBaseContext()).inflate(R.layout.layout_youtube_tab, null, false);
            } else if (this.mTitles[position].contains("Tele Plus")) {
                YoutubeChannelLayout.channelChosen = "Télé Plus";
                view = LayoutInflater.from(TabbedActivity.this.getBaseContext()).inflate(R.layout.layout_youtube_tab, null, false);
            } else if (this.mTitles[position].equalsIgnoreCase("Top TV")) {
                YoutubeChannelLayout.channelChosen = "Top TV";
                view = LayoutInflater.from(TabbedActivity.this.getBaseContext()).inflate(R.layout.layout_youtube_tab, null, false);
            } else if (this.mTitles[position].contains("Newspaper")) {
                view = LayoutInflater.from(TabbedActivity.this.getBaseContext()).inflate(R.layout.layout_list_web_tab, null, false);
            } else {
                view = null;
            }
            container.addView(view);
            return view;
        }
    }
}
