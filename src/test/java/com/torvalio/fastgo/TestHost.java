/*
 * Test helpers that take the device's part. prepare resets shared static state and blocks until
 * the local server on port 8765 answers. until and idle advance Robolectric's main looper, and
 * frames also draws the window as it goes. startApp and followToMain chain these: build the
 * splash, wait until it starts another activity, build MainActivity from that intent and wait for
 * its first page.
 */
package com.torvalio.fastgo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;

import com.torvalio.fastgo.util.AppPrefs;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

/** What the host does for the app in the tests: starts activities, runs the main looper, waits. */
class TestHost {

    /** Waits for the stand-in server, and clears what outlives one test in static fields. */
    static void prepare() throws Exception {
        // With the Choreographer paused, frame callbacks run only when idle moves the looper clock
        // forward.
        ShadowChoreographer.setPaused(true);
        // Built for its side effect only; the instance is not kept.
        new AppPrefs(RuntimeEnvironment.getApplication());
        JCVideoPlayer.playing = JCVideoPlayer.fullscreen = null;
        // Connection errors are retried for up to 60 s, with a 200 ms pause after each try.
        long end = System.currentTimeMillis() + 60000;
        while (true) {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL("http://localhost:8765/thumb/").openConnection();
                if (connection.getResponseCode() == 200) {
                    return;
                }
            } catch (java.io.IOException e) {
                assertTrue("the stand-in server does not answer", System.currentTimeMillis() < end);
            }
            Thread.sleep(200);
        }
    }

    /** Runs the main looper until the condition holds, while the app's requests are answered. */
    static void until(BooleanSupplier condition) throws InterruptedException {
        // Each round runs 50 ms of looper time, then sleeps 10 ms of real time so server threads
        // can answer; the wait fails after 20 s.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle(50);
            Thread.sleep(10);
        }
    }

    /** Runs the main looper for the given time, drawing the activity's frames as a screen would. */
    static void frames(Activity activity, long millis) {
        // A fixed 480x800 bitmap serves as the screen; one frame is drawn per 20 ms of looper
        // time, e.g. 1000 ms gives 50 draws.
        Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
        for (long time = 0; time < millis; time += 20) {
            idle(20);
            activity.getWindow().getDecorView().draw(canvas);
        }
    }

    static void idle(long millis) {
        // idleFor moves the paused looper's clock forward and runs every task due in that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Starts the launcher activity and follows it to MainActivity, until its first page of 20 items
     * shows with its 5 promo rows and the toolbar title.
     */
    static ActivityController<MainActivity> startApp() throws InterruptedException {
        return followToMain(Robolectric.buildActivity(SplashActivity.class).setup().get());
    }

    static ActivityController<MainActivity> followToMain(SplashActivity splash) throws InterruptedException {
        // peek leaves the intent queued, so getNextStartedActivity can take it next.
        until(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent intent = shadowOf(splash).getNextStartedActivity();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, intent).setup();
        until(() -> main.get().adapter.getItemCount() == 25 && main.get().toolbar.getTitle() != null);
        // A further 500 ms runs work posted after the first page before the test goes on.
        idle(500);
        return main;
    }
}
