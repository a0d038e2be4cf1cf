/*
 * Plays one video in a JCVideoPlayerStandard view, taking its URL and title from the urlVideo and
 * videoName extras of the launching intent. Back first lets the player handle the press, otherwise
 * it goes through the shared exit handler before finishing, and pausing releases all players.
 */
package com.torvalio.fastgo;

import android.os.Bundle;
import android.view.View;

import com.filmindonesia.tvidngvra.R;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;
import gudamuic.emohiona.core.CoreApplication;

public class VideoActivity extends BaseActivity {

    String videoUrl, videoName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_video);

        // get url video
        Bundle extras = getIntent().getExtras();
        // The launching intent must carry extras, because the result of getExtras is used without
        // a null check.
        videoUrl = extras.getString("urlVideo");
        videoName = extras.getString("videoName");
        setupPlayer();
    }

    private void setupPlayer() {
        JCVideoPlayerStandard jcVideoPlayerStandard =
                findViewById(R.id.videocontroller);
        jcVideoPlayerStandard.setUp(videoUrl,
                JCVideoPlayerStandard.SCREEN_LAYOUT_LIST, "");
        jcVideoPlayerStandard.setKeepScreenOn(true);
        jcVideoPlayerStandard.titleTextView.setText(videoName);
        jcVideoPlayerStandard.backButton.setVisibility(View.VISIBLE);
        jcVideoPlayerStandard.fullscreenButton.setVisibility(View.VISIBLE);
        // The on-screen back button calls onBackPressed, so it follows the same player and
        // exit-handler path as the system back key.
        jcVideoPlayerStandard.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoActivity.this.onBackPressed();
            }
        });
        jcVideoPlayerStandard.startVideo();
    }

    @Override
    public void onBackPressed() {
        // A true result means the player handled the press itself, so the activity stays open.
        if (JCVideoPlayer.backPress()) {
            return;
        }
        // finish runs only from the completion callback, whatever status it reports.
        exitHandler.handle(new CoreApplication.CompletionListener() {
            @Override public void onComplete(boolean status) {
                finish();
            }
        });
    }

    @Override
    protected void onPause() {
        // Playback is not restarted on resume, because setupPlayer runs only from onCreate.
        JCVideoPlayer.releaseAllVideos();
        super.onPause();
    }
}
