/*
 * Runs the frame-writing service on three 400x300 photos (red, green, blue) and checks the frames
 * it writes for a theme. start sets the theme both in selectedTheme and through setCurrentTheme,
 * starts the service and runs it via DeviceHost. waitDone polls the static isImageComplete for up
 * to 60 s and then idles the main looper. A receiver counts "com.servicecomplete" broadcasts, and
 * after each run videoImages and the theme's image directory are compared. Edit mode and min_pos
 * are changed from the test thread while the service works, with sleeps between steps, to see how
 * a run reacts to an edit or a theme switch.
 */
package com.lantedor.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;

import com.callelix.imageslideshowmaker.DeviceHost;
import com.lantedor.model.LANTEDOR_Extend;
import com.lantedor.utils.LANTEDOR_FileUtils1;
import com.lantedor.utils.LANTEDOR_PreferenceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;

/** The transition frames the service writes for the movie maker's preview and export. */
@RunWith(RobolectricTestRunner.class)
public class LANTEDOR_ImageCreatorServiceTest {
	/**
	 * Photo colours in order; count measures frames against the first two, the pair of the first
	 * transition.
	 */
	private static final int[] COLORS = {Color.RED, Color.GREEN, Color.BLUE};
	private LANTEDOR_PreferenceManager app;
	private int broadcasts;

	@Before
	public void setUp() {
		DeviceHost.start();
		app = LANTEDOR_PreferenceManager.getInstance();
		// This static flag is set back to false before each run.
		LANTEDOR_PreferenceManager.isBreak = false;
		LANTEDOR_Extend.Final_Selected_Image.clear();
		for (int i = 0; i < COLORS.length; i++) {
			File f = DeviceHost.photo("DCIM", "p" + i + ".jpg", 400, 300, COLORS[i]);
			LANTEDOR_Extend.Final_Selected_Image.add(DeviceHost.contentUri(f));
		}
		// Counts completion broadcasts, which arrive on the main looper that waitDone idles.
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				broadcasts++;
			}
		}, new IntentFilter("com.servicecomplete"));
	}

	@After
	public void tearDown() {
		DeviceHost.stop();
	}

	@Test
	public void maskedThemeWritesTransitionFrames() throws Exception {
		checkFullRun(LANTEDOR_THEMES.CIRCLE_IN);
	}

	@Test
	public void defaultThemeWritesTransitionFrames() throws Exception {
		// The default theme is the enum's first value.
		assertEquals(LANTEDOR_THEMES.values()[0], app.selectedTheme);
		checkFullRun(app.selectedTheme);
	}

	@Test
	public void switchingThemeStopsTheRun() throws Exception {
		app.isEditModeEnable = true;
		start(LANTEDOR_THEMES.LEAF);
		File first = new File(LANTEDOR_FileUtils1.getImageDirectory("LEAF"), "img00000.jpg");
		// Waits up to 30 s for the first LEAF frame before switching theme.
		for (long end = System.currentTimeMillis() + 30000; !first.exists() && System.currentTimeMillis() < end; ) Thread.sleep(10);
		app.selectedTheme = LANTEDOR_THEMES.SQUARE_OUT;
		app.setCurrentTheme(app.selectedTheme.toString());
		app.isEditModeEnable = false;
		waitDone();
		// The switch stops the run: one LEAF frame, no SQUARE_OUT frames, an empty videoImages
		// list and no completion broadcast.
		assertEquals(1, LANTEDOR_FileUtils1.getImageDirectory("LEAF").list().length);
		assertEquals(0, LANTEDOR_FileUtils1.getImageDirectory("SQUARE_OUT").list().length);
		assertEquals(0, app.videoImages.size());
		assertEquals(0, broadcasts);
	}

	@Test
	public void anEditDuringTheRunKeepsTheEarlierPairAndRemakesTheEditedOne() throws Exception {
		String yellow = DeviceHost.contentUri(DeviceHost.photo("DCIM", "p3.jpg", 400, 300, Color.YELLOW));
		File dir = LANTEDOR_FileUtils1.getImageDirectory("CIRCLE_IN");
		File first = new File(dir, "img00000.jpg"), second = new File(dir, "img00022.jpg");
		start(LANTEDOR_THEMES.CIRCLE_IN);
		// Waits until the second pair's first frame (img00022) exists, so the first pair is done.
		for (long end = System.currentTimeMillis() + 30000; !second.exists() && System.currentTimeMillis() < end; ) Thread.sleep(1);
		app.isEditModeEnable = true;
		long made = first.lastModified();
		// The pause lets any rewrite of the first frame show up as a new modification time.
		Thread.sleep(500);
		LANTEDOR_Extend.Final_Selected_Image.set(2, yellow);
		app.min_pos = 2;
		Thread.sleep(100);
		app.isEditModeEnable = false;
		waitDone();
		// The first pair stays untouched, while the second is remade from the yellow photo: its
		// last frame, the 60th list entry, has high red and green and low blue.
		assertEquals(60, app.videoImages.size());
		assertEquals(made, first.lastModified());
		assertEquals(new File(dir, "img00043.jpg").getPath(), app.videoImages.get(59));
		int p = BitmapFactory.decodeFile(app.videoImages.get(59)).getPixel(100, 100);
		assertTrue(Integer.toHexString(p), Color.red(p) > 200 && Color.green(p) > 200 && Color.blue(p) < 60);
		// The run still ends with exactly one broadcast.
		assertEquals(1, broadcasts);
	}

	@Test
	public void anEditOfALaterPhotoGoesOnFromThePairBeingMade() throws Exception {
		app.isEditModeEnable = true;
		start(LANTEDOR_THEMES.CIRCLE_IN);
		File dir = LANTEDOR_FileUtils1.getImageDirectory("CIRCLE_IN");
		for (long end = System.currentTimeMillis() + 30000; !new File(dir, "img00000.jpg").exists() && System.currentTimeMillis() < end; ) Thread.sleep(10);
		Thread.sleep(500);
		app.min_pos = 2;
		Thread.sleep(100);
		app.isEditModeEnable = false;
		waitDone();
		assertEquals(60, app.videoImages.size());
		// Edit mode is on from the start and min_pos is set to 2 with no photo changed; the run
		// still ends with 44 frames and 60 list entries.
		assertEquals(44, dir.list().length);
	}

	private void checkFullRun(LANTEDOR_THEMES theme) throws Exception {
		start(theme);
		waitDone();
		File dir = LANTEDOR_FileUtils1.getImageDirectory(theme.toString());
		String[] names = dir.list();
		Arrays.sort(names);
		// Three photos give two transitions of 22 frames each: img00000 to img00021 for the first
		// pair, img00022 to img00043 for the second.
		assertEquals(44, names.length);
		for (int i = 0; i < 44; i++) {
			assertEquals(String.format("img%05d.jpg", i), names[i]);
			BitmapFactory.Options o = new BitmapFactory.Options();
			// Only the header is read, to get the size without decoding the pixels.
			o.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(new File(dir, names[i]).getPath(), o);
			assertEquals(LANTEDOR_PreferenceManager.VIDEO_WIDTH, o.outWidth);
			assertEquals(LANTEDOR_PreferenceManager.VIDEO_HEIGHT, o.outHeight);
		}
		// videoImages holds 60 entries, although the directory holds 44 files.
		assertEquals(60, app.videoImages.size());
		assertEquals(1, broadcasts);
		// first frame all photo 1, middle frame both, last frame all photo 2
		int[] first = count(new File(dir, "img00000.jpg"));
		int[] middle = count(new File(dir, "img00011.jpg"));
		int[] last = count(new File(dir, "img00021.jpg"));
		assertEquals(100, first[0]);
		assertTrue(Arrays.toString(middle), middle[0] > 10 && middle[1] > 10);
		assertEquals(100, last[1]);
	}

	private void start(LANTEDOR_THEMES theme) {
		app.selectedTheme = theme;
		app.setCurrentTheme(theme.toString());
		Intent i = new Intent(app, LANTEDOR_ImageCreatorService.class);
		i.putExtra("selected_theme", app.getCurrentTheme());
		app.startService(i);
		DeviceHost.runStartedServices();
	}

	private void waitDone() throws InterruptedException {
		long end = System.currentTimeMillis() + 60000;
		while (!LANTEDOR_ImageCreatorService.isImageComplete && System.currentTimeMillis() < end) Thread.sleep(20);
		assertTrue(LANTEDOR_ImageCreatorService.isImageComplete);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Of 100 pixels on a grid, how many are close to the first photo's and the second photo's colour. */
	private static int[] count(File f) {
		Bitmap b = BitmapFactory.decodeFile(f.getPath());
		int[] n = new int[2];
		for (int y = 0; y < 10; y++) {
			for (int x = 0; x < 10; x++) {
				// Samples the centres of a 10 by 10 grid: for a 400-pixel-wide frame, x runs 20,
				// 60, ... 380.
				int p = b.getPixel((2 * x + 1) * b.getWidth() / 20, (2 * y + 1) * b.getHeight() / 20);
				for (int k = 0; k < 2; k++) {
					int c = COLORS[k];
					// A pixel counts for a colour when its summed channel differences are under
					// 60; red and green differ by 510, so no pixel can count for both.
					if (Math.abs(Color.red(p) - Color.red(c)) + Math.abs(Color.green(p) - Color.green(c))
							+ Math.abs(Color.blue(p) - Color.blue(c)) < 60) n[k]++;
				}
			}
		}
		return n;
	}
}
