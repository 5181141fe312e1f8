/*
 * Tests the movie maker screen with three 400x400 solid-colour photos as the selection. setUp also
 * clears the statics the screen reads: bmp, framePosition (-1, the value the no-frame item sets)
 * and isFromOnlineFrame. framesReady waits until the screen starts its frame service, runs that
 * service through DeviceHost and waits for the progress dialog to close, so preview and export
 * tests call it first. export taps Next, waits for an .mp4 path, and uses ffprobe to check the
 * folder, the codecs and the length. Tests that need real encoding or probing run the ffmpeg and
 * ffprobe tools.
 */
package com.callelix.imageslideshowmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.lantedor.adapter.LANTEDOR_CustomGrid;
import com.lantedor.model.LANTEDOR_Extend;
import com.lantedor.service.LANTEDOR_THEMES;
import com.lantedor.utils.LANTEDOR_FileUtils1;
import com.lantedor.utils.LANTEDOR_PreferenceManager;
import com.lantedor.utils.LANTEDOR_Utils;
import com.lantedor.view.LANTEDOR_HorizontalListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class LANTEDOR_MovieMakerActivityTest {

    ActivityController<LANTEDOR_MovieMakerActivity> c;
    LANTEDOR_MovieMakerActivity a;

    @Before
    public void setUp() {
        DeviceHost.start();
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().destroy();
        }
        LANTEDOR_MovieMakerActivity.bmp = null;
        LANTEDOR_Utils.framePosition = -1;
        LANTEDOR_Utils.isFromOnlineFrame = false;
        LANTEDOR_Extend.Final_Selected_Image.clear();
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE};
        for (int n = 0; n < 3; n++) {
            LANTEDOR_Extend.Final_Selected_Image.add(DeviceHost.contentUri(DeviceHost.photo("DCIM", "p" + n + ".jpg", 400, 400, colors[n])));
        }
        c = Robolectric.buildActivity(LANTEDOR_MovieMakerActivity.class).setup();
        a = c.get();
    }

    @After
    public void tearDown() {
        DeviceHost.stop();
    }

    /** Idles the main looper (without moving its clock) until the condition holds. */
    static void until(Callable<Boolean> condition) throws Exception {
        // Polls up to 1200 times with 50 ms sleeps, about 60 s in real time, and fails the test if
        // the condition never holds.
        for (int i = 0; i < 1200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        fail("timed out");
    }

    /** Runs the frame service and waits for its broadcast, which starts the preview. */
    void framesReady() throws Exception {
        // Waits until the screen has queued the frame service before running it.
        until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
        DeviceHost.runStartedServices();
        until(() -> !a.pd.isShowing());
    }

    static String probe(File f, String entries) throws Exception {
        // "-of csv=p=0" prints bare values with one line per stream. The lines are joined with
        // spaces, so a video and an audio stream give "h264 aac". stderr is merged, so an error
        // shows up in the returned text.
        Process p = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", entries, "-of", "csv=p=0", f.getPath())
                .redirectErrorStream(true).start();
        StringBuilder s = new StringBuilder();
        BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()));
        for (String line; (line = r.readLine()) != null; ) {
            s.append(line.trim()).append(' ');
        }
        // The output is read to its end before waitFor so a full pipe cannot block the process.
        p.waitFor();
        return s.toString().trim();
    }

    /** Taps Next and waits for ffmpeg's success (before the runnable that exits), checks the mp4. */
    File export(int seconds) throws Exception {
        a.ivBtnNext.performClick();
        // The export is done once outputPath names an .mp4 and the progress dialog is closed.
        until(() -> a.outputPath.endsWith(".mp4") && !a.pd.isShowing());
        File video = new File(a.outputPath);
        assertEquals(new File(Environment.getExternalStorageDirectory(), "SlideshowMaker"), video.getParentFile());
        assertEquals("h264 aac", probe(video, "stream=codec_name"));
        float duration = Float.parseFloat(probe(video, "format=duration"));
        // The length may differ by less than 0.6 s: 4.04 passes for 4, and 4.7 fails.
        assertTrue("duration " + duration, Math.abs(duration - seconds) < 0.6f);
        return video;
    }

    static int centre(View v) {
        // The photos are solid colours, so the centre pixel of the slide tells which photo is
        // shown.
        Bitmap b = ((BitmapDrawable) ((android.widget.ImageView) v).getDrawable()).getBitmap();
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    @Test
    public void previewStepsThroughTheFramesAndATapPausesIt() throws Exception {
        framesReady();
        // 60 frames make 4 s, so one frame is 1/15 s. The elapsed label is progress * 2 / 30
        // seconds in integer division: progress 45 gives "00:03".
        assertEquals(60, LANTEDOR_PreferenceManager.getInstance().videoImages.size());
        assertEquals(60, a.sbVideo.getMax());
        assertEquals("00:04", a.tvEndVideo.getText().toString());
        Set<Integer> shown = new HashSet<Integer>();
        for (int i = 0; i < 30; i++) {
            // Each round advances the looper clock 100 ms, sleeps 30 ms of real time for other
            // threads, then runs what they posted.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
            shown.add(centre(a.slide_0));
        }
        int progress = a.sbVideo.getProgress();
        assertTrue("progress " + progress, progress >= 20);
        // Seeing both red and green shows the preview moved past the first photo.
        assertTrue(shown.contains(Color.RED) && shown.contains(Color.GREEN));
        assertEquals("00:0" + (progress * 2 / 30), a.tvStartVideo.getText().toString());

        // The first tap pauses: after a further second the progress is unchanged and the play
        // button shows. The next tap resumes playback.
        a.flPreview.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(progress, a.sbVideo.getProgress());
        assertEquals(View.VISIBLE, a.ivBtnPreview.getVisibility());
        a.flPreview.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(a.sbVideo.getProgress() > progress);
        // a quick pause and play keeps one step each 100 ms
        progress = a.sbVideo.getProgress();
        a.flPreview.performClick();
        a.flPreview.performClick();
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // The int values are compared as doubles with a delta of 1, so progress + 9 to progress +
        // 11 pass.
        assertEquals(progress + 10, a.sbVideo.getProgress(), 1);
    }

    @Test
    public void pausingReleasesTheWakeLockAndResumingTakesIt() {
        DeviceHost.checkWakeLockHeldWhileResumed(c);
    }

    @Test
    public void aThemeTapMakesTheFramesAgainWithThatTheme() throws Exception {
        framesReady();
        LANTEDOR_HorizontalListView strip = (LANTEDOR_HorizontalListView) a.findViewById(R.id.anim_horizontalScrollView);
        // Tapping theme 1 must store it and start the frame service again, with the theme name in
        // the selected_theme extra.
        strip.performItemClick(strip.getChildAt(1), 1, 1);
        LANTEDOR_THEMES theme = LANTEDOR_THEMES.values()[1];
        assertEquals(theme, LANTEDOR_PreferenceManager.getInstance().selectedTheme);
        until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
        assertEquals(theme.toString(), shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService().getStringExtra("selected_theme"));
        framesReady();
        assertEquals(60, LANTEDOR_PreferenceManager.getInstance().videoImages.size());
        // After the frames are made again, the theme's image folder holds img00043.jpg.
        assertTrue(new File(LANTEDOR_FileUtils1.getImageDirectory(theme.toString()), "img00043.jpg").exists());
    }

    @Test
    public void theToolButtonsShowTheFiltersAndOpenTheOtherScreens() throws Exception {
        // The filter panel fills asynchronously with one child. The music button opens the music
        // list for result with request code 91.
        a.iv_filter.performClick();
        until(() -> a.linearLayoutFilter.getChildCount() == 1);
        assertEquals(View.VISIBLE, a.filter_layout.getVisibility());
        a.iv_music.performClick();
        ShadowActivity.IntentForResult music = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(LANTEDOR_MusicListActivity.class.getName(), music.intent.getComponent().getClassName());
        assertEquals(91, music.requestCode);
        a.iv_add.performClick();
        assertEquals(LANTEDOR_ImageSelectActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.iv_edit.performClick();
        assertEquals(LANTEDOR_ArrangePhotosActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aSecondsChoiceChangesTheDurations() throws Exception {
        framesReady();
        a.iv_time.performClick();
        View sheet = a.findViewById(R.id.bottom_sheet);
        assertEquals(View.VISIBLE, sheet.getVisibility());
        ListView times = a.time_listView;
        assertEquals(8, times.getAdapter().getCount());
        // Row 4 of the eight time choices is 3 s per photo. getView builds a fresh row to pass as
        // the clicked view.
        times.performItemClick(times.getAdapter().getView(4, null, times), 4, 4);
        assertEquals(View.GONE, sheet.getVisibility());
        assertEquals(3.0f, LANTEDOR_PreferenceManager.getInstance().getSecond(), 0f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // With 3 s per photo the end label reads 00:06, so the export is expected to run about 6
        // s.
        assertEquals("00:06", a.tvEndVideo.getText().toString());
        assertEquals("3.0", a.tvSlideCount.getText().toString());
        export(6);
    }

    @Test
    public void aFailedExportClosesTheProgressAndSaysSo() throws Exception {
        framesReady();
        // A text file under an .mp3 name is returned as the chosen audio, so the export cannot
        // encode it.
        File broken = new File(Environment.getExternalStorageDirectory(), "Music/broken.mp3");
        broken.getParentFile().mkdirs();
        Files.write(broken.toPath(), "not a sound".getBytes());
        a.iv_music.performClick();
        Intent request = shadowOf(a).getNextStartedActivityForResult().intent;
        // Delivers the music screen's result to the matching request as if the user had picked the
        // file.
        shadowOf(a).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("audiopath", broken.getPath()));
        a.ivBtnNext.performClick();
        until(() -> !a.pd.isShowing());
        assertEquals("Video not created", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aBuiltInFrameTapWritesTheOverlayAndNoneRemovesIt() throws Exception {
        // Waits for at least four items in the frame strip before tapping one.
        until(() -> a.llFrameList.getChildCount() >= 4);
        a.ivThumbEffect.get(1).performClick();
        File overlay = LANTEDOR_FileUtils1.frameFile;
        assertTrue(overlay.exists());
        Bitmap b = BitmapFactory.decodeFile(overlay.getPath());
        assertEquals(LANTEDOR_Utils.getScreenWidth(), b.getWidth());
        // Frame 1 writes an overlay as wide as the screen, with a #E53935 pixel near the corner
        // and a transparent centre.
        assertEquals(Color.parseColor("#E53935"), b.getPixel(2, 2));
        assertEquals(0, Color.alpha(b.getPixel(b.getWidth() / 2, b.getHeight() / 2)));
        assertEquals(1, LANTEDOR_Utils.framePosition);

        // Item 0 removes the frame: framePosition goes back to -1 and the frame view's bitmap is
        // null.
        a.ivThumbEffect.get(0).performClick();
        assertEquals(-1, LANTEDOR_Utils.framePosition);
        assertNull(((BitmapDrawable) a.slide_frame.getDrawable()).getBitmap());
    }

    @Test
    public void nextExportsTheFramedVideoWithSound() throws Exception {
        framesReady();
        until(() -> a.llFrameList.getChildCount() >= 4);
        a.ivThumbEffect.get(2).performClick();
        File video = export(4);
        // After export, both the overlay file and the screen's temp file are gone.
        assertFalse(LANTEDOR_FileUtils1.frameFile.exists());
        assertFalse(LANTEDOR_MovieMakerActivity.tempFile.exists());
        // the frame's green border is in the video
        File still = new File(video.getParent(), "still.png");
        // Extracts one frame at 1 s as a PNG. The colour check below allows for compression.
        new ProcessBuilder("ffmpeg", "-v", "error", "-ss", "1", "-i", video.getPath(), "-frames:v", "1", still.getPath()).start().waitFor();
        int corner = BitmapFactory.decodeFile(still.getPath()).getPixel(3, 3);
        assertTrue(Integer.toHexString(corner), Color.green(corner) > 120 && Color.red(corner) < 110);
    }

    @Test
    public void theFrameStripListsOnlineFramesAndATapDownloadsOne() throws Exception {
        // Seven frame items are listed. Item 4 starts as an http thumbnail path that is not
        // available, and the proxy serves it from the local frames server.
        until(() -> a.llFrameList.getChildCount() == 7);
        assertEquals("http://www.frames-host.example/psm/frames/border_blue/thumb.png", a.list.get(4).path);
        assertFalse(a.list.get(4).isAvailable);
        a.ivThumbEffect.get(4).performClick();
        File folder = new File(a.getFilesDir(), "VideoFrame/border_blue");
        // The tap downloads the frame into the app's files folder and recreates the screen, so the
        // test waits for the old instance to be destroyed.
        until(() -> a.isDestroyed() && LANTEDOR_FileUtils1.frameFile.exists());
        for (String name : new String[]{"thumb.png", "frame.png", "dimen.txt"}) {
            assertTrue(name, new File(folder, name).exists());
        }
        // the recreated screen lists the downloaded frame in place of the online one and applies it
        LANTEDOR_MovieMakerActivity b = (LANTEDOR_MovieMakerActivity) LANTEDOR_CustomGrid.reset_animation;
        // The new screen is read from the static reset_animation field of LANTEDOR_CustomGrid and
        // must be another instance.
        assertNotEquals(a, b);
        until(() -> b.llFrameList.getChildCount() == 7);
        // After the download, item 4 is a file uri, is available and is applied: framePosition is
        // 4 and isFromOnlineFrame is false.
        assertEquals("file://" + folder + "/frame.png", b.list.get(4).path);
        assertTrue(b.list.get(4).isAvailable);
        assertEquals(4, LANTEDOR_Utils.framePosition);
        assertFalse(LANTEDOR_Utils.isFromOnlineFrame);
        Bitmap overlay = BitmapFactory.decodeFile(LANTEDOR_FileUtils1.frameFile.getPath());
        // The overlay's corner matches the downloaded frame, and its centre is transparent.
        assertEquals(BitmapFactory.decodeFile(folder + "/frame.png").getPixel(0, 0), overlay.getPixel(0, 0));
        assertEquals(0, Color.alpha(overlay.getPixel(overlay.getWidth() / 2, overlay.getHeight() / 2)));
    }
}
