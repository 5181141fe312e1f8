/*
 * Callbacks for video progress, image-frame percentages and the finished video's path.
 */
package com.lantedor.service;

public interface LANTEDOR_OnProgressReceiver {
	

	void onVideoProgressUpdate(int progress);

	public void onImageProgressUpdate(int progress);
	
	public void onProgressFinish(String video_path);
}
