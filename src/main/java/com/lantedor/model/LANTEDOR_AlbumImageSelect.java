/*
 * A selectable image with its size; imgPos starts at -1.
 */
package com.lantedor.model;

import android.net.Uri;

public class LANTEDOR_AlbumImageSelect {
    public Integer imgId;
    public Uri imgUri;
    public int imgPos=-1;
    public int width;
    public int height;

}
