/*
 * Tests the home screen against a selection left over from an earlier run. setUp puts one uri in
 * the static selection and sets Utils.count to 1 before building, so the first test can show that
 * both are cleared on start. Each screen opened is read from the shadow's queue of started
 * activities, which getNextStartedActivity consumes in order.
 */
package com.callelix.imageslideshowmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.webkit.WebView;

import com.lantedor.model.LANTEDOR_Extend;
import com.lantedor.utils.LANTEDOR_Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

/** The home screen: clears an earlier selection, makes the output folder, opens picking, my creations and the popup items. */
@RunWith(RobolectricTestRunner.class)
public class LANTEDOR_MainActivityTest {

    private ActivityController<LANTEDOR_MainActivity> controller;
    private LANTEDOR_MainActivity activity;

    @Before
    public void setUp() {
        DeviceHost.start();
        // A stale entry that the activity is expected to remove.
        LANTEDOR_Extend.Final_Selected_Image.add("content://media/external/images/media/1");
        LANTEDOR_Utils.count = 1;
        controller = Robolectric.buildActivity(LANTEDOR_MainActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        DeviceHost.stop();
    }

    @Test
    public void startOpensPickingWithAFreshSelection() {
        assertEquals(0, LANTEDOR_Extend.Final_Selected_Image.size());
        assertEquals(0, LANTEDOR_Utils.count);
        assertTrue(new File(Environment.getExternalStorageDirectory(), "SlideshowMaker").isDirectory());

        // getNextStartedActivity removes the intent it returns, so the second call sees the screen
        // opened by the mycreation tap.
        activity.findViewById(R.id.start).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LANTEDOR_ImageSelectActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("isfrom", false));
        activity.findViewById(R.id.mycreation).performClick();
        assertEquals(LANTEDOR_VideoList.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void holdsTheScreenAwakeOnlyWhileInFront() {
        DeviceHost.checkWakeLockHeldWhileResumed(controller);
    }

    @Test
    public void popupItemsShareRateOpenPrivacyAndMoreApps() {
        Intent[] started = new Intent[4];
        int[] items = {R.id.llSetting, R.id.llRate, R.id.llPrivacy, R.id.llMore};
        // For each item the popup is opened with iv_more, idled so it shows, tapped, and checked
        // to be dismissed. The items map to the indexes of started: 0 share, 1 rate, 2 privacy and
        // 3 more apps.
        for (int n = 0; n < items.length; n++) {
            activity.findViewById(R.id.iv_more).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(activity.pwindow.isShowing());
            activity.pwindow.getContentView().findViewById(items[n]).performClick();
            assertTrue(!activity.pwindow.isShowing());
            started[n] = shadowOf(activity).getNextStartedActivity();
        }
        // Share goes through a chooser. Rate and more apps are view intents whose data strings are
        // compared.
        assertEquals(Intent.ACTION_CHOOSER, started[0].getAction());
        assertEquals("http://play.google.com/store/apps/details?id=com.callelix.imageslideshowmaker", started[1].getDataString());
        assertEquals("https://play.google.com/store/apps/developer?id=com.callelix.imageslideshowmaker", started[3].getDataString());
        assertEquals(LANTEDOR_PrivacyPolicyActivity.class.getName(), started[2].getComponent().getClassName());

        // Builds the privacy screen from the recorded intent and checks that its WebView loaded
        // the privacy_link string resource.
        Activity privacy = Robolectric.buildActivity(LANTEDOR_PrivacyPolicyActivity.class, started[2]).setup().get();
        assertEquals(privacy.getString(R.string.privacy_link),
                shadowOf((WebView) privacy.findViewById(R.id.webView)).getLastLoadedUrl());
    }
}
