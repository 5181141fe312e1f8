/*
 * Static fields the screens share, plus helpers that read the system display metrics. The width
 * and height fields are captured once, when the class loads. getScreenWidth and getScreenHeight
 * read the metrics on every call, so the fields keep their first values while the methods follow
 * any later change.
 */
package com.lantedor.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;

import com.lantedor.model.LANTEDOR_SelectBucketImage;

import java.util.ArrayList;

/**
 * Shared state of the screens (selection, chosen frame, filter and seconds) and screen helpers.
 */
public class LANTEDOR_Utils {

    public static ArrayList<LANTEDOR_SelectBucketImage> bucketImages = new ArrayList<LANTEDOR_SelectBucketImage>();
    public static int count = 0;
    public static int textFont = 0;
    public static int width = getScreenWidth();
    public static int height = getScreenHeight();
    /**
     * Both start at -1, below any valid index.
     */
    public static int filterIndex = -1;
    public static int framePosition = -1;
    public static int go = 0;
    public static String themeName = null;
    public static Bitmap bitmap = null;
    public static boolean isFromOnlineFrame = false;
    public static String onlineFramePath = null;

    private static DisplayMetrics metrics() {
        return Resources.getSystem().getDisplayMetrics();
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    public static int dpToPx(int dp) {
        // Rounds to the nearest pixel: 8 dp at density 2.75 gives 22.
        return Math.round(dp * metrics().density);
    }

    /** Answers 0 when every permission is granted, else the number of missing ones. */
    public static int checkPermission(String[] permissions, Activity activity) {
        // With an empty array the loop never runs and 0 comes back, the same as when every
        // permission is granted.
        int missing = 0;
        for (String permission : permissions) {
            if (activity.checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing++;
            }
        }
        return missing;
    }
}
