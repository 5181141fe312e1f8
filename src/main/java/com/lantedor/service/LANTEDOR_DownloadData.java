/*
 * Fetches thumb.png, frame.png and dimen.txt from under url, on a background thread. They go into
 * a folder under the app's files directory named after the last path segment of url. If thumb or
 * frame fails, the folder is removed and the task reports failure; a missing dimen.txt is
 * tolerated. On success, back on the main thread, it records the folder as the online frame in the
 * shared utils and recreates the activity, unless the activity is finishing.
 */
package com.lantedor.service;

import android.app.Activity;
import android.os.AsyncTask;

import com.lantedor.utils.LANTEDOR_Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads an online frame (thumb.png, frame.png, dimen.txt) into files/VideoFrame/<name>/,
 * marks it as the chosen frame and recreates the activity, which then lists and applies it.
 */
public class LANTEDOR_DownloadData extends AsyncTask<Void, Void, Boolean> {
	private static final String[] FILES = {"thumb.png", "frame.png", "dimen.txt"};
	Activity activity;
	String url;
	File folder;

	public LANTEDOR_DownloadData(Activity activity, String url) {
		this.activity = activity;
		this.url = url;
		// The folder name is the text after the last '/': for ".../frames/gold" it is
		// files/VideoFrame/gold.
		folder = new File(activity.getFilesDir() + "/VideoFrame", url.substring(url.lastIndexOf('/') + 1));
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		folder.mkdirs();
		for (String name : FILES) {
			// Downloads stop at the first required failure, so a failed thumb.png skips the other
			// two.
			if (!download(url + "/" + name, new File(folder, name)) && !name.equals("dimen.txt")) {
				deleteFolder();
				return false;
			}
		}
		return true;
	}

	private boolean download(String from, File to) {
		try {
			HttpURLConnection con = (HttpURLConnection) new URL(from).openConnection();
			con.setConnectTimeout(10000);
			con.setReadTimeout(10000);
			// Any response other than 200 counts as failure, and no file is written.
			if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
				con.disconnect();
				return false;
			}
			InputStream in = con.getInputStream();
			FileOutputStream out = new FileOutputStream(to);
			byte[] buffer = new byte[8192];
			int read;
			while ((read = in.read(buffer)) > 0) {
				out.write(buffer, 0, read);
			}
			out.close();
			in.close();
			con.disconnect();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			// A partly written file is removed so a broken image is not left behind.
			to.delete();
			return false;
		}
	}

	private void deleteFolder() {
		// Deletes only the folder's direct files; folder.delete then succeeds only if the folder
		// is empty.
		File[] files = folder.listFiles();
		if (files != null) {
			for (File f : files) {
				f.delete();
			}
		}
		folder.delete();
	}

	@Override
	protected void onPostExecute(Boolean done) {
		// isFinishing keeps a closing activity from being recreated.
		if (done && !activity.isFinishing()) {
			LANTEDOR_Utils.isFromOnlineFrame = true;
			LANTEDOR_Utils.onlineFramePath = folder.getAbsolutePath();
			activity.recreate();
		}
	}
}
