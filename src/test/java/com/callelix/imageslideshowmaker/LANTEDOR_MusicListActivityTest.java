/*
 * Drives the music picker with Robolectric on a device prepared by DeviceHost that holds a
 * 2-second and a 3-second track in Music. openList builds the list activity and idles it, and
 * assertReturned checks the result that every path must end in: the list finishing with RESULT_OK,
 * an "audiopath" extra naming a same-size copy under SlideshowMaker/music, and SeekTime 0. The
 * tests reach that result by a row tap, by the select screen's done button routed back through a
 * CLEAR_TOP intent, and by the movie maker's request with code 91, whose exported video must then
 * carry the track as its sound.
 */
package com.callelix.imageslideshowmaker;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lantedor.model.LANTEDOR_Extend;
import com.lantedor.utils.LANTEDOR_Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;

/** Choosing music: the list of the device's tracks, a row tap, the add/done screen, and the maker's use of the result. */
@RunWith(RobolectricTestRunner.class)
public class LANTEDOR_MusicListActivityTest {

    File shortTrack, longTrack;
    ActivityController<LANTEDOR_MusicListActivity> controller;

    @Before
    public void setUp() {
        DeviceHost.start();
        // These static fields go back to null and 0 before each test, so values left by an earlier
        // test cannot leak in.
        LANTEDOR_Utils2.mFilename = null;
        LANTEDOR_Utils2.audioSelected = 0;
        shortTrack = DeviceHost.audio("Music", "alpha.mp3", 2);
        longTrack = DeviceHost.audio("Music", "beta_with_a_rather_long_title.mp3", 3);
    }

    @After
    public void tearDown() {
        DeviceHost.stop();
    }

    private ListView openList(Intent intent) {
        controller = Robolectric.buildActivity(LANTEDOR_MusicListActivity.class, intent).setup();
        // Runs the work the activity posted during setup, so the adapter and its rows exist before
        // they are read.
        shadowOf(getMainLooper()).idle();
        return (ListView) controller.get().findViewById(R.id.lvMusic);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private void assertReturned(File track) {
        Activity list = controller.get();
        assertTrue(list.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        File copy = new File(shadowOf(list).getResultIntent().getStringExtra("audiopath"));
        // The copy sits two levels up from the track: <root>/Music/alpha.mp3 is copied to
        // <root>/SlideshowMaker/music/alpha.mp3, with the same byte length.
        assertEquals(new File(track.getParentFile().getParentFile(), "SlideshowMaker/music/" + track.getName()), copy);
        assertEquals(track.length(), copy.length());
        // The fallback is -1, so a missing SeekTime extra fails here instead of passing as a
        // default 0.
        assertEquals(0, shadowOf(list).getResultIntent().getIntExtra("SeekTime", -1));
    }

    @Test
    public void listShowsEveryTrackWithNameAndDuration() {
        ListView lv = openList(null);
        assertEquals(2, lv.getAdapter().getCount());
        assertEquals("alpha", text(lv.getChildAt(0), R.id.row_title));
        assertEquals("00:02", text(lv.getChildAt(0), R.id.size));
        // Titles lose their extension, and this 29-character title keeps its first 24 characters
        // followed by "..".
        assertEquals("beta_with_a_rather_long_..", text(lv.getChildAt(1), R.id.row_title));
        assertEquals("00:03", text(lv.getChildAt(1), R.id.size));
        // The inline player stays hidden until a row's add button is tapped.
        assertEquals(View.GONE, lv.getChildAt(0).findViewById(R.id.rlplayMusic).getVisibility());
    }

    @Test
    public void rowTapReturnsThatTrack() {
        ListView lv = openList(null);
        lv.getChildAt(1).performClick();
        assertReturned(longTrack);
    }

    @Test
    public void playButtonPlaysAndPausesWithSeekBarFollowing() {
        ListView lv = openList(null);
        // The add button opens the inline player on this row only; the same tap also starts the
        // select screen, as addThenDoneReturnsThatTrack checks.
        lv.getChildAt(0).findViewById(R.id.add_btn).performClick();
        shadowOf(getMainLooper()).idle();
        View row = lv.getChildAt(0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.rlplayMusic).getVisibility());
        assertEquals(View.GONE, lv.getChildAt(1).findViewById(R.id.rlplayMusic).getVisibility());
        SeekBar bar = (SeekBar) row.findViewById(R.id.sbMusic);
        row.findViewById(R.id.play_btn).performClick();
        // The bar's maximum is the track length in milliseconds, 2000 for alpha, within 100.
        assertEquals(2000, bar.getMax(), 100);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(800));
        int progress = bar.getProgress();
        // After 800 ms of looper time at least 500 ms of progress must show, so the bar moves
        // through posted updates.
        assertTrue("progress " + progress, progress >= 500);
        row.findViewById(R.id.play_btn).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(800));
        // The second tap pauses, so 800 ms later the bar has moved by no more than 150.
        assertEquals(progress, bar.getProgress(), 150);
    }

    @Test
    public void addThenDoneReturnsThatTrack() {
        ListView lv = openList(null);
        lv.getChildAt(0).findViewById(R.id.add_btn).performClick();
        // The intent started by the add button is replayed below into a fresh select screen.
        Intent started = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(LANTEDOR_select_music.class.getName(), started.getComponent().getClassName());

        LANTEDOR_select_music select = Robolectric.buildActivity(LANTEDOR_select_music.class, started).setup().get();
        assertEquals("alpha.mp3", ((TextView) select.findViewById(R.id.tvMusicName)).getText().toString());
        select.findViewById(R.id.ivPlay).performClick();
        assertTrue(select.mp.isPlaying());
        select.findViewById(R.id.ivPlay).performClick();
        assertFalse(select.mp.isPlaying());
        select.findViewById(R.id.ivDone).performClick();
        assertTrue(select.isFinishing());

        // Done finishes the select screen and restarts the list with CLEAR_TOP; newIntent hands
        // that intent to the open list, which must then return alpha just as a row tap would.
        Intent back = shadowOf(select).getNextStartedActivity();
        assertEquals(LANTEDOR_MusicListActivity.class.getName(), back.getComponent().getClassName());
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        controller.newIntent(back);
        assertReturned(shortTrack);
    }

    @Test
    public void theMakerPlaysTheReturnedTrackAndExportsItAsTheSoundtrack() throws Exception {
        // A shared ImageLoader left initialised by an earlier test is destroyed, and the maker's
        // static bitmap, frame position and selected-image list are reset before the maker is
        // built.
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().destroy();
        }
        LANTEDOR_MovieMakerActivity.bmp = null;
        LANTEDOR_Utils.framePosition = -1;
        LANTEDOR_Extend.Final_Selected_Image.clear();
        for (int n = 0; n < 3; n++) {
            LANTEDOR_Extend.Final_Selected_Image.add(DeviceHost.contentUri(DeviceHost.photo("DCIM", n + ".jpg", 200, 200, Color.RED)));
        }
        final LANTEDOR_MovieMakerActivity maker = Robolectric.buildActivity(LANTEDOR_MovieMakerActivity.class).setup().get();
        // The maker starts a service during setup; the test runs it once it appears and then waits
        // for the progress dialog to close.
        LANTEDOR_MovieMakerActivityTest.until(() -> shadowOf(maker.getApplication()).peekNextStartedService() != null);
        DeviceHost.runStartedServices();
        LANTEDOR_MovieMakerActivityTest.until(() -> !maker.pd.isShowing());

        maker.iv_music.performClick();
        ShadowActivity.IntentForResult request = shadowOf(maker).getNextStartedActivityForResult();
        // 91 is the request code the maker uses when it opens the music list.
        assertEquals(91, request.requestCode);
        // The maker's own request intent opens the list, and tapping the first row (alpha) gives
        // the result that receiveResult feeds back.
        openList(request.intent).getChildAt(0).performClick();
        shadowOf(maker).receiveResult(request.intent, shadowOf(controller.get()).getResultCode(), shadowOf(controller.get()).getResultIntent());
        String copy = shadowOf(controller.get()).getResultIntent().getStringExtra("audiopath");
        // The maker's player must be loaded with the copied file, not the original.
        assertEquals(DataSource.toDataSource(copy), shadowOf(maker.mPlayer).getDataSource());

        maker.ivBtnNext.performClick();
        LANTEDOR_MovieMakerActivityTest.until(() -> maker.outputPath.endsWith(".mp4") && !maker.pd.isShowing());
        File video = new File(maker.outputPath);
        // The probe prints the codec type and duration of each stream; dropping everything up to
        // "audio," leaves the audio stream's duration, which must be about 2.0 s, alpha's length.
        String audio = LANTEDOR_MovieMakerActivityTest.probe(video, "stream=codec_type,duration").replaceAll(".*audio,", "");
        assertEquals(2.0f, Float.parseFloat(audio), 0.1f);
        // After export the original track is still there, while the copy in SlideshowMaker/music
        // is gone.
        assertTrue(shortTrack.exists());
        assertFalse(new File(copy).exists());
    }
}
