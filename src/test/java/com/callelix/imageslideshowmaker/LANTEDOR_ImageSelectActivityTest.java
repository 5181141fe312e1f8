/*
 * Each test starts from a reset of four static states: the selection, the activity's
 * selectedImage, Utils.bucketImages and Utils.count. setUp then writes two photos to Camera and
 * one to Holiday, builds the screen and waits until the grid shows photos, which load
 * asynchronously. idle advances the main looper clock and also sleeps briefly in real time so
 * background loaders can post results. idleUntil repeats idle up to 200 times. views and texts
 * walk the view tree by id to read the album list, the panel and the strip.
 */
package com.callelix.imageslideshowmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantedor.model.LANTEDOR_AlbumImageSelect;
import com.lantedor.model.LANTEDOR_Extend;
import com.lantedor.model.LANTEDOR_SelectBucketImage;
import com.lantedor.utils.LANTEDOR_Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Picking photos: albums from the media store, taps select, Next opens arranging from two images on. */
@RunWith(RobolectricTestRunner.class)
public class LANTEDOR_ImageSelectActivityTest {

    private ActivityController<LANTEDOR_ImageSelectActivity> controller;
    private LANTEDOR_ImageSelectActivity activity;

    @Before
    public void setUp() {
        DeviceHost.start();
        LANTEDOR_Extend.Final_Selected_Image.clear();
        LANTEDOR_ImageSelectActivity.selectedImage.clear();
        LANTEDOR_Utils.bucketImages.clear();
        LANTEDOR_Utils.count = 0;
        DeviceHost.photo("Camera", "a.jpg", 64, 48, Color.RED);
        DeviceHost.photo("Camera", "b.jpg", 64, 48, Color.GREEN);
        DeviceHost.photo("Holiday", "c.jpg", 48, 64, Color.BLUE);
        controller = Robolectric.buildActivity(LANTEDOR_ImageSelectActivity.class).setup();
        activity = controller.get();
        // The grid fills asynchronously, so the tests wait for it before touching cells.
        idleUntil(() -> gridView().getChildCount() > 0);
    }

    @After
    public void tearDown() {
        DeviceHost.stop();
    }

    @Test
    public void listsAlbumsAndOpensArrangingWithTwoImages() {
        // Album names and photo counts are listed in order, and the grid shows the first album,
        // Camera, with its two photos.
        assertEquals("[Camera, Holiday]", texts(activity.findViewById(R.id.rvAlbum), R.id.title_list).toString());
        assertEquals("[2, 1]", texts(activity.findViewById(R.id.rvAlbum), R.id.title_list_size).toString());
        assertEquals(2, gridView().getChildCount());

        // A tap adds a second child to lnr_gridview, and after 1200 ms of looper time only one
        // child is left.
        ViewGroup flight = (ViewGroup) activity.findViewById(R.id.lnr_gridview);
        gridView().getChildAt(0).performClick();
        assertEquals(2, flight.getChildCount());
        idle(1200);
        assertEquals(1, flight.getChildCount());
        tapImage(1);
        assertEquals("2", selectedLabel());
        assertEquals(2, LANTEDOR_Extend.Final_Selected_Image.size());
        assertEquals(2, views(activity.findViewById(R.id.rvSelectedImagesList), R.id.btnDelete).size());
        final List<View> strip = views(activity.findViewById(R.id.llHsList), R.id.ivThumb);
        assertEquals(2, strip.size());
        // The strip thumbnail's drawable is set later, so the test polls for it.
        idleUntil(() -> ((ImageView) strip.get(1)).getDrawable() != null);
        assertNotNull(((ImageView) strip.get(1)).getDrawable());

        activity.findViewById(R.id.ivBtnNext).performClick();
        assertEquals(LANTEDOR_ArrangePhotosActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void nextWithOneImageAsksForTwo() {
        // Two taps on the same image leave the count at 1.
        tapImage(0);
        tapImage(0);
        assertEquals("1", selectedLabel());

        activity.findViewById(R.id.ivBtnNext).performClick();
        assertEquals("Select At Least 2 Images ...", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void panelDeleteRemovesOneAndClearRemovesAll() {
        tapImage(0);
        tapImage(1);
        // Keeps the second selected uri so the test can check it is the one left after the first
        // panel row is deleted.
        String second = LANTEDOR_Extend.Final_Selected_Image.get(1);

        views(activity.findViewById(R.id.rvSelectedImagesList), R.id.btnDelete).get(0).performClick();
        assertEquals("1", selectedLabel());
        assertEquals("[" + second + "]", LANTEDOR_Extend.Final_Selected_Image.toString());
        assertEquals(1, views(activity.findViewById(R.id.rvSelectedImagesList), R.id.btnDelete).size());

        // imageViewDelete empties the selection, the label and the panel together.
        activity.findViewById(R.id.imageViewDelete).performClick();
        assertEquals("0", selectedLabel());
        assertEquals(0, LANTEDOR_Extend.Final_Selected_Image.size());
        assertEquals(0, views(activity.findViewById(R.id.rvSelectedImagesList), R.id.btnDelete).size());
    }

    @Test
    public void comingBackListsPhotosAddedMeanwhile() {
        // A photo added while the screen is open must appear after pause and resume: Camera goes
        // from 2 to 3.
        DeviceHost.photo("Camera", "d.jpg", 64, 48, Color.YELLOW);
        controller.pause().resume();
        idleUntil(() -> gridView().getChildCount() == 3);

        assertEquals("[3, 1]", texts(activity.findViewById(R.id.rvAlbum), R.id.title_list_size).toString());
        assertEquals(3, gridView().getChildCount());
    }

    @Test
    public void leavingReleasesTheWakeLockAndComingBackShowsEachPhotoOnceInTheStrip() {
        // Pause and resume must not add the two selected photos to the strip a second time.
        tapImage(0);
        tapImage(1);
        DeviceHost.checkWakeLockHeldWhileResumed(controller);
        idleUntil(() -> gridView().getChildCount() > 0);
        idle(1200);
        assertEquals(2, views(activity.findViewById(R.id.llHsList), R.id.ivThumb).size());
    }

    @Test
    public void foldersOfOneNameKeepTheirOwnPhotos() {
        // Two folders with the same name, A/Trip and B/Trip, must stay separate albums, which
        // makes four in all with Camera and Holiday.
        String a1 = DeviceHost.contentUri(DeviceHost.photo("A/Trip", "a1.jpg", 64, 48, Color.RED));
        String b1 = DeviceHost.contentUri(DeviceHost.photo("B/Trip", "b1.jpg", 64, 48, Color.GREEN));
        String a2 = DeviceHost.contentUri(DeviceHost.photo("A/Trip", "a2.jpg", 64, 48, Color.BLUE));
        controller.pause().resume();
        idleUntil(() -> texts(activity.findViewById(R.id.rvAlbum), R.id.title_list).size() == 4);

        List<String> albums = new ArrayList<>();
        for (LANTEDOR_SelectBucketImage album : LANTEDOR_Utils.bucketImages) {
            List<String> photos = new ArrayList<>();
            for (LANTEDOR_AlbumImageSelect photo : album.images) photos.add(photo.imgUri.toString());
            albums.add(photos.toString());
        }
        // Album A/Trip is expected to list a2 before a1. The album dump is the failure message.
        assertTrue(albums.toString(), albums.contains(Arrays.asList(a2, a1).toString()));
        assertTrue(albums.toString(), albums.contains(Arrays.asList(b1).toString()));
    }

    @Test
    public void backFromAnEmptyGalleryCloses() {
        // Removes every photo so the media store has none for a new screen.
        for (String folder : new String[]{"Camera", "Holiday"}) {
            for (File f : new File(Environment.getExternalStorageDirectory(), folder).listFiles()) f.delete();
        }
        // The static grid adapter is cleared so the new screen does not reuse one from the earlier
        // instance.
        LANTEDOR_ImageSelectActivity.gridadapter = null;
        LANTEDOR_ImageSelectActivity empty = Robolectric.buildActivity(LANTEDOR_ImageSelectActivity.class).setup().get();
        idle(100);
        assertEquals("No Media Record Found", ShadowToast.getTextOfLatestToast());
        empty.onBackPressed();
        assertTrue(empty.isFinishing());
    }

    private GridView gridView() {
        return (GridView) activity.findViewById(R.id.gridView);
    }

    private void tapImage(int position) {
        gridView().getChildAt(position).performClick();
        // 1200 ms covers the delayed work a tap starts, as the first test shows with the extra
        // child in lnr_gridview.
        idle(1200);
    }

    private String selectedLabel() {
        return ((TextView) activity.findViewById(R.id.textViewselected)).getText().toString();
    }

    private static void idleUntil(BooleanSupplier done) {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            idle(50);
        }
    }

    private static void idle(long ms) {
        // Advances the looper clock, then sleeps 10 ms of real time. An interrupt during the sleep
        // is ignored.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        try {
            Thread.sleep(10);
        } catch (InterruptedException ignored) {
        }
    }

    private static List<View> views(View root, int id) {
        List<View> found = new ArrayList<>();
        // The root itself is included. The walk is depth-first in child order, so results come in
        // layout order.
        if (root.getId() == id) found.add(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(views(((ViewGroup) root).getChildAt(i), id));
            }
        }
        return found;
    }

    private static List<String> texts(View root, int id) {
        List<String> texts = new ArrayList<>();
        // Each match is cast to TextView, so an id on another kind of view throws
        // ClassCastException.
        for (View v : views(root, id)) texts.add(((TextView) v).getText().toString());
        return texts;
    }
}
