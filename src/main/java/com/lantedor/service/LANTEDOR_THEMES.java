/*
 * Enumerates the slideshow themes, each pairing a thumbnail drawable, a raw music resource and one
 * or more transition effects. MIXED lists four effects; every other theme uses just the effect of
 * the same name. Each constant keeps its effects in its own list, and getTheme returns that same
 * list every time.
 */
package com.lantedor.service;

import com.callelix.imageslideshowmaker.R;
import com.lantedor.service.LANTEDOR_FinalMaskBitmap.EFFECT;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Slideshow themes: the transition effects, the thumbnail and the default music of each.
 */
public enum LANTEDOR_THEMES {
	/**
	 * The only theme with several effects, in this order: circle in, diamond out, open door, leaf.
	 */
	MIXED(R.drawable.theme_mixed, R.raw.theme_mixed, EFFECT.CIRCLE_IN, EFFECT.DIAMOND_OUT, EFFECT.OPEN_DOOR, EFFECT.LEAF),
	OPEN_DOOR(R.drawable.theme_open_door, R.raw.theme_open_door, EFFECT.OPEN_DOOR),
	DIAMOND_OUT(R.drawable.theme_diamond_out, R.raw.theme_diamond_out, EFFECT.DIAMOND_OUT),
	SKEW_RIGHT_MEARGE(R.drawable.theme_skew_right_mearge, R.raw.theme_skew_right_mearge, EFFECT.SKEW_RIGHT_MEARGE),
	FOUR_TRIANGLE(R.drawable.theme_four_triangle, R.raw.theme_four_triangle, EFFECT.FOUR_TRIANGLE),
	CIRCLE_IN(R.drawable.theme_circle_in, R.raw.theme_circle_in, EFFECT.CIRCLE_IN),
	SQUARE_OUT(R.drawable.theme_square_out, R.raw.theme_square_out, EFFECT.SQUARE_OUT),
	LEAF(R.drawable.theme_leaf, R.raw.theme_leaf, EFFECT.LEAF),
	ECLIPSE_IN(R.drawable.theme_eclipse_in, R.raw.theme_eclipse_in, EFFECT.ECLIPSE_IN),
	DIAMOND_IN(R.drawable.theme_diamond_in, R.raw.theme_diamond_in, EFFECT.DIAMOND_IN);

	private final int drawable;
	private final int music;
	private final ArrayList<EFFECT> effects;

	LANTEDOR_THEMES(int drawable, int music, EFFECT... effects) {
		this.drawable = drawable;
		this.music = music;
		// Wrapped in a new ArrayList, so the list is resizable. It is shared by every caller of
		// getTheme, so a change made by one caller is seen by all later ones.
		this.effects = new ArrayList<>(Arrays.asList(effects));
	}

	public ArrayList<EFFECT> getTheme() {
		return effects;
	}

	public int getThemeDrawable() {
		return drawable;
	}

	public int getThemeMusic() {
		return music;
	}
}
