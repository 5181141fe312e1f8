/*
 * Turns the selected images into numbered JPEG transition frames on a background task and keeps a
 * shared list of frame paths in the preference manager. Each intent stores the requested theme and
 * the image list, resets the shared array, then starts an AsyncTask. That task walks consecutive
 * image pairs: both images are scaled to the video size, the theme's effect for the pair draws
 * each animated frame, and each frame is written to disk and appended to the list. The run stops
 * when the current theme no longer matches the requested one or the break flag is set, and an edit
 * made during edit mode rewinds it to an earlier pair.
 */
package com.lantedor.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.provider.MediaStore;

import com.callelix.imageslideshowmaker.R;
import com.lantedor.model.LANTEDOR_Extend;
import com.lantedor.utils.LANTEDOR_BitmapCompression;
import com.lantedor.utils.LANTEDOR_FileUtils1;
import com.lantedor.utils.LANTEDOR_PreferenceManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

public class LANTEDOR_ImageCreatorService extends IntentService {
	public static final String ACTION_CREATE_NEW_THEME_IMAGES = "ACTION_CREATE_NEW_THEME_IMAGES";
	public static final String ACTION_UPDATE_THEME_IMAGES = "ACTION_UPDATE_THEME_IMAGES";
	public static final String EXTRA_SELECTED_THEME = "selected_theme";
	/**
	 * Theme requested by the latest intent; compared with the preference manager's current theme
	 * to decide whether generation may go on.
	 */
	public static String selectedTheme;
	/**
	 * Set false when a run starts, and true when the run ends its loop, when the task finishes, or
	 * when a break arrives during edit mode.
	 */
	public static boolean isImageComplete;
	/**
	 * Image URIs as strings, taken from the selected-image list on each intent; pair n uses
	 * entries n and n+1.
	 */
	public static ArrayList<String> arrayList;
	public static final Object mLock = new Object();
	LANTEDOR_PreferenceManager application;
	private NotificationManager mNotifyManager;
	private Notification.Builder mBuilder;
	/**
	 * Image count for the run; progress expects (totalImages - 1) pairs of 30 list entries each.
	 */
	int totalImages;
	boolean check = false;

	public LANTEDOR_ImageCreatorService() {
		this(LANTEDOR_ImageCreatorService.class.getName());
	}

	public LANTEDOR_ImageCreatorService(String name) {
		super(name);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		application = LANTEDOR_PreferenceManager.getInstance();
	}

	@Deprecated
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	@Override
	protected void onHandleIntent(Intent intent) {

		mNotifyManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

		mBuilder = new Notification.Builder(
				this);
		mBuilder.setContentTitle("Preparing Video")
				.setContentText("Making in progress")
				.setSmallIcon(R.mipmap.ic_launcher);
		selectedTheme = intent.getStringExtra(EXTRA_SELECTED_THEME);

		arrayList = LANTEDOR_Extend.Final_Selected_Image;
		application.initArray();

		isImageComplete = false;
		// Frames are made by ProcessImage1, so onHandleIntent returns without waiting for them.
		new ProcessImage1().execute();

	}

	class ProcessImage1 extends
			AsyncTask<Void, Void, Boolean> {

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// The Boolean result is always null, and onPostExecute does not read it.
			createImages();
			return null;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			isImageComplete = true;
			stopSelf();
			isSameTheme();
		}
	}

	private void createImages() {

		System.currentTimeMillis();
		totalImages = arrayList.size();

		int frameIndex = 0;
		Bitmap bitmap1 = null;
		Bitmap bitmap2 = null;

		// The label lets an edit restart the pair loop from inside the per-frame loop.
		pairs:
		for (int position = 0; position < arrayList.size() - 1; position++) {

			if (!isSameTheme())
				break;
			if (LANTEDOR_PreferenceManager.isBreak)
				break;

			File file = LANTEDOR_FileUtils1.getImageDirectory(application
					.selectedTheme.toString());
			// The first pair always loads its first image; later pairs reuse the previous pair's
			// second image unless an edit cleared bitmap1.
			if (position == 0) {
				Bitmap temp = LANTEDOR_ScalingUtilities.loadBitmap(getRealPathFromURI(this, Uri.parse(arrayList.get(position).toString())));
				Bitmap cropped = LANTEDOR_ScalingUtilities.scaleCenterCrop(temp,
						LANTEDOR_PreferenceManager.VIDEO_WIDTH,
						LANTEDOR_PreferenceManager.VIDEO_HEIGHT);
				bitmap1 = LANTEDOR_ScalingUtilities.ConvertSameSize(temp, cropped, LANTEDOR_PreferenceManager.VIDEO_WIDTH,
						LANTEDOR_PreferenceManager.VIDEO_HEIGHT, 1f, 0f);

				cropped.recycle();
				temp.recycle();
				System.gc();
			} else if (null == bitmap1 || bitmap1.isRecycled()) {
				Bitmap temp = LANTEDOR_ScalingUtilities.loadBitmap(getRealPathFromURI(this, Uri.parse(arrayList.get(position).toString())));
				Bitmap cropped = LANTEDOR_ScalingUtilities.scaleCenterCrop(temp,
						LANTEDOR_PreferenceManager.VIDEO_WIDTH,
						LANTEDOR_PreferenceManager.VIDEO_HEIGHT);
				bitmap1 = LANTEDOR_ScalingUtilities.ConvertSameSize(temp, cropped, LANTEDOR_PreferenceManager.VIDEO_WIDTH,
						LANTEDOR_PreferenceManager.VIDEO_HEIGHT, 1f, 0f);

				cropped.recycle();
				temp.recycle();
			}

			// The second image is loaded and scaled the same way as the first, so both match the
			// video size before the effect runs.
			Bitmap temp2 = LANTEDOR_ScalingUtilities.loadBitmap(getRealPathFromURI(this, Uri.parse(arrayList.get(position + 1).toString())));

			Bitmap cropped2 = LANTEDOR_ScalingUtilities.scaleCenterCrop(temp2,
					LANTEDOR_PreferenceManager.VIDEO_WIDTH,
					LANTEDOR_PreferenceManager.VIDEO_HEIGHT);
			bitmap2 = LANTEDOR_ScalingUtilities.ConvertSameSize(temp2, cropped2, LANTEDOR_PreferenceManager.VIDEO_WIDTH,
					LANTEDOR_PreferenceManager.VIDEO_HEIGHT, 1f, 0f);

			cropped2.recycle();
			temp2.recycle();
			System.gc();

			LANTEDOR_FinalMaskBitmap.resetMask();
			// Effects cycle through the theme's list by pair index: with three effects, pair 4
			// uses effect 1.
			LANTEDOR_FinalMaskBitmap.EFFECT effect = application.selectedTheme
					.getTheme()
					.get(position % application.selectedTheme.getTheme().size());
			effect.apply(bitmap1,
					bitmap2);

			Bitmap frame = null;

			for (int i = 0; i < LANTEDOR_FinalMaskBitmap.ANIMATED_FRAME; i++) {

				if (!isSameTheme())
					break;
				if (LANTEDOR_PreferenceManager.isBreak)
					break;

				// These named themes build each frame by compositing below; any other theme takes
				// the effect's own frame and resizes it.
				if (application.selectedTheme.toString()
						.equalsIgnoreCase("OPEN_DOOR")
						|| application.selectedTheme.toString()
								.equalsIgnoreCase("DIAMOND_OUT")
						|| application.selectedTheme.toString()
								.equalsIgnoreCase("SKEW_RIGHT_MEARGE")
						|| application.selectedTheme.toString()
								.equalsIgnoreCase("FOUR_TRIANGLE")
						|| application.selectedTheme.toString()
								.equalsIgnoreCase("CIRCLE_IN")
						|| application.selectedTheme.toString()
								.equalsIgnoreCase("SQUARE_OUT")
						|| application.selectedTheme.toString()
								.equalsIgnoreCase("LEAF")
						|| application.selectedTheme.toString()
								.equalsIgnoreCase("ECLIPSE_IN")
						|| application.selectedTheme.toString()
								.equalsIgnoreCase("DIAMOND_IN")) {

					Bitmap mask = Bitmap.createBitmap(LANTEDOR_PreferenceManager.VIDEO_WIDTH,
							LANTEDOR_PreferenceManager.VIDEO_HEIGHT, Bitmap.Config.ARGB_8888);
					Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
					// DST_OUT erases bitmap1's pixels wherever the effect mask is opaque, so when
					// the holed copy is later drawn over bitmap2, bitmap2 shows through those
					// holes.
					p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
					Canvas localCanvas = new Canvas(mask);
					localCanvas.drawBitmap(bitmap1, 0, 0, null);
					// If the mask is null, frame keeps the previous frame's bitmap, which may still be
					// null on the first frame.
					if (effect.getMasknew(LANTEDOR_PreferenceManager.VIDEO_WIDTH,
							LANTEDOR_PreferenceManager.VIDEO_HEIGHT, i) != null) {
						localCanvas.drawBitmap(effect.getMasknew(
								LANTEDOR_PreferenceManager.VIDEO_WIDTH, LANTEDOR_PreferenceManager.VIDEO_HEIGHT, i), 0, 0, p);

						Bitmap last = Bitmap.createBitmap(LANTEDOR_PreferenceManager.VIDEO_WIDTH,
								LANTEDOR_PreferenceManager.VIDEO_HEIGHT, Bitmap.Config.ARGB_8888);

						Canvas cs = new Canvas(last);
						cs.drawBitmap(bitmap2, 0, 0, null);
						cs.drawBitmap(mask, 0, 0, new Paint());
						frame = last;
					}

				} else {
					frame = LANTEDOR_BitmapCompression.getResizedBitmap(effect
							.getMask(bitmap1, bitmap2, i));
				}

				if (!isSameTheme())
					break;

				// Frames are numbered across the whole run, so frameIndex 7 becomes img00007.jpg;
				// an existing file with that name is replaced.
				File fileTemp = new File(file, String.format("img%05d.jpg",
						frameIndex++));
				try {
					if (fileTemp.exists())
						fileTemp.delete();
					OutputStream fos = new FileOutputStream(fileTemp);
					frame.compress(Bitmap.CompressFormat.JPEG, 100, fos);
					fos.close();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

				// Wait while edit mode is on; pick up the edited position or stop on break
				boolean isChange = false;
				// Busy-waits on the worker thread until edit mode is turned off; a min_pos other
				// than Integer.MAX_VALUE marks the edited image's position.
				while (application.isEditModeEnable) {
					if (application.min_pos != Integer.MAX_VALUE) {
						position = application.min_pos;
						isChange = true;
					}
					if (LANTEDOR_PreferenceManager.isBreak) {
						isImageComplete = true;
						stopSelf();
						return;
					}
				}

				// For example, with min_pos 3 while frames of pair 5 are being written,
				// restartPair is min(2, 5) = 2, so 60 entries stay in the list, position becomes 1
				// and the loop increment resumes at pair 2; an edit of image 0 clamps restartPair
				// to 0.
				if (isChange) {
					ArrayList<String> list = new ArrayList<>();
					list.addAll(application.videoImages);
					application.videoImages.clear();
					// Keeps the 30 entries of each pair before the edited image's first pair, or
					// before the pair being made when the edited image comes later.
					int restartPair = Math.max(0, Math.min(position - 1, (frameIndex - 1) / LANTEDOR_FinalMaskBitmap.ANIMATED_FRAME));

					int keptCount = Math.min(list.size(),
							restartPair * 30);
					for (int k = 0; k < keptCount; k++) {
						application.videoImages.add(list.get(k));
					}
					application.min_pos = Integer.MAX_VALUE;
					// Starts again at pair restartPair, overwriting its frames, with both images loaded anew.
					position = restartPair - 1;
					frameIndex = restartPair * LANTEDOR_FinalMaskBitmap.ANIMATED_FRAME;
					bitmap1 = null;
					continue pairs;
				}

				if (!isSameTheme())
					break;
				if (LANTEDOR_PreferenceManager.isBreak)
					break;

				// The path is added only after the theme and break checks pass, so a stopped run
				// leaves its last written file out of the list.
				application.videoImages.add(fileTemp.getAbsolutePath());

				// The pair's last frame is added 8 more times, so it appears 9 times in the list
				// and holds on screen; the progress formula counts 30 entries per pair.
				if (i == LANTEDOR_FinalMaskBitmap.ANIMATED_FRAME-1) {
					for (int l = 0; l < 8; l++) {
						if (!isSameTheme())
							break;
						if (LANTEDOR_PreferenceManager.isBreak)
							break;

						application.videoImages.add(fileTemp.getAbsolutePath());
					}
				}

				calculateProgress(position, i);

				// frameIndex counts on across pairs (an edit sets it back to its pair's first), so
				// this ends the inner loop only on the first pair after exactly ANIMATED_FRAME frames.
				if (frameIndex == LANTEDOR_FinalMaskBitmap.ANIMATED_FRAME) {
					break;
				}
			}
			// Sends the "com.servicecomplete" broadcast after the fourth pair when there are more
			// than four images, otherwise after the second pair; with exactly two images only pair
			// 0 exists, so it is not sent.
			if (arrayList.size() > 4) {
				if (position + 1 == 4) {

					sendBroadcast(new Intent("com.servicecomplete"));
				}
			} else {
				if (position + 1 == 2) {

					sendBroadcast(new Intent("com.servicecomplete"));
				}
			}

			check = true;
			// The second image becomes the next pair's first, so later pairs load only one new
			// image unless an edit forces a reload.
			bitmap1 = bitmap2;
		}

		isImageComplete = true;
		stopSelf();
		isSameTheme();

	}

	/**
	 * createImages checks this before each pair, around each frame and while repeating the last
	 * frame, so a theme change stops the run.
	 */
	private boolean isSameTheme() {
		return selectedTheme.equals(application.getCurrentTheme());
	}

	/**
	 * Computes the percentage on the worker thread and posts only its delivery to the main thread:
	 * 5 images give 4 × 30 = 120 expected entries, so 60 listed paths report 50; with no receiver
	 * registered the update is dropped.
	 */
	private void calculateProgress(final int position,
								   final int i) {

		final int progress = (int) (100.0f * application.videoImages.size() / ((totalImages - 1) * 30));
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {

			@Override
			public void run() {

				LANTEDOR_OnProgressReceiver receiver = application
						.getOnProgressReceiver();

				if (null != receiver)
					receiver.onImageProgressUpdate(progress);
			}
		});
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Resolves a content URI to a file path through MediaStore's DATA column, reading the first
	 * row; the cursor is closed in finally even when the lookup throws.
	 */
	public String getRealPathFromURI(Context context, Uri contentUri) {
		Cursor cursor = null;
		try {
			String[] proj = {MediaStore.Images.Media.DATA};
			cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			return cursor.getString(column_index);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
}
