/*
 * Holds a track's duration and title as public fields, with no behaviour.
 */
package com.lantedor.service;

public class LANTEDOR_MusicData {
	public int track_duration;
	public String track_Title;
}
