/*
 * Tests the arrange screen, which shows the static selection list in a draggable grid and exports
 * it as frames. setUp starts the device host, destroys any ImageLoader left initialised from an
 * earlier test, clears the selection and writes three 400x300 photos in red, green and blue, whose
 * content uris go into uris. A test may edit uris before open copies them into the selection and
 * builds the activity. nextScreen polls the export, which runs off the main thread, until the
 * movie maker screen is started.
 */
package com.callelix.imageslideshowmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ExifInterface;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantedor.dynamicgrid.LANTEDOR_DynamicGridView;
import com.lantedor.model.LANTEDOR_Extend;
import com.lantedor.utils.LANTEDOR_BitmapCompression;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LANTEDOR_ArrangePhotosActivityTest {

    /**
     * JUnit makes a new instance for each test, so this list starts empty every time.
     */
    ArrayList<String> uris = new ArrayList<String>();

    @Before
    public void setUp() {
        DeviceHost.start();
        // The ImageLoader singleton outlives a test, so it is destroyed here and is not left
        // initialised from another test's application.
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().destroy();
        }
        // The selection is static and keeps entries from earlier tests unless it is cleared.
        LANTEDOR_Extend.Final_Selected_Image.clear();
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE};
        for (int n = 0; n < 3; n++) {
            // The photos are 400x300 and not square, which lets the square-mode test see the
            // change.
            uris.add(DeviceHost.contentUri(DeviceHost.photo("DCIM", "p" + n + ".jpg", 400, 300, colors[n])));
        }
    }

    @After
    public void tearDown() {
        DeviceHost.stop();
    }

    ActivityController<LANTEDOR_ArrangePhotosActivity> controller;

    LANTEDOR_ArrangePhotosActivity open() {
        // The selection is filled before the activity is built, because the grid shows whatever
        // the list holds at setup.
        LANTEDOR_Extend.Final_Selected_Image.addAll(uris);
        controller = Robolectric.buildActivity(LANTEDOR_ArrangePhotosActivity.class).setup();
        // Advances the main looper clock by 100 ms so work the activity posted during setup runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return controller.get();
    }

    /** Runs the export loop for up to 10 s; the screen it opened, or null. */
    static Intent nextScreen(LANTEDOR_ArrangePhotosActivity a) throws InterruptedException {
        // The real sleep lets background threads make progress, and idle then runs whatever they
        // posted to the main looper. peek does not consume the intent, so the return value is
        // still queued.
        for (int n = 0; n < 200 && shadowOf(a).peekNextStartedActivity() == null; n++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return shadowOf(a).peekNextStartedActivity();
    }

    static void touch(View grid, int action, View cell) {
        // Touches the centre of the cell. Child left and top are relative to the grid, so these
        // are grid coordinates.
        MotionEvent e = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action,
                cell.getLeft() + cell.getWidth() / 2f, cell.getTop() + cell.getHeight() / 2f, 0);
        grid.dispatchTouchEvent(e);
        // recycle hands the event back to the platform pool after dispatch.
        e.recycle();
    }

    @Test
    public void dragInEditModeSwapsTheSelection() {
        LANTEDOR_ArrangePhotosActivity a = open();
        LANTEDOR_DynamicGridView grid = (LANTEDOR_DynamicGridView) a.findViewById(R.id.dynamic_grid);
        assertEquals(3, grid.getChildCount());
        View first = grid.getChildAt(0), third = grid.getChildAt(2);
        // A long click on the first cell turns on edit mode, and the drag below needs edit mode.
        grid.getOnItemLongClickListener().onItemLongClick(grid, first, 0, 0);
        assertTrue(grid.isEditMode());

        // Down on cell 0, move to cell 2, up on cell 2: the ends swap and the middle stays, so
        // red, green, blue becomes blue, green, red.
        touch(grid, MotionEvent.ACTION_DOWN, first);
        touch(grid, MotionEvent.ACTION_MOVE, third);
        touch(grid, MotionEvent.ACTION_UP, third);

        assertEquals(Arrays.asList(uris.get(2), uris.get(1), uris.get(0)), LANTEDOR_Extend.Final_Selected_Image);
        assertEquals(uris.get(2), grid.getAdapter().getItem(0));
        assertEquals(uris.get(0), grid.getAdapter().getItem(2));
        assertFalse(grid.isEditMode());
    }

    @Test
    public void removeAsksAndOkRemovesCancelKeeps() {
        LANTEDOR_ArrangePhotosActivity a = open();
        LANTEDOR_DynamicGridView grid = (LANTEDOR_DynamicGridView) a.findViewById(R.id.dynamic_grid);

        // Taps remove on the middle cell. Cancel must keep all three photos, while OK removes only
        // the green one.
        grid.getChildAt(1).findViewById(R.id.img_remove).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Are You Sure Want To Delete?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs updates posted after the dialog button so the list is settled before the assertion.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, LANTEDOR_Extend.Final_Selected_Image.size());

        grid.getChildAt(1).findViewById(R.id.img_remove).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(uris.get(0), uris.get(2)), LANTEDOR_Extend.Final_Selected_Image);
        assertEquals(2, grid.getAdapter().getCount());
    }

    @Test
    public void nextWritesFramesAndOpensTheMovieMaker() throws Exception {
        LANTEDOR_ArrangePhotosActivity a = open();
        // Picks the original (non-square) mode before exporting.
        a.findViewById(R.id.lnr_original).performClick();
        a.findViewById(R.id.ivBtnNext).performClick();
        Intent started = nextScreen(a);
        assertNotNull(started);
        assertEquals(LANTEDOR_MovieMakerActivity.class.getName(), started.getComponent().getClassName());

        File tmp = new File(Environment.getExternalStorageDirectory(), "SlideshowMaker/tmp");
        // For three photos the export is expected to write exactly four frames, numbered 0 to 3,
        // each 640x640. inJustDecodeBounds reads the size without decoding the pixels.
        for (int n = 0; n <= 3; n++) {
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(new File(tmp, String.format("frame_%05d.jpg", n)).getPath(), o);
            assertEquals(640, o.outWidth);
            assertEquals(640, o.outHeight);
        }
        assertFalse(new File(tmp, "frame_00004.jpg").exists());
    }

    @Test
    public void nextGoesOnPastAPhotoThatFailsToLoad() throws Exception {
        // A file holding text under a .jpg name is placed second in the selection, so one of the
        // four photos cannot be decoded.
        File broken = new File(Environment.getExternalStorageDirectory(), "DCIM/broken.jpg");
        Files.write(broken.toPath(), "no picture".getBytes());
        uris.add(1, DeviceHost.contentUri(broken));
        LANTEDOR_ArrangePhotosActivity a = open();
        a.findViewById(R.id.ivBtnNext).performClick();
        assertEquals(LANTEDOR_MovieMakerActivity.class.getName(), nextScreen(a).getComponent().getClassName());
        // The latest dialog, the progress shown during export, must be dismissed once the next
        // screen starts.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // frame_00003 exists despite the broken photo.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "SlideshowMaker/tmp/frame_00003.jpg").exists());
    }

    @Test
    public void holdsTheScreenAwakeOnlyWhileInFront() {
        open();
        DeviceHost.checkWakeLockHeldWhileResumed(controller);
    }

    @Test
    public void squareModeRecoloursRescalesTheCellsAndNextWritesSquares() throws Exception {
        LANTEDOR_ArrangePhotosActivity a = open();
        // Square mode swaps the two label colours. The cells switch to CENTER_CROP later, so the
        // loop polls up to 100 times at 50 ms each.
        a.findViewById(R.id.lnr_square).performClick();
        assertEquals(Color.parseColor("#555555"), ((TextView) a.findViewById(R.id.tv_scaled)).getCurrentTextColor());
        assertEquals(Color.parseColor("#4eadfe"), ((TextView) a.findViewById(R.id.tv_original)).getCurrentTextColor());
        ImageView cell = (ImageView) a.findViewById(R.id.dynamic_grid).findViewById(R.id.item_img);
        for (int n = 0; n < 100 && cell.getScaleType() != ImageView.ScaleType.CENTER_CROP; n++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(ImageView.ScaleType.CENTER_CROP, cell.getScaleType());

        a.findViewById(R.id.ivBtnNext).performClick();
        nextScreen(a);
        // The exported frame is checked to be square even though the photos are 400x300.
        Bitmap frame = BitmapFactory.decodeFile(new File(Environment.getExternalStorageDirectory(), "SlideshowMaker/tmp/frame_00003.jpg").getPath());
        assertEquals(frame.getWidth(), frame.getHeight());
    }

    @Test
    public void backLeavesEditModeFirstThenGoesBackToPicking() {
        LANTEDOR_ArrangePhotosActivity a = open();
        LANTEDOR_DynamicGridView grid = (LANTEDOR_DynamicGridView) a.findViewById(R.id.dynamic_grid);
        // With edit mode on, back only leaves edit mode. The add button then finishes the screen.
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);
        a.findViewById(R.id.ivBtnBack).performClick();
        assertFalse(grid.isEditMode());
        assertFalse(a.isFinishing());
        a.findViewById(R.id.ivBtnAdd).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void nextWithOnePhotoShowsTheToast() {
        // Removes the second and third uris, leaving one photo, which is below the two that Next
        // needs.
        uris.subList(1, 3).clear();
        LANTEDOR_ArrangePhotosActivity a = open();
        a.findViewById(R.id.ivBtnNext).performClick();
        assertEquals("Select At Least 2 Images..", ShadowToast.getTextOfLatestToast());
        // getNextStartedActivity returns null when no screen was started.
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void adjustImageOrientationFollowsExif() throws Exception {
        // A 40x20 photo with no orientation tag keeps width 40. After ORIENTATION_ROTATE_90 is
        // written to its EXIF, the result is 20 wide and 40 tall.
        File f = DeviceHost.photo("DCIM", "turned.jpg", 40, 20, Color.RED);
        Bitmap plain = BitmapFactory.decodeFile(f.getPath());
        assertEquals(40, LANTEDOR_BitmapCompression.adjustImageOrientation(f, plain).getWidth());

        ExifInterface exif = new ExifInterface(f.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        Bitmap turned = LANTEDOR_BitmapCompression.adjustImageOrientation(f, BitmapFactory.decodeFile(f.getPath()));
        assertEquals(20, turned.getWidth());
        assertEquals(40, turned.getHeight());
    }
}
