package melmelin.mensagens.cristas;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Shared by the tests: the server stand-in, waiting on the main looper, and starting screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    /** Runs the main looper until the condition holds (network answers arrive from other threads). */
    protected static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean())
                return;
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("condition not met in time");
    }

    protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
        ActivityController<T> controller = intent == null ? Robolectric.buildActivity(screen) : Robolectric.buildActivity(screen, intent);
        return controller.setup().get();
    }

    /** The main screen as the splash opens it, with the feed's first page loaded. */
    protected static ActivityPrincipal startMain() {
        ActivitySplash splash = start(ActivitySplash.class, null);
        ActivityPrincipal main = start(ActivityPrincipal.class, shadowOf(splash).getNextStartedActivity());
        RecyclerView feed = main.findViewById(R.id.recyclerView);
        waitFor(() -> feed.getAdapter() != null && feed.getAdapter().getItemCount() > 0);
        return main;
    }
}
