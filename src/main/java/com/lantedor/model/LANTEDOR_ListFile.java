package com.lantedor.model;

import android.net.Uri;

/**
 * One album row of the picker: the bucket, its cover image and the number of its images.
 */
public class LANTEDOR_ListFile {
    public String bucketId;
    public String bucketName;
    public int count;
    public int imgId;
    public Uri imgUri;
    public int limit;

    /**
     * get_Folder_Size returns limit. count has no getter here.
     */
    public LANTEDOR_ListFile(String bucketId, String bucketName, int count, int imgId, Uri imgUri, int limit) {
        this.bucketId = bucketId;
        this.bucketName = bucketName;
        this.count = count;
        this.imgId = imgId;
        this.imgUri = imgUri;
        this.limit = limit;
    }

    public Uri getFile_imgUri() {
        return imgUri;
    }

    public String getFile_bucketName() {
        return bucketName;
    }

    public int get_Folder_Size() {
        return limit;
    }
}
