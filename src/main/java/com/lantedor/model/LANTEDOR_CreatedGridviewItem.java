/*
 * One created video for a grid: name, original path and Uri string are final, while duration (in
 * dura) and date stay mutable. Constructor arguments follow a different order.
 */
package com.lantedor.model;

import java.util.Date;

public class LANTEDOR_CreatedGridviewItem {

    public final String video_name;
    public final String video_original_path;
    public final String video_uri;
    public long dura;
    public Date date;

    public LANTEDOR_CreatedGridviewItem(long duration, Date date, String video_name, String video_uri, String video_original_path) {
        this.dura = duration;
        this.date = date;
        this.video_name = video_name;
        this.video_uri = video_uri;
        this.video_original_path = video_original_path;
    }
}
