package com.lantedor.model;

/**
 * Rectangle in px where the photo is drawn inside a frame overlay.
 */
public class LANTEDOR_FramePointSet {
	public int left;
	public int top;
	/**
	 * These are a size, not the right and bottom edges.
	 */
	public int width;
	public int height;
}
