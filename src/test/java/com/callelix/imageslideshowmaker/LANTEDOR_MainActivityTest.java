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

import java.io.File;

/** The home screen: clears an earlier selection, makes the output folder, opens picking and the privacy screen. */
@RunWith(RobolectricTestRunner.class)
public class LANTEDOR_MainActivityTest {

    private LANTEDOR_MainActivity activity;

    @Before
    public void setUp() {
        DeviceHost.start();
        LANTEDOR_Extend.Final_Selected_Image.add("content://media/external/images/media/1");
        LANTEDOR_Utils.count = 1;
        activity = Robolectric.buildActivity(LANTEDOR_MainActivity.class).setup().get();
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

        activity.findViewById(R.id.start).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LANTEDOR_ImageSelectActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("isfrom", false));
    }

    @Test
    public void popupPrivacyItemOpensThePrivacyScreen() {
        activity.findViewById(R.id.iv_more).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.pwindow.isShowing());

        activity.pwindow.getContentView().findViewById(R.id.llPrivacy).performClick();
        assertTrue(!activity.pwindow.isShowing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LANTEDOR_PrivacyPolicyActivity.class.getName(), next.getComponent().getClassName());

        Activity privacy = Robolectric.buildActivity(LANTEDOR_PrivacyPolicyActivity.class, next).setup().get();
        assertEquals(privacy.getString(R.string.privacy_link),
                shadowOf((WebView) privacy.findViewById(R.id.webView)).getLastLoadedUrl());
    }
}
