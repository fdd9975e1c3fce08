package brivovan.mauritiusradio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import brivovan.mauritiusradio.feature.R;
import brivovan.mauritiusradio.server.RadioAPI;
import brivovan.mauritiusradio.ui.YoutubeChannelLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import stubserver.StubServer;

/**
 * The app's start, not a test: starts the stub server, runs TabbedActivity under Robolectric as
 * the launcher would, lets the sync finish, prints what the screen shows and saves the window as
 * target/app-start.png. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        StubServer server = new StubServer(0, new File("stubs/data"));
        RadioAPI.serverUrl = server.url() + "/radio.json";
        YoutubeChannelLayout.apiBase = server.url() + "/youtube/v3/";
        // The device's media stack: any stream is accepted.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        TabbedActivity activity = Robolectric.buildActivity(TabbedActivity.class).setup().get();
        View window = activity.getWindow().getDecorView();
        ImageView banner = activity.findViewById(R.id.img_ad_banner);
        Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 100 && (ShadowDialog.getLatestDialog().isShowing() || banner.getDrawable() == null
                || banner.getDrawable().getIntrinsicWidth() <= 0); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            window.draw(new Canvas(screen));
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        window.draw(new Canvas(screen));

        StringBuilder tabs = new StringBuilder();
        collectTexts(activity.findViewById(R.id.tabs), tabs);
        System.out.println("Tabs: " + tabs);
        System.out.println("Stations synced: " + TabbedActivity.listRadioURls.size());
        StringBuilder dialogs = new StringBuilder();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                collectTexts(dialog.getWindow().getDecorView(), dialogs);
            }
        }
        System.out.println("Dialog showing: " + (dialogs.length() > 0 ? dialogs : "none"));
        System.out.println("Banner loaded: " + (banner.getDrawable() != null && banner.getDrawable().getIntrinsicWidth() > 0));
        File png = new File("target/app-start.png");
        try (OutputStream out = new FileOutputStream(png)) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Window saved to " + png.getPath());
        server.stop();
    }

    private static void collectTexts(View view, StringBuilder texts) {
        if (view instanceof TextView) {
            texts.append(texts.length() > 0 ? " | " : "").append(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
