/*
 * Shows the file name of the track whose path is in LANTEDOR_Utils2.mFilename and previews it with
 * a play/pause button. The MediaPlayer is created on the first tap and released when the activity
 * is destroyed. Done restarts the music list with CLEAR_TOP and SINGLE_TOP. The existing list
 * therefore receives the new intent and returns the track to its caller.
 */
package com.callelix.imageslideshowmaker;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;

/**
 * Plays the track in LANTEDOR_Utils2.mFilename; done returns it through the music list.
 */
public class LANTEDOR_select_music extends Activity {

    TextView tvMusicName;
    ImageView ivPlay, ivDone;
    MediaPlayer mp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lantedor_activity_select_music);
        tvMusicName = findViewById(R.id.tvMusicName);
        ivPlay = findViewById(R.id.ivPlay);
        ivDone = findViewById(R.id.ivDone);
        tvMusicName.setText(new File(LANTEDOR_Utils2.mFilename).getName());

        ivPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Created and prepared only on the first tap; later taps toggle the same
                    // player. prepare blocks the UI thread until the file is ready.
                    if (mp == null) {
                        mp = new MediaPlayer();
                        mp.setDataSource(LANTEDOR_Utils2.mFilename);
                        mp.prepare();
                    }
                    if (mp.isPlaying()) {
                        mp.pause();
                        ivPlay.setImageResource(R.drawable.music_play);
                    } else {
                        mp.start();
                        ivPlay.setImageResource(R.drawable.music_pause);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        ivDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(LANTEDOR_select_music.this, LANTEDOR_MusicListActivity.class);
                // With both flags the existing music list instance is kept and receives
                // onNewIntent, which copies the track and sets the result. Without SINGLE_TOP that
                // instance would be recreated instead.
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(i);
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Release frees the native player; nulling it stops a later use of the released object.
        if (mp != null) {
            mp.release();
            mp = null;
        }
        super.onDestroy();
    }
}
