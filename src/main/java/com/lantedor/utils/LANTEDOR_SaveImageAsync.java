/*
 * Copies the selected photos to a temp folder as numbered JPEGs on a background thread. Each entry
 * is resolved from a URI to a file path and decoded with a power-of-two subsample for the screen
 * width. It is then turned upright by its EXIF data, centre-cropped to a square in square mode,
 * and written at quality 90. Once the loop ends, the listener is called on the UI thread if one
 * was set with onUpdateListener before execute.
 */
package com.lantedor.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;

import com.lantedor.model.LANTEDOR_Extend;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Saves each selected photo, fitted for the chosen mode (square: centre-cropped to the screen
 * width; otherwise whole), into VideoMaker/temp, then tells the listener on the UI thread.
 */
public class LANTEDOR_SaveImageAsync extends AsyncTask<Void, Void, Void> {

    public interface onUpdateAdapter {
        void onBitmapSaved();
    }

    private final Context mContext;
    private final boolean mSquare;
    private final ArrayList<String> mImages;
    private onUpdateAdapter mListener;

    public LANTEDOR_SaveImageAsync(Context context, boolean square) {
        mContext = context;
        mSquare = square;
        // Copies the shared selection, so later changes to it do not affect a save that is already
        // running.
        mImages = new ArrayList<String>(LANTEDOR_Extend.Final_Selected_Image);
    }

    public void onUpdateListener(onUpdateAdapter listener) {
        mListener = listener;
    }

    @Override
    protected Void doInBackground(Void... params) {
        File folder = new File(Environment.getExternalStorageDirectory().getPath() + "/VideoMaker/temp");
        folder.mkdirs();
        // The screen width in pixels is the target for both sides; 1080 gives 1080 x 1080 squares.
        int size = LANTEDOR_Utils.getScreenWidth();
        for (int n = 0; n < mImages.size(); n++) {
            String path = getPath(Uri.parse(mImages.get(n)));
            // Unresolved entries are skipped, but n still advances, so file numbers keep the
            // selection's positions and can have gaps.
            if (path == null) {
                continue;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            options.inSampleSize = LANTEDOR_BitmapCompression.calculateInSampleSize(options, size, size);
            options.inJustDecodeBounds = false;
            // adjustImageOrientation passes a null decode straight through, and the check below
            // then skips that image.
            Bitmap bitmap = LANTEDOR_BitmapCompression.adjustImageOrientation(new File(path), BitmapFactory.decodeFile(path, options));
            if (bitmap == null) {
                continue;
            }
            if (mSquare) {
                bitmap = LANTEDOR_BitmapCompression.scaleCenterCrop(bitmap, size, size);
            }
            try {
                // The five-digit index keeps the names sorted by position: item 7 becomes
                // image_00007.jpg.
                FileOutputStream out = new FileOutputStream(new File(folder, String.format(Locale.US, "image_%05d.jpg", n)));
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                out.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Recycled even when writing failed, which frees the pixel memory before the next
            // decode.
            bitmap.recycle();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        if (mListener != null) {
            mListener.onBitmapSaved();
        }
    }

    /**
     * A URI with no scheme or the file scheme is used as a path directly. Otherwise the MediaStore
     * DATA column of the first row is read, and null is returned when there is no cursor or no
     * row.
     */
    private String getPath(Uri uri) {
        if (uri.getScheme() == null || "file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = mContext.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor == null) {
            return null;
        }
        String path = cursor.moveToFirst() ? cursor.getString(0) : null;
        cursor.close();
        return path;
    }
}
