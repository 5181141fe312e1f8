package com.lantedor.utils;

import android.os.Environment;

import java.io.File;

/**
 * The app's working folders under external storage: one frame folder per theme, the theme music
 * copy and the frame overlay.
 */
public class LANTEDOR_FileUtils1 {
	private static File APP_DIRECTORY;
	public static File TEMP_DIRECTORY_AUDIO;
	public static File frameFile;

	/** Called by the app object, so the folders follow the current external storage. */
	static void init() {
		// Until init runs, APP_DIRECTORY is null. The leading dot makes the folder hidden.
		APP_DIRECTORY = new File(Environment.getExternalStorageDirectory(), ".SlideshowWork");
		APP_DIRECTORY.mkdirs();
		TEMP_DIRECTORY_AUDIO = new File(APP_DIRECTORY, "temp");
		frameFile = new File(APP_DIRECTORY, "frame.png");
	}

	public static File getImageDirectory(String theme) {
		File dir = new File(APP_DIRECTORY, theme);
		// mkdirs is harmless when the folder already exists, so every call can make sure it is
		// there.
		dir.mkdirs();
		return dir;
	}

	public static void deleteThemeDir(String theme) {
		deleteFile(new File(APP_DIRECTORY, theme));
	}

	public static void deleteTempDir() {
		deleteFile(TEMP_DIRECTORY_AUDIO);
	}

	/**
	 * Children are deleted first because File.delete fails on a non-empty directory. Null or
	 * missing files are ignored.
	 */
	public static void deleteFile(File file) {
		if (file == null || !file.exists()) return;
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) deleteFile(child);
		}
		file.delete();
	}
}
