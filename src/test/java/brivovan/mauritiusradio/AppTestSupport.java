package brivovan.mauritiusradio;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.koushikdutta.ion.bitmap.BitmapInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import brivovan.mauritiusradio.server.RadioAPI;
import brivovan.mauritiusradio.service.AudioStreamService;
import brivovan.mauritiusradio.ui.YoutubeChannelLayout;

import hotchemi.android.rate.AppRate;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/**
 * Starts the stub server for each test, points the app's settings at it and resets the app's
 * shared state; helpers start TabbedActivity as the launcher would and wait for background work.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {
    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        server = new StubServer(0, new File("stubs/data"));
        RadioAPI.serverUrl = server.url() + "/radio.json";
        YoutubeChannelLayout.apiBase = server.url() + "/youtube/v3/";
        TabbedActivity.listRadioURls.clear();
        TabbedActivity.currentIndex = 0;
        TabbedActivity.isRadioPlaying = false;
        AudioStreamService.isRadioPlaying = false;
        // The rate prompt keeps the first context it is given; each test's app gets its own.
        ReflectionHelpers.setStaticField(AppRate.class, "singleton", null);
        // The device's media stack: any stream is accepted and plays for a minute.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Starts the app and waits until its sync dialog is gone. */
    protected TabbedActivity startSynced() {
        TabbedActivity activity = Robolectric.buildActivity(TabbedActivity.class).setup().get();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        return activity;
    }

    /** Runs the main looper until the condition holds, failing after ten seconds. */
    protected static void waitFor(Callable<Boolean> condition) {
        try {
            for (int i = 0; i < 500; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("condition not met in time");
    }

    /**
     * Draws the view as the screen would (Ion starts a load when its drawable is first drawn) and
     * returns the size of the image loaded into it, or null while none is loaded.
     */
    protected static Point loadedImageSize(ImageView view) {
        view.draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
        Drawable drawable = view.getDrawable();
        if (drawable == null || !drawable.getClass().getSimpleName().equals("IonDrawable")) {
            return null;
        }
        BitmapInfo info = ReflectionHelpers.callInstanceMethod(drawable, "getBitmapInfo");
        return info == null || info.bitmap == null ? null : info.originalSize;
    }

    /** Every view of the given type under the root, in layout order. */
    protected static <T extends View> List<T> viewsOf(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(viewsOf(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }
}
