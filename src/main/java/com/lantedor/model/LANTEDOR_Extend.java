/*
 * Application subclass whose static fields share state app-wide: chosen image paths, positions as
 * strings, a temporary position and URL, a grid-update flag and a count.
 */
package com.lantedor.model;

import android.app.Application;

import java.util.ArrayList;

public class LANTEDOR_Extend extends Application {

    public static ArrayList<String> Final_Selected_Image=new ArrayList<String>();
    public static ArrayList<String> Final_POS=new ArrayList<String>();
    public static int Temp_Position;
    public static String Temp_URL;
    public static boolean updateOnGrid;
    public static int count;

}
