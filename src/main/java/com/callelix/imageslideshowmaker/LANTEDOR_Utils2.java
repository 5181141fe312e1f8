package com.callelix.imageslideshowmaker;

/**
 * Shared state of the music choice: screen width, and the path and row of the track last picked in
 * the music list.
 */
public class LANTEDOR_Utils2 {
    public static int width;
    /**
     * Read by LANTEDOR_select_music and by callVideo, which copies this file.
     */
    public static String mFilename;
    public static int audioSelected;
}
