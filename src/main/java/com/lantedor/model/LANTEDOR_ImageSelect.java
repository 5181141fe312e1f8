/*
 * Describes one chosen image with its index, media id, position, Uri string, crop index and two
 * source flags, isFb and isDropBox. Fields are public, and each getter returns its field
 * unchanged.
 */
package com.lantedor.model;

public class LANTEDOR_ImageSelect {
    public int indexId;
    public int imgId;
    public int imgPos;
    public String imgUri;
    public int cropIndex;
    public boolean isFb;
    public boolean isDropBox;

    public int getindexId(){
        return indexId;
    }
    public int getImgId(){
        return imgId;
    }
    public String getImgUri(){
        return imgUri;
    }
    public int getCropIndex(){
        return cropIndex;
    }
    public boolean getIsFb(){
        return isFb;
    }

    public boolean getIsDropBox(){
        return isDropBox;
    }

    public int getImgPos(){
        return imgPos;
    }
}
