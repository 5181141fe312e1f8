/*
 * Groups a bucket id with its image count and the selectable images it holds.
 */
package com.lantedor.model;

import java.util.ArrayList;

public class LANTEDOR_SelectBucketImage {

    public String bucketid;
    public int count;
    public ArrayList<LANTEDOR_AlbumImageSelect> images;

}
