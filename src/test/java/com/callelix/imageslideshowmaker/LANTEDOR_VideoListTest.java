/*
 * Tests the list of exported videos under SlideshowMaker and the player it opens, on a device
 * prepared by DeviceHost. setUp writes a 1-second and a 2-second video there, backdates the older
 * one and registers only it with the content index. It then builds the activity and idles one
 * frame so that rows exist. menu drives a row's popup by entry title, and the tests check the
 * order, the wake lock, delete confirmation, sharing through the app's provider authority, and how
 * the player's back action depends on its "fromactivity" extra.
 */
package com.callelix.imageslideshowmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LANTEDOR_VideoListTest {

    File older, newer;
    ActivityController<LANTEDOR_VideoList> controller;
    LANTEDOR_VideoList activity;
    ListView list;

    @Before
    public void setUp() {
        DeviceHost.start();
        // Destroys an ImageLoader left initialised by another test, so this activity starts
        // without one.
        if (ImageLoader.getInstance().isInited()) ImageLoader.getInstance().destroy();
        older = DeviceHost.video("SlideshowMaker", "older.mp4", 1);
        // Puts the two files a day apart in modification time.
        older.setLastModified(System.currentTimeMillis() - 86400000L);
        DeviceHost.contentUri(older); // the media scanner sees each export as it is written
        newer = DeviceHost.video("SlideshowMaker", "newer.mp4", 2);
        controller = Robolectric.buildActivity(LANTEDOR_VideoList.class).setup();
        activity = controller.get();
        list = (ListView) activity.findViewById(R.id.listViewMyCreation);
        idle();
    }

    @After
    public void tearDown() {
        DeviceHost.stop();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); // a frame, so the list lays out its rows
    }

    View row(int i) {
        return list.getChildAt(i);
    }

    String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Opens the row's more menu and taps the entry with that title. */
    void menu(int row, String title) {
        row(row).findViewById(R.id.iv_more).performClick();
        // The row's more menu appears as a PopupWindow, fetched as the latest one the app opened.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ViewGroup items = (ViewGroup) popup.getContentView().findViewById(R.id.tracks);
        for (int i = 0; i < items.getChildCount(); i++) {
            // Taps every entry whose title matches; if none matches, the popup stays shown and the
            // next assertion fails.
            if (text(items.getChildAt(i), R.id.tv_title).equals(title)) items.getChildAt(i).performClick();
        }
        // Choosing an entry must also close the popup.
        assertFalse(popup.isShowing());
        idle();
    }

    @Test
    public void listsVideosNewestFirst() {
        // Counts laid-out rows, which is why setUp idles a frame first.
        assertEquals(2, list.getChildCount());
        View first = row(0);
        assertEquals("newer", text(first, R.id.tvVideoTitle));
        // A 2-second video shows as 00:02.
        assertEquals("00:02", text(first, R.id.tv_time));
        assertEquals("older", text(row(1), R.id.tvVideoTitle));
    }

    @Test
    public void holdsTheScreenAwakeOnlyWhileInFront() {
        DeviceHost.checkWakeLockHeldWhileResumed(controller);
    }

    @Test
    public void deleteAsksFirst() {
        // Row 1 is the older video. Cancel must leave both the file and its row; OK then deletes
        // the file and drops the row.
        menu(1, "Delete");
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(older.exists());
        assertEquals(2, list.getChildCount());

        menu(1, "Delete");
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_ok).performClick();
        idle();
        assertFalse(older.exists());
        assertEquals(1, list.getChildCount());
        assertEquals("newer", text(row(0), R.id.tvVideoTitle));
    }

    @Test
    public void shareOffersProviderUri() {
        menu(0, "Share");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared stream goes through the app's provider authority, and its path ends with the
        // file's path relative to external storage.
        assertEquals("com.callelix.imageslideshowmaker.provider", stream.getAuthority());
        assertTrue(stream.getPath().endsWith("SlideshowMaker/newer.mp4"));
    }

    @Test
    public void rowTapPlaysVideo() {
        row(1).performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(LANTEDOR_VideoPlayActivity.class.getName(), play.getComponent().getClassName());
        // A row tap passes the video's absolute path as "videourl".
        assertEquals(older.getAbsolutePath(), play.getStringExtra("videourl"));
    }

    @Test
    public void playerBackDependsOnOpener() {
        // Each player gets its own copy of this base intent, so the "fromactivity" extras do not
        // mix.
        Intent i = new Intent(activity, LANTEDOR_VideoPlayActivity.class).putExtra("videourl", newer.getPath());
        LANTEDOR_VideoPlayActivity player = Robolectric.buildActivity(LANTEDOR_VideoPlayActivity.class,
                new Intent(i).putExtra("fromactivity", "other")).setup().get();
        View toggle = player.findViewById(R.id.ivPlayPause);
        // The player starts playing on setup, and the toggle pauses it.
        assertTrue(player.videoView.isPlaying());
        toggle.performClick();
        assertFalse(player.videoView.isPlaying());
        player.findViewById(R.id.ivBtnBack).performClick();
        assertTrue(player.isFinishing());
        // When opened from "other", back only finishes and starts nothing.
        assertNull(shadowOf(player).getNextStartedActivity());

        player = Robolectric.buildActivity(LANTEDOR_VideoPlayActivity.class,
                new Intent(i).putExtra("fromactivity", "vmaker")).setup().get();
        // When opened from "vmaker", back starts LANTEDOR_MainActivity and finishes.
        player.onBackPressed();
        assertEquals(LANTEDOR_MainActivity.class.getName(),
                shadowOf(player).getNextStartedActivity().getComponent().getClassName());
        assertTrue(player.isFinishing());
    }
}
