package com.lantedor.service;

/**
 * One frame of the frame strip: its image path, and whether it is on this device (false: still to download).
 */
public class LANTEDOR_HsItem {
	public String path;
	public boolean isAvailable;

	public LANTEDOR_HsItem(String path, boolean isAvailable) {
		this.path = path;
		this.isAvailable = isAvailable;
	}
}
