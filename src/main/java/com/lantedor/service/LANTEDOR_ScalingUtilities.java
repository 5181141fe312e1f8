package com.lantedor.service;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.lantedor.utils.LANTEDOR_PreferenceManager;

/**
 * Loads photos and fits them to the video frame.
 */
public class LANTEDOR_ScalingUtilities {

	/** Decodes the file, halving its size while it stays at least as large as the video. */
	public static Bitmap loadBitmap(String filePath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		int target = Math.max(LANTEDOR_PreferenceManager.VIDEO_WIDTH, LANTEDOR_PreferenceManager.VIDEO_HEIGHT);
		int sample = 1;
		while (Math.min(options.outWidth, options.outHeight) / (sample * 2) >= target) {
			sample *= 2;
		}
		options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(filePath, options);
	}

	/** Scales src to fill w x h, cutting off what overflows on either side. */
	public static Bitmap scaleCenterCrop(Bitmap src, int w, int h) {
		float scale = Math.max((float) w / src.getWidth(), (float) h / src.getHeight());
		Matrix m = new Matrix();
		m.postScale(scale, scale);
		m.postTranslate((w - src.getWidth() * scale) / 2, (h - src.getHeight() * scale) / 2);
		return draw(src, w, h, m);
	}

	/**
	 * A new w x h frame on the background colour holding the cropped photo, zoomed by scale and turned
	 * by rotation degrees about the centre.
	 */
	public static Bitmap ConvetrSameSize(Bitmap original, Bitmap cropped, int w, int h, float scale, float rotation) {
		Matrix m = new Matrix();
		m.postScale(scale * w / cropped.getWidth(), scale * h / cropped.getHeight());
		m.postTranslate((w - w * scale) / 2, (h - h * scale) / 2);
		m.postRotate(rotation, w / 2f, h / 2f);
		return draw(cropped, w, h, m);
	}

	private static Bitmap draw(Bitmap src, int w, int h, Matrix m) {
		Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		canvas.drawColor(LANTEDOR_PreferenceManager.getBackgroundColor());
		canvas.drawBitmap(src, m, new Paint(Paint.FILTER_BITMAP_FLAG));
		return out;
	}
}
