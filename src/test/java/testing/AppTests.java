/*
 * Shared helpers for the Robolectric tests: they start the backend server, drive the main looper
 * while waiting on conditions, and take the app from the launcher to the main screen and back. The
 * main-screen controller sits in a static field that startApp sets, so leaveMain and returnToMain
 * must follow a startApp in the same test. Every wait idles the main looper between checks, so
 * work posted by background threads runs on the test thread.
 */
package testing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;

import backend.BackendServer;

import com.bumptech.glide.Glide;

import com.github.alnoren.ui.MainActivity;
import com.github.alnoren.ui.SplashActivity;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** What the tests share: the backend stand-in, and waiting while the main looper runs. */
public final class AppTests {
    /** The main screen that the last startApp reached. */
    private static ActivityController<MainActivity> main;

    /** The backend stand-in, up; also starts Glide anew, since it would keep an earlier test's app. */
    public static BackendServer backend() {
        Glide.tearDown();
        try {
            BackendServer server = BackendServer.start();
            server.up = true;
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Runs the main looper until done holds; fails after 15 s. */
    public static void waitFor(String what, BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15_000;
        while (true) {
            // Idling first means the condition is always checked after at least one looper pass,
            // even if it already held.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                // The short sleep gives background threads, such as HTTP calls, time to post their
                // results before the next pass.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Runs the main looper until the app's backend calls have all been answered. */
    public static void awaitReplies() {
        // The count falls to zero only when no backend call is in flight.
        waitFor("the replies", () -> app.auth.ApiClient.getInstance().httpClient.dispatcher().runningCallsCount() == 0);
        // One more looper pass runs whatever the last finished calls posted to the main thread.
        waitFor("the main thread", () -> true);
    }

    /**
     * Starts the app from its launcher screen and returns the main screen it reaches, once the
     * calls it made on start are answered, so that none lands after a test's own.
     */
    public static MainActivity startApp() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent main = nextActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        AppTests.main = Robolectric.buildActivity(MainActivity.class, main).setup();
        awaitReplies();
        return AppTests.main.get();
    }

    /** The next started activity of the given type, passing over the others started. */
    public static Intent next(Class<?> type) {
        Intent[] next = new Intent[1];
        waitFor(type.getSimpleName(), () -> {
            Intent intent;
            // Intents of other types are taken off the queue and dropped, so a later next or
            // nextActivity will not see them; intents after the match stay queued.
            while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (intent.getComponent() != null && type.getName().equals(intent.getComponent().getClassName())) {
                    next[0] = intent;
                    return true;
                }
            }
            return false;
        });
        return next[0];
    }

    /** The next activity the app starts. */
    public static Intent nextActivity() {
        Intent[] next = new Intent[1];
        waitFor("an activity to start", () -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The main screen goes to the background, as when a screen opens over it: paused, then stopped. */
    public static void leaveMain() {
        main.pause().stop();
    }

    /**
     * Back to the main screen as Android brings it back: Back (a null intent) restarts it; a
     * FLAG_ACTIVITY_CLEAR_TOP intent reaches its onNewIntent when it is singleTop, and otherwise
     * finishes it for a new one made from the intent. Gives the main screen that shows.
     */
    public static MainActivity returnToMain(Intent intent) throws Exception {
        // The launch mode is read from the manifest entry for the intent's component.
        if (intent != null && RuntimeEnvironment.getApplication().getPackageManager()
                .getActivityInfo(intent.getComponent(), 0).launchMode != ActivityInfo.LAUNCH_SINGLE_TOP) {
            // The old screen is destroyed and the field replaced, so later calls act on the new
            // screen.
            main.destroy();
            main = Robolectric.buildActivity(MainActivity.class, intent).setup();
            return main.get();
        }
        main.restart();
        if (intent != null) {
            // The new intent is delivered after the restart and before resume, so the screen has
            // it by the time it shows.
            main.newIntent(intent);
        }
        return main.resume().get();
    }
}
