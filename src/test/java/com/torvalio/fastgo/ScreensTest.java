/*
 * Checks two screens on their own. VideoActivity is built from an intent carrying the urlVideo and
 * videoName extras, and LoadingLayout is built directly on the application context. Both rely on
 * TestHost.prepare to clear the player's static playing and fullscreen fields, which outlive a
 * test.
 */
package com.torvalio.fastgo;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;

import com.filmindonesia.tvidngvra.R;
import com.torvalio.fastgo.common.LoadingLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.atomic.AtomicInteger;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

/** The full-screen video screen and the loading panel. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Before
    public void setUp() throws Exception {
        TestHost.prepare();
    }

    @Test
    public void videoScreenPlaysItsExtrasAndBackLeavesFullscreenFirst() {
        // The extra keys must match what VideoActivity reads, since the player takes its URL and
        // title from them at setup.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class)
                .putExtra("urlVideo", "http://localhost:8765/video/c1.mp4").putExtra("videoName", "Laugh Out Loud");
        ActivityController<VideoActivity> controller = Robolectric.buildActivity(VideoActivity.class, intent).setup();
        VideoActivity activity = controller.get();
        JCVideoPlayerStandard player = activity.findViewById(R.id.videocontroller);
        assertSame(player, JCVideoPlayer.playing);
        assertEquals("http://localhost:8765/video/c1.mp4", player.url);
        assertEquals("Laugh Out Loud", player.titleTextView.getText().toString());

        // The player's own back button ends fullscreen without touching the activity; only the
        // next onBackPressed finishes it.
        player.fullscreenButton.performClick();
        player.backButton.performClick();
        assertNull(JCVideoPlayer.fullscreen);
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        // Pausing releases all videos, which clears playing.
        controller.pause();
        assertNull(JCVideoPlayer.playing);
    }

    @Test
    public void loadingLayoutShowsOnePanelAndTakesTapsOnlyWhenNotLoading() {
        LoadingLayout layout = new LoadingLayout(RuntimeEnvironment.getApplication());
        AtomicInteger taps = new AtomicInteger();
        // An AtomicInteger lets the lambda count taps; the same tap view is used in both states.
        layout.setOnclick(v -> taps.incrementAndGet());
        View tap = layout.findViewById(R.id.myViewTap);

        // Loading shows the progress panel and ignores taps; not loading shows the connection-lost
        // panel, which passes taps on.
        layout.setLoading(true);
        assertEquals(View.VISIBLE, layout.findViewById(R.id.progress_view).getVisibility());
        assertEquals(View.GONE, layout.findViewById(R.id.ll_connection_lost).getVisibility());
        tap.performClick();
        assertEquals(0, taps.get());

        layout.setLoading(false);
        assertEquals(View.GONE, layout.findViewById(R.id.progress_view).getVisibility());
        assertEquals(View.VISIBLE, layout.findViewById(R.id.ll_connection_lost).getVisibility());
        tap.performClick();
        assertEquals(1, taps.get());
    }
}
