/*
 * One gallery bucket: its id, name, image count, plus one image's Uri and id.
 */
package com.lantedor.model;

import android.net.Uri;

public class LANTEDOR_GallaryAlbum {

    public String bucketId;
    public String bucketName;
    public int count;
    public Uri imgUri;
    public int imgId;

}
