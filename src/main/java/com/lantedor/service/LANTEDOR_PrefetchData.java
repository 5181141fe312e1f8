/*
 * Checks connectivity when constructed, fetches a folder's image URLs on a background thread if
 * online, then reports the list or the offline state on the UI thread.
 */
package com.lantedor.service;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Looper;

/**
 * Fetches image URLs for a folder in the background and reports back to the activity, which must
 * implement LANTEDOR_onDataLoad or the constructor throws ClassCastException.
 */
public class LANTEDOR_PrefetchData extends AsyncTask<Void, Void, Void> {
	String imageUrls[];
	boolean available;
	LANTEDOR_onDataLoad loadInterface;
	Activity activity;
	String folderName;

	public LANTEDOR_PrefetchData(Activity activity, String folderName) {
		this.activity = activity;
		// Connectivity is sampled once, on the constructing thread; doInBackground and
		// onPostExecute reuse this value.
		available = isNetworkAvailable();
		loadInterface = (LANTEDOR_onDataLoad) activity;
		this.folderName = folderName;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Void doInBackground(Void... params) {
		// The worker thread gets a Looper if it has none, before the URL fetch runs.
		if (Looper.myLooper() == null) {
			Looper.prepare();
		}
		if (!available)
			return null;

		imageUrls = new LANTEDOR_URLsearch().get_url_as_asked(folderName);

		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		// One callback fires: the URL array when online, otherwise isInternetAvailable(false).
		if (available)
			loadInterface.onlistLoaded(imageUrls);
		else
			loadInterface.isInternetAvailable(available);

	}

	private boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) activity
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager
				.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}
}
