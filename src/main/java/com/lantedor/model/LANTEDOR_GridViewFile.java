/*
 * Wraps a single image Uri, set at construction and returned by getFile_imgUri.
 */
package com.lantedor.model;

import android.net.Uri;

public class LANTEDOR_GridViewFile {

	public Uri imgUri;

	public Uri getFile_imgUri(){
		return imgUri;}

	public LANTEDOR_GridViewFile(Uri imgUri){
		this.imgUri=imgUri;
	}
}
