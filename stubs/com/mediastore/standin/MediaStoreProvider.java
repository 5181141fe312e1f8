/*
 * Every query walks external storage again and adds or refreshes rows, so a file shows up as soon
 * as it is on disk; the device's media store learns of files only through its scanner or an
 * insert. No row is ever removed, even when its file is gone.
 */
package com.mediastore.standin;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.List;

/**
 * Stand-in for the device's media store (authority "media"), for the host. Each query indexes the
 * files under external storage, hidden folders left out as the device's scanner does, into an
 * in-memory SQLite table: images (jpg, jpeg, png) under
 * content://media/external/images/media, videos (mp4) under .../video/media, audio (mp3, m4a, wav)
 * under .../audio/media. Durations come from ffprobe, a video's thumbnail is a frame taken by ffmpeg.
 */
public class MediaStoreProvider extends ContentProvider {

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, kind TEXT, _data TEXT UNIQUE,"
                + " _display_name TEXT, title TEXT, _size INTEGER, bucket_id INTEGER, bucket_display_name TEXT,"
                + " width INTEGER, height INTEGER, duration INTEGER, date_added INTEGER, mime_type TEXT)");
        for (String kind : new String[]{"images", "video", "audio"}) {
            db.execSQL("CREATE VIEW " + kind + " AS SELECT * FROM files WHERE kind = '" + kind + "'");
        }
        return true;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String kind = kind(uri);
        if (kind == null) return null;
        index(Environment.getExternalStorageDirectory());
        if (uri.getPathSegments().size() > 3) {
            selection = "_id = ?" + (selection == null ? "" : " AND (" + selection + ")");
            String[] args = new String[selectionArgs == null ? 1 : selectionArgs.length + 1];
            args[0] = uri.getLastPathSegment();
            if (selectionArgs != null) System.arraycopy(selectionArgs, 0, args, 1, selectionArgs.length);
            selectionArgs = args;
        }
        return db.query(kind, projection, selection, selectionArgs, null, null, sortOrder);
    }

    /**
     * Only _data is read from the values, and the other columns are filled from the file on disk,
     * whereas the device's media store keeps the values it is given.
     */
    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        String kind = kind(uri);
        String path = values == null ? null : values.getAsString("_data");
        if (kind == null || path == null) return null;
        return ContentUris.withAppendedId(uri, add(new File(path), kind));
    }

    /**
     * A collection URI gives null here, where the device's media store gives a directory MIME
     * type.
     */
    @Override
    public String getType(Uri uri) {
        return uri.getPathSegments().size() > 3 ? column(uri, "mime_type") : null;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        String path = column(uri, "_data");
        if (path == null) throw new FileNotFoundException(uri.toString());
        return ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException {
        String type = getType(uri);
        if (type == null || !type.startsWith("video/") || !mimeTypeFilter.startsWith("image/")) {
            return super.openTypedAssetFile(uri, mimeTypeFilter, opts);
        }
        try {
            File jpg = File.createTempFile("frame", ".jpg", getContext().getCacheDir());
            run("ffmpeg", "-y", "-v", "error", "-i", column(uri, "_data"), "-frames:v", "1", jpg.getPath());
            return new AssetFileDescriptor(ParcelFileDescriptor.open(jpg, ParcelFileDescriptor.MODE_READ_ONLY),
                    0, AssetFileDescriptor.UNKNOWN_LENGTH);
        } catch (Exception e) {
            throw new FileNotFoundException(e.toString());
        }
    }

    /**
     * Deletes nothing and reports 0 rows, as update below does too; the device's media store
     * removes or changes the matching rows.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    /** Length of an audio or video file in ms, read with ffprobe (0 when it has none). */
    public static int durationMs(File f) {
        try {
            return (int) Math.round(Double.parseDouble(run("ffprobe", "-v", "error", "-show_entries",
                    "format=duration", "-of", "default=nw=1:nk=1", f.getPath()).trim()) * 1000);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** Runs a command, returns its output; throws when it fails. */
    public static String run(String... cmd) {
        try {
            Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = p.getInputStream()) {
                in.transferTo(out);
            }
            if (p.waitFor() != 0) throw new RuntimeException(String.join(" ", cmd) + ": " + out);
            return out.toString();
        } catch (java.io.IOException | InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    private static String kind(Uri uri) {
        List<String> s = uri.getPathSegments();
        return s.size() >= 3 && s.get(2).equals("media") && s.get(1).matches("images|video|audio") ? s.get(1) : null;
    }

    private static String kindOf(String name) {
        String n = name.toLowerCase();
        if (n.matches(".*\\.(jpg|jpeg|png)")) return "images";
        if (n.endsWith(".mp4")) return "video";
        if (n.matches(".*\\.(mp3|m4a|wav)")) return "audio";
        return null;
    }

    private static String mimeOf(String name) {
        String n = name.toLowerCase();
        return n.endsWith(".png") ? "image/png" : n.endsWith(".mp4") ? "video/mp4" : n.endsWith(".mp3") ? "audio/mpeg"
                : n.endsWith(".m4a") ? "audio/mp4" : n.endsWith(".wav") ? "audio/x-wav" : "image/jpeg";
    }

    private String column(Uri uri, String column) {
        try (Cursor c = db.rawQuery("SELECT " + column + " FROM files WHERE _id = ?", new String[]{uri.getLastPathSegment()})) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    private void index(File dir) {
        File[] files = dir.listFiles();
        if (files == null) return;
        for (File f : files) {
            if (f.isDirectory()) {
                if (!f.isHidden()) index(f);
            }
            else if (kindOf(f.getName()) != null) add(f, kindOf(f.getName()));
        }
    }

    /** The file's row id: a new row, or the known one (refreshed when the file's size changed). */
    private long add(File f, String kind) {
        String path = f.getAbsolutePath();
        long id = -1;
        try (Cursor c = db.rawQuery("SELECT _id, _size FROM files WHERE _data = ?", new String[]{path})) {
            if (c.moveToFirst()) {
                if (c.getLong(1) == f.length()) return c.getLong(0);
                id = c.getLong(0);
            }
        }
        String name = f.getName();
        File parent = f.getAbsoluteFile().getParentFile();
        ContentValues v = new ContentValues();
        v.put("kind", kind);
        v.put("_data", path);
        v.put("_display_name", name);
        v.put("title", name.lastIndexOf('.') > 0 ? name.substring(0, name.lastIndexOf('.')) : name);
        v.put("_size", f.length());
        v.put("bucket_id", parent.getAbsolutePath().toLowerCase().hashCode());
        v.put("bucket_display_name", parent.getName());
        v.put("date_added", f.lastModified() / 1000);
        v.put("mime_type", mimeOf(name));
        if (kind.equals("images")) {
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, o);
            v.put("width", o.outWidth);
            v.put("height", o.outHeight);
        } else if (f.isFile()) {
            v.put("duration", durationMs(f));
        }
        if (id < 0) return db.insert("files", null, v);
        db.update("files", v, "_id = ?", new String[]{"" + id});
        return id;
    }
}
