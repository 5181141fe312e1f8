/*
 * Callback contract for a download's start, completion, interruption or missing internet.
 */
package com.lantedor.service;

public interface LANTEDOR_MyDownloadListener {

	void onDownloadStarted(String filePath);

	void onDownloadCompleted(String pathUri);

	void onDownloadInterrupted();

	void isInternetNotAvailable();
}
