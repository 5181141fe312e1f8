package com.lantedor.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Static helpers that decode photos at about the size they are shown, turn them upright and fit
 * them to the screen or the video.
 */
public class LANTEDOR_BitmapCompression {

    /** The largest power of two that keeps both sides of the decoded image at least reqWidth x reqHeight. */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // The result is the largest power of two that keeps both decoded sides at or above the
        // request.
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        // Images already within the request keep a sample size of 1 and decode at full size.
        if (height > reqHeight || width > reqWidth) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;
            // Starting from half the size stops the loop before a side drops below the request.
            // For example, 4000x3000 with a 1080x1080 request gives halves of 2000x1500: size 1
            // passes, size 2 gives 750, which is below 1080, so 2 is returned and the image
            // decodes at 2000x1500.
            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /** Rotates the bitmap as the file's EXIF orientation says; returns it unchanged otherwise. */
    public static Bitmap adjustImageOrientation(File file, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int orientation;
        try {
            orientation = new ExifInterface(file.getAbsolutePath()).getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        } catch (IOException e) {
            // If the EXIF block cannot be read, the bitmap is kept as decoded instead of failing
            // the whole photo.
            return bitmap;
        }
        int degrees;
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                degrees = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                degrees = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                degrees = 270;
                break;
            // Normal, undefined and mirrored orientations all return the same bitmap instance.
            default:
                return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // This builds a new bitmap and leaves the source untouched. For 90 and 270 degrees, width
        // and height swap.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** Scales the bitmap to cover newWidth x newHeight and cuts away what overhangs, centred. */
    public static Bitmap scaleCenterCrop(Bitmap source, int newWidth, int newHeight) {
        int sourceWidth = source.getWidth();
        int sourceHeight = source.getHeight();
        // Taking the larger ratio makes both sides reach the target. For 2000x1500 into 1080x1080,
        // the scale is max(0.54, 0.72) = 0.72, so a 1500x1500 square is cut at x offset 250.
        float scale = Math.max((float) newWidth / sourceWidth, (float) newHeight / sourceHeight);
        // The min keeps rounding from asking for more pixels than the source has.
        int cropWidth = Math.min(sourceWidth, Math.round(newWidth / scale));
        int cropHeight = Math.min(sourceHeight, Math.round(newHeight / scale));
        Bitmap cropped = Bitmap.createBitmap(source, (sourceWidth - cropWidth) / 2, (sourceHeight - cropHeight) / 2, cropWidth, cropHeight);
        return Bitmap.createScaledBitmap(cropped, newWidth, newHeight, true);
    }

    /** Scales the bitmap, keeping its aspect ratio, to fit within the video's square. */
    public static Bitmap getResizedBitmap(Bitmap bm) {
        int width = bm.getWidth();
        int height = bm.getHeight();
        // Taking the smaller ratio makes both sides fit. For a 1080 video, a 2000x1500 image has
        // scale 0.54 and becomes 1080x810.
        float scale = Math.min((float) LANTEDOR_PreferenceManager.VIDEO_WIDTH / width,
                (float) LANTEDOR_PreferenceManager.VIDEO_HEIGHT / height);
        // A floor of 1 stops a very thin image from scaling to a zero side, which
        // createScaledBitmap rejects.
        int newWidth = Math.max(1, Math.round(width * scale));
        int newHeight = Math.max(1, Math.round(height * scale));
        // When no change is needed, the same instance is returned, so callers must not recycle it
        // as if it were a copy.
        if (newWidth == width && newHeight == height) {
            return bm;
        }
        return Bitmap.createScaledBitmap(bm, newWidth, newHeight, true);
    }

    /** Decodes an asset, subsampled for reqWidth x reqHeight; throws when the asset cannot be opened. */
    public static Bitmap decodeSampledBitmapFromAssets(Context context, String assetPath, int reqWidth, int reqHeight) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the size and allocates no pixels.
        options.inJustDecodeBounds = true;
        InputStream in = context.getAssets().open(assetPath);
        BitmapFactory.decodeStream(in, null, options);
        // The first decode has used up the stream, so the asset is opened again for the real
        // decode.
        in.close();
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        in = context.getAssets().open(assetPath);
        Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
        in.close();
        return bitmap;
    }

    /** Decodes a file, subsampled for reqWidth x reqHeight; null when it cannot be decoded. */
    public static Bitmap decodeSampledBitmapFromLocal(Context context, String filePath, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Bounds only; the second decode below returns null when the file cannot be read.
        BitmapFactory.decodeFile(filePath, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filePath, options);
    }
}
