/*
 * Plays the video file in the "videourl" extra in a VideoView, starting at once. One button
 * toggles play and pause, and its icon follows the state. The icon goes back to the play image
 * when playback completes or when the activity pauses. Back, from the toolbar button or the
 * system, finishes this screen. When "fromactivity" equals "vmaker", it first brings the main
 * activity to the top.
 */
package com.callelix.imageslideshowmaker;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

/**
 * Plays the video in "videourl" with play and pause. Back goes to the home screen when the
 * export opened the player ("fromactivity" = "vmaker"), else back to the list.
 */
public class LANTEDOR_VideoPlayActivity extends Activity {

    VideoView videoView;
    ImageView ivPlayPause, ivBtnBack;
    String videoUrl, fromActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lantedor_activity_videoplay);

        videoUrl = getIntent().getStringExtra("videourl");
        fromActivity = getIntent().getStringExtra("fromactivity");

        ((TextView) findViewById(R.id.toolbar_title)).setText("Video");
        ivBtnBack = findViewById(R.id.ivBtnBack);
        ivBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routes the toolbar button through the same back handling as the system back key.
                onBackPressed();
            }
        });

        videoView = findViewById(R.id.videoView);
        ivPlayPause = findViewById(R.id.ivPlayPause);
        videoView.setVideoPath(videoUrl);
        // After completion isPlaying is false, so the next tap calls playVideo.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                ivPlayPause.setImageResource(R.drawable.videos_play);
            }
        });
        ivPlayPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoView.isPlaying()) {
                    pauseVideo();
                } else {
                    playVideo();
                }
            }
        });
        // Playback is requested before the video is prepared; VideoView holds the start until it
        // is ready.
        playVideo();
    }

    void playVideo() {
        videoView.start();
        ivPlayPause.setImageResource(R.drawable.videos_pause);
    }

    void pauseVideo() {
        videoView.pause();
        ivPlayPause.setImageResource(R.drawable.videos_play);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing only while playing leaves the icon as it is if the user already paused or the
        // video ended.
        if (videoView.isPlaying()) {
            pauseVideo();
        }
    }

    @Override
    public void onBackPressed() {
        // The constant comes first, so a missing extra (null) simply takes the plain finish path.
        if ("vmaker".equals(fromActivity)) {
            Intent i = new Intent(this, LANTEDOR_MainActivity.class);
            // CLEAR_TOP finishes the activities above an existing main activity in the task, so
            // the editing screens do not stay on the back stack.
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        }
        finish();
    }
}
