/*
 * Bundles a created video's name, path, duration, size and content Uri. The constructor stores its
 * five arguments in that order, and each getter returns one field unchanged. Duration and size are
 * strings, not numbers.
 */
package com.lantedor.model;

import android.net.Uri;

public class LANTEDOR_CraeteVideoData {

    public String videoname;
    public String videopath;
    public String videoduration;
    public String videosize;
    public Uri uri;

    public LANTEDOR_CraeteVideoData(String videoname, String videopath, String videoduration,String videosize,Uri uri){

        this.videoname=videoname;
        this.videopath=videopath;
        this.videoduration=videoduration;
        this.videosize=videosize;
        this.uri=uri;
    }

    public String getVideoName(){

          return videoname;
    }

    public String getVideoPath(){
        return videopath;
    }

    public String getDuration(){
        return videoduration;
    }

    public String getSize(){
        return videosize;
    }

    public Uri getURI(){
        return uri;
    }
}
