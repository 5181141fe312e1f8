/*
 * Holds one gallery image's id, content Uri, position and index.
 */
package com.lantedor.model;

import android.net.Uri;

public class LANTEDOR_AlbumImage {

    public int imgId;
    public Uri imgUri;
    public int imgPos;
    public int index;

}
