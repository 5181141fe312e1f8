/*
 * Holds process-wide slideshow settings: the theme, seconds per slide, chosen music, progress
 * receiver and the list of frame paths. The static video size fields are computed once, when the
 * class loads, from the system display metrics. Other state lives on the single object the
 * platform creates, which onCreate publishes as the static instance.
 */
package com.lantedor.utils;

import android.content.res.Resources;
import android.graphics.Color;

import com.lantedor.model.LANTEDOR_Extend;
import com.lantedor.service.LANTEDOR_MusicData;
import com.lantedor.service.LANTEDOR_OnProgressReceiver;
import com.lantedor.service.LANTEDOR_THEMES;

import java.util.ArrayList;

/**
 * The app object: the current theme, slide duration, music and the generated frame list.
 */
public class LANTEDOR_PreferenceManager extends LANTEDOR_Extend {
	/** Square video at the screen's width, made even for the encoder. */
	public static int VIDEO_WIDTH = Resources.getSystem().getDisplayMetrics().widthPixels / 2 * 2;
	/**
	 * Copies VIDEO_WIDTH, so the video is square; a 1081 px wide screen gives 1081 / 2 * 2 = 1080
	 * for both sides.
	 */
	public static int VIDEO_HEIGHT = VIDEO_WIDTH;
	public static volatile boolean isBreak;
	private static LANTEDOR_PreferenceManager instance;
	private static boolean isMusic;
	private static int counter;

	public LANTEDOR_THEMES selectedTheme = LANTEDOR_THEMES.values()[0];
	/**
	 * Starts as the first theme's toString, matching selectedTheme. setCurrentTheme changes only
	 * this string, not selectedTheme.
	 */
	private String currentTheme = selectedTheme.toString();
	private float second = 2.0f;
	private LANTEDOR_MusicData musicData;
	private LANTEDOR_OnProgressReceiver onProgressReceiver;
	public ArrayList<String> videoImages = new ArrayList<>();
	public volatile boolean isEditModeEnable;
	/**
	 * Starts at Integer.MAX_VALUE, above any list index.
	 */
	public volatile int min_pos = Integer.MAX_VALUE;
	public boolean isFromSdCardAudio;

	@Override
	public void onCreate() {
		super.onCreate();
		// The only place the static instance is set, so getInstance returns null until the
		// platform has created this object. The working folders are set up right after.
		instance = this;
		LANTEDOR_FileUtils1.init();
	}

	public static LANTEDOR_PreferenceManager getInstance() {
		return instance;
	}

	public String getCurrentTheme() {
		return currentTheme;
	}

	public void setCurrentTheme(String theme) {
		currentTheme = theme;
	}

	public float getSecond() {
		return second;
	}

	public void setSecond(float second) {
		this.second = second;
	}

	public LANTEDOR_MusicData getMusicData() {
		return musicData;
	}

	public void setMusicData(LANTEDOR_MusicData musicData) {
		this.musicData = musicData;
	}

	public void initArray() {
		// Replaces the list rather than clearing it, so code that still holds the old list keeps
		// its contents.
		videoImages = new ArrayList<>();
	}

	public LANTEDOR_OnProgressReceiver getOnProgressReceiver() {
		return onProgressReceiver;
	}

	public static int getBackgroundColor() {
		return Color.BLACK;
	}

	public static String getImageMode() {
		return "square";
	}

	public static void setisMusic(boolean music) {
		isMusic = music;
	}

	public static void setCounter(int count) {
		counter = count;
	}
}
