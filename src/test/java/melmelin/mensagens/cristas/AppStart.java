/*
 * Robolectric's main looper only moves when idle() is called, so answers from other threads reach
 * the screen only during the polling loop. The run produces a PNG under target and a list of each
 * feed row's view type on standard output.
 */
package melmelin.mensagens.cristas;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.StubServer;

/**
 * The start: runs the server stand-in, launches ActivitySplash through the Application class,
 * follows it to ActivityPrincipal, waits for the feed's first page, saves a picture of the screen
 * and prints what the feed shows. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        // The server has to be up before the screens are built, because the wait below depends on
        // the feed's first page arriving.
        StubServer.start();
        ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        // Robolectric does not follow the splash on its own. The intent the splash started is read
        // from its shadow and used to build the main screen.
        Intent next = shadowOf(splash).getNextStartedActivity();
        ActivityPrincipal main = Robolectric.buildActivity(ActivityPrincipal.class, next).setup().get();

        RecyclerView feed = main.findViewById(R.id.recyclerView);
        // Polls at most 100 times, 100 ms apart, which is about 10 seconds. The loop stops early
        // once the adapter has a row, and if nothing arrives it ends without failing.
        for (int i = 0; i < 100 && (feed.getAdapter() == null || feed.getAdapter().getItemCount() == 0); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }

        View screen = main.getWindow().getDecorView();
        // 720×1280 pixels is w360dp-h640dp at xhdpi's 2× density, so the picture matches the
        // configured screen.
        screen.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 720, 1280);
        Bitmap picture = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        File file = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The quality argument has no effect for PNG, which is lossless.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // If the wait timed out with no adapter, this cast yields null and the getItemCount call
        // below throws.
        AdapterMidias adapter = (AdapterMidias) feed.getAdapter();
        System.out.println("Feed rows: " + adapter.getItemCount());
        for (int i = 0; i < adapter.getItemCount(); i++)
            System.out.println("  row " + i + ": type " + adapter.getItemViewType(i));
        System.out.println("Screen picture: " + file.getAbsolutePath());
    }
}
