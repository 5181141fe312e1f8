package com.lantedor.service;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.lantedor.utils.LANTEDOR_BitmapCompression;
import com.lantedor.utils.LANTEDOR_PreferenceManager;

/**
 * Loads photos and fits them to the video frame.
 */
public class LANTEDOR_ScalingUtilities {

	/** Decodes the file, halving its size while it stays at least as large as the video. */
	public static Bitmap loadBitmap(String filePath) {
		// The longer video side bounds both dimensions. For 1280x720 the target is 1280x1280, so
		// either orientation decodes large enough to crop.
		int target = Math.max(LANTEDOR_PreferenceManager.VIDEO_WIDTH, LANTEDOR_PreferenceManager.VIDEO_HEIGHT);
		return LANTEDOR_BitmapCompression.decodeSampledBitmapFromLocal(null, filePath, target, target);
	}

	/** Scales src to fill w x h, cutting off what overflows on either side. */
	public static Bitmap scaleCenterCrop(Bitmap src, int w, int h) {
		return LANTEDOR_BitmapCompression.scaleCenterCrop(src, w, h);
	}

	/**
	 * A new w x h frame on the background colour holding the cropped photo, zoomed by scale and turned
	 * by rotation degrees about the centre.
	 */
	public static Bitmap ConvertSameSize(Bitmap original, Bitmap cropped, int w, int h, float scale, float rotation) {
		Matrix m = new Matrix();
		// At scale 1 the cropped bitmap maps exactly onto w x h, stretched if its aspect differs.
		m.postScale(scale * w / cropped.getWidth(), scale * h / cropped.getHeight());
		// Keeps the scaled image centred. With w = 720 and scale 0.8 it is 576 wide, shifted by
		// 72.
		m.postTranslate((w - w * scale) / 2, (h - h * scale) / 2);
		// Rotation comes last, about the frame centre, after scaling and centring.
		m.postRotate(rotation, w / 2f, h / 2f);
		return draw(cropped, w, h, m);
	}

	private static Bitmap draw(Bitmap src, int w, int h, Matrix m) {
		Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		// The background shows wherever a scale below 1 or a rotation leaves the frame uncovered.
		canvas.drawColor(LANTEDOR_PreferenceManager.getBackgroundColor());
		canvas.drawBitmap(src, m, new Paint(Paint.FILTER_BITMAP_FLAG));
		return out;
	}
}
