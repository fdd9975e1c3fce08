package brivovan.mauritiusradio;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import brivovan.mauritiusradio.feature.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's start, not a test: with the stub server and settings of AppTestSupport, runs
 * TabbedActivity under Robolectric as the launcher would, lets the sync finish, prints what the
 * screen shows and saves the window as target/app-start.png. Run it with the README's start command.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestSupport {

    private static List<CharSequence> texts(View root) {
        List<CharSequence> texts = new ArrayList<>();
        for (TextView view : viewsOf(root, TextView.class)) {
            texts.add(view.getText());
        }
        return texts;
    }

    @Test
    public void start() throws Exception {
        TabbedActivity activity = startSynced();
        ImageView banner = activity.findViewById(R.id.img_ad_banner);
        waitFor(() -> loadedImageSize(banner) != null);
        View window = activity.getWindow().getDecorView();
        Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(screen));

        System.out.println("Tabs: " + texts(activity.findViewById(R.id.tabs)));
        System.out.println("Stations synced: " + TabbedActivity.listRadioURls.size());
        List<CharSequence> dialogs = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                dialogs.addAll(texts(dialog.getWindow().getDecorView()));
            }
        }
        System.out.println("Dialog showing: " + (dialogs.isEmpty() ? "none" : dialogs));
        System.out.println("Banner loaded: " + loadedImageSize(banner));
        File png = new File("target/app-start.png");
        try (OutputStream out = new FileOutputStream(png)) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Window saved to " + png.getPath());
    }
}
