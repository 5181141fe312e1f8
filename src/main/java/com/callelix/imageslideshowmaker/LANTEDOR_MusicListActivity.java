/*
 * Queries the media store for audio tracks sorted by title and shows them through the music
 * adapter. The track picked elsewhere is read from LANTEDOR_Utils2.mFilename. When this activity
 * is brought back to the top with a new intent, it copies that file into a music folder on
 * external storage. It then returns the copy's path as "audiopath", with "SeekTime" 0, as its
 * result and finishes. Exceptions during the copy are only printed, and the result is still set.
 */
package com.callelix.imageslideshowmaker;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ListView;

import com.lantedor.adapter.LANTEDOR_MusicAdapter;
import com.lantedor.model.LANTEDOR_MusicModel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Lists the device's audio tracks; a chosen track goes back to the caller as "audiopath".
 */
public class LANTEDOR_MusicListActivity extends Activity {

    ListView lvMusic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lantedor_activity_music_list);
        lvMusic = findViewById(R.id.lvMusic);
        lvMusic.setAdapter(new LANTEDOR_MusicAdapter(this, getMusicList()));
    }

    /**
     * Columns are read by index in the projection's order: title, file path, size, duration. All
     * four are read as strings. A null cursor gives an empty list, so the adapter shows no rows.
     */
    private ArrayList<LANTEDOR_MusicModel> getMusicList() {
        ArrayList<LANTEDOR_MusicModel> list = new ArrayList<LANTEDOR_MusicModel>();
        String[] proj = {MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.SIZE, MediaStore.Audio.Media.DURATION};
        Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, proj,
                null, null, MediaStore.Audio.Media.TITLE);
        if (cursor == null) {
            return list;
        }
        while (cursor.moveToNext()) {
            list.add(new LANTEDOR_MusicModel(cursor.getString(0), cursor.getString(1),
                    cursor.getString(2), cursor.getString(3)));
        }
        cursor.close();
        return list;
    }

    /** LANTEDOR_select_music comes back here when its track is confirmed. */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reached instead of a new instance because the confirming screen starts this activity
        // with CLEAR_TOP and SINGLE_TOP.
        callVideo();
    }

    /** Hands back a copy in <foldername>/music/, which the movie maker deletes after the export. */
    public void callVideo() {
        // The destination is <external storage>/<foldername>/music. The copy keeps the source
        // file's name, so picking the same track twice overwrites the earlier copy.
        File music = new File(Environment.getExternalStorageDirectory(), getString(R.string.foldername) + "/music");
        File copy = new File(music, new File(LANTEDOR_Utils2.mFilename).getName());
        try {
            // The mkdirs result is ignored; it returns false when the folder already exists, and
            // copying goes ahead either way.
            music.mkdirs();
            InputStream in = new FileInputStream(LANTEDOR_Utils2.mFilename);
            OutputStream out = new FileOutputStream(copy);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            in.close();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Intent intent = new Intent();
        intent.putExtra("audiopath", copy.getAbsolutePath());
        // SeekTime is always 0 here.
        intent.putExtra("SeekTime", 0);
        setResult(RESULT_OK, intent);
        finish();
    }
}
