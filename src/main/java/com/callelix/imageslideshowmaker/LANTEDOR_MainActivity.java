/*
 * Runs the app's home screen. It sizes its views from the display, prepares the storage folder and
 * clears selection state left in static fields. It also holds a wake lock between onResume and
 * onPause. Ads load only after a consent step: with no stored consent flag, a live network and a
 * user inside the EEA, the ConsentSDK check runs first and goToMain starts loading once it
 * answers. The start and creations buttons each show their own interstitial if it has loaded and
 * open the next screen when it closes, otherwise they open it at once. The more button opens a
 * popup whose rows this activity's onClick handles.
 */
package com.callelix.imageslideshowmaker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.lantedor.model.LANTEDOR_Extend;
import com.lantedor.utils.LANTEDOR_Utils;
import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;

public class LANTEDOR_MainActivity extends Activity implements View.OnClickListener {
    /**
     * askPermissions both checks and requests these permissions as one batch.
     */
    private static final String[] PERMISSION = new String[]{
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.INTERNET",
            "android.permission.ACCESS_NETWORK_STATE",
            "android.permission.newWakeLock",
            "com.google.android.c2dm.permission.RECEIVE"};

    /**
     * Public static request code; askPermissions sends its request with 1 instead, so only a
     * request made with this value reaches the second branch of onRequestPermissionsResult.
     */
    public static int MY_REQUEST_CODE = 123;

    ImageView start, mycreation, iv_more, iv_logo;
    RelativeLayout layoutToolbar;
    int height;
    int width;
    /**
     * Holds the most recently opened popup; onClick can dismiss it because onClick is wired only
     * to rows of that popup, after this field is set.
     */
    PopupWindow pwindow;
    PowerManager.WakeLock wl;

    AdView adView;
    /**
     * interstitialAd1 gates the start button and interstitialAd2 the creations button; all three
     * stay null until goToMain runs, which is why the click handlers check for null.
     */
    InterstitialAd interstitialAd, interstitialAd1, interstitialAd2;
    private ConsentSDK consentSDK;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.lantedor_activity_main);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The permission dialog is asynchronous, so the setup below goes on without waiting for
        // the user's answer.
        askPermissions();
        FindId();

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        height = metrics.heightPixels;
        width = metrics.widthPixels;

        // SetLayout reads the views bound by FindId, so it must come after it.
        SetLayout();
        CreateFolder();

        // Empties selection state kept in static fields of other classes and resets the shared
        // counter, so each visit to this screen starts with no images picked.
        if (LANTEDOR_Extend.Final_Selected_Image.size() > 0)
            LANTEDOR_Extend.Final_Selected_Image.clear();

        if (LANTEDOR_ImageSelectActivity.selectedImage.size() > 0)
            LANTEDOR_ImageSelectActivity.selectedImage.clear();
        LANTEDOR_Utils.count = 0;

        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        // The lock is created here, acquired in onResume and released in onPause, so it holds the
        // screen awake while this activity is in front.
        wl = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "DoNjfdhotDimScreen");

        // Must come before the consent check below, which uses consentSDK.
        initConsentSDK(this);

        if (!isConsentDone() && isNetworkAvailable() && ConsentSDK.isUserLocationWithinEea(this)) {//if consent not done, check for consent
            consentSDK.checkConsent(new ConsentSDK.ConsentCallback() {
                @Override
                public void onResult(boolean isRequestLocationInEeaOrUnknown) {// remember that consent was handled, then load ads
                    setPref();
                    // Closes the dialog that the library keeps in a static field of its Builder,
                    // before the ads begin loading.
                    ConsentSDK.Builder.dialog.dismiss();
                    goToMain();
                }
            });
        } else {
            // Consent already stored, offline, or outside the EEA: ads load straight away without
            // asking.
            goToMain();
        }
    }

    public void CreateFolder() {
        // The path is the external storage root plus the folder name from string resources; the
        // exists check makes later launches skip mkdirs, which also creates any missing parent
        // folders.
        File file = new File(Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.foldername));
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    public void FindId() {
        start = findViewById(R.id.start);
        mycreation = findViewById(R.id.mycreation);
        iv_more = findViewById(R.id.iv_more);
        iv_more.setOnClickListener(OnClickMore);
        iv_logo = findViewById(R.id.iv_logo);
        layoutToolbar = findViewById(R.id.layoutToolbar);

        start.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (interstitialAd1 != null && interstitialAd1.isLoaded()) {
                    // The listener is attached at tap time, so the next screen opens only after
                    // the user closes the ad, not while the ad covers the screen.
                    interstitialAd1.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            Intent i = new Intent(LANTEDOR_MainActivity.this,
                                    LANTEDOR_ImageSelectActivity.class);
                            i.putExtra("isfrom", true);
                            startActivity(i);
                        }
                    });
                    interstitialAd1.show();

                } else {
                    // No ad is ready (not loaded yet, still loading, or consent still pending), so
                    // the screen opens straight away.
                    Intent i = new Intent(LANTEDOR_MainActivity.this,
                            LANTEDOR_ImageSelectActivity.class);
                    i.putExtra("isfrom", true);
                    startActivity(i);
                }

            }
        });

        mycreation.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same pattern as the start button, using its own interstitial and opening the
                // video list.
                if (interstitialAd2 != null && interstitialAd2.isLoaded()) {
                    interstitialAd2.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            startActivity(new Intent(
                                    LANTEDOR_MainActivity.this,
                                    LANTEDOR_VideoList.class));
                        }
                    });
                    interstitialAd2.show();

                } else {
                    startActivity(new Intent(LANTEDOR_MainActivity.this,
                            LANTEDOR_VideoList.class));
                }
            }
        });
    }

    View.OnClickListener OnClickMore = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // A new popup is built on every tap and replaces the field, so onClick always
            // dismisses the latest one.
            pwindow = new PopupWindow(LANTEDOR_MainActivity.this);
            pwindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            View popupView = getLayoutInflater().inflate(R.layout.lantedor_pop_window, null, false);
            pwindow.setContentView(popupView);

            LinearLayout llSetting = popupView
                    .findViewById(R.id.llSetting);
            LinearLayout llRate = popupView
                    .findViewById(R.id.llRate);
            LinearLayout llPrivacy = popupView
                    .findViewById(R.id.llPrivacy);
            LinearLayout llMore = popupView
                    .findViewById(R.id.llMore);

            ImageView textView1 = popupView
                    .findViewById(R.id.textView1);
            ImageView textView2 = popupView
                    .findViewById(R.id.textView2);
            ImageView textView3 = popupView
                    .findViewById(R.id.textView3);
            ImageView textView4 = popupView
                    .findViewById(R.id.textView4);

            LinearLayout main = popupView.findViewById(R.id.main);

            DisplayMetrics metrics = getResources().getDisplayMetrics();
            // Icon size scales from a 1080 by 1920 reference: on a 720 by 1280 screen, 61*720/1080
            // gives 40 and 66*1280/1920 gives 44 pixels. Multiplying before dividing keeps integer
            // division from truncating small ratios to zero.
            int width = 61 * metrics.widthPixels / 1080;
            int height = 66 * metrics.heightPixels / 1920;

            LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(width, height);
            // The margin is a fixed 40 pixels and does not scale with the screen.
            layout.leftMargin = 40;

            textView1.setLayoutParams(layout);
            textView2.setLayoutParams(layout);
            textView4.setLayoutParams(layout);
            textView3.setLayoutParams(layout);

            // All four rows go to this activity's onClick, which tells them apart by view id.
            llSetting.setOnClickListener(LANTEDOR_MainActivity.this);
            llRate.setOnClickListener(LANTEDOR_MainActivity.this);
            llPrivacy.setOnClickListener(LANTEDOR_MainActivity.this);
            llMore.setOnClickListener(LANTEDOR_MainActivity.this);

            // Focusable plus outside-touchable lets a tap outside the popup, or the back key,
            // close it.
            pwindow.setFocusable(true);
            pwindow.setWindowLayoutMode(
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
            pwindow.setOutsideTouchable(true);

            // Anchored under the more button and shifted 20 pixels down.
            pwindow.showAsDropDown(v, 0, 20);
        }
    };

    public void askPermissions() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            // Request the permissions only when LANTEDOR_Utils.checkPermission returns nonzero.
            // Runtime requests exist only from Android M onward; older versions grant them at
            // install time.
            if (LANTEDOR_Utils.checkPermission(PERMISSION, this) != 0) {
                requestPermissions(PERMISSION, 1);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Ids arrive here only from the four popup rows registered in OnClickMore.
        switch (view.getId()) {

            case R.id.llSetting:
                // This row shares a plain-text message with the app name and a store link built
                // from the package name, through the system chooser.
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent
                        .putExtra(
                                Intent.EXTRA_TEXT,
                                "Try this awesome application "
                                        + getResources().getString(
                                        R.string.app_name)
                                        + " .click the link to download now http://play.google.com/store/apps/details?id="
                                        + getPackageName());
                startActivity(Intent.createChooser(sendIntent,
                        "Share using"));
                pwindow.dismiss();
                break;

            case R.id.llRate:
                pwindow.dismiss();
                // Opens the store page for this package id in whatever app handles the link.
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                break;

            case R.id.llPrivacy:
                pwindow.dismiss();
                startActivity(new Intent(LANTEDOR_MainActivity.this, LANTEDOR_PrivacyPolicyActivity.class));
                break;

            case R.id.llMore:
                pwindow.dismiss();
                // Builds the developer page link from the package name.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=" + getPackageName())));
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 1 is the batch sent by askPermissions.
        if (requestCode == 1) {
            for (int i : grantResults) {
            }
        }
        if (requestCode == MY_REQUEST_CODE) {
            int result = grantResults[0];
        }
    }

    @Override
    public void onBackPressed() {
        // Sends the user to the home screen in a fresh task, then super.onBackPressed finishes
        // this activity so it is not left on the back stack.
        Intent i = new Intent(Intent.ACTION_MAIN);
        i.addCategory(Intent.CATEGORY_HOME);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each acquire here is matched by the release in onPause, which keeps the
        // reference-counted lock balanced across repeated pause and resume cycles.
        wl.acquire();
    }

    @Override
    protected void onPause() {
        super.onPause();
        wl.release();
    }

    void SetLayout() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // The reference layout is 1080 by 1920, so 1080*w/1080 is the full width; on a 720 by 1280
        // screen the toolbar becomes 720 by 100 (150*1280/1920).
        int width = 1080 * metrics.widthPixels / 1080;
        int height = 150 * metrics.heightPixels / 1920;
        LinearLayout.LayoutParams toolbarParams = new LinearLayout.LayoutParams(width, height);
        this.layoutToolbar.setLayoutParams(toolbarParams);

        // The same scaling gives 606 by 513 on a 720 by 1280 screen, because integer division
        // drops the fractions of 606.67 and 513.33.
        int logowidth = 910 * metrics.widthPixels / 1080;
        int logoheight = 770 * metrics.heightPixels / 1920;
        LinearLayout.LayoutParams logoParams = new LinearLayout.LayoutParams(logowidth, logoheight);
        logoParams.gravity = Gravity.CENTER;
        iv_logo.setLayoutParams(logoParams);

        int moreWidth = 150 * metrics.widthPixels / 1080;
        int moreHeight = 150 * metrics.heightPixels / 1920;
        RelativeLayout.LayoutParams moreParams = new RelativeLayout.LayoutParams(moreWidth, moreHeight);
        moreParams.rightMargin = 14;
        // The rule pins the more button to the parent's right edge, with a fixed 14-pixel gap.
        moreParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        iv_more.setLayoutParams(moreParams);

        int startWidth = 290 * metrics.widthPixels / 1080;
        int startHeight = 290 * metrics.heightPixels / 1920;
        RelativeLayout.LayoutParams startParams = new RelativeLayout.LayoutParams(startWidth, startHeight);
        // Start and creations get the same size and rules, each sitting at the top center of
        // whichever RelativeLayout holds it.
        startParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        startParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        start.setLayoutParams(startParams);

        int creationWidth = 290 * metrics.widthPixels / 1080;
        int creationHeight = 290 * metrics.heightPixels / 1920;
        RelativeLayout.LayoutParams creationParams = new RelativeLayout.LayoutParams(creationWidth, creationHeight);
        creationParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        creationParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mycreation.setLayoutParams(creationParams);
    }

    private void loadInterstitial() {
        // Each loader makes a fresh ad object with the fullscreen unit id and the request from
        // ConsentSDK.getAdRequest. Loading is asynchronous, so isLoaded stays false until it
        // finishes.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.fullscreen_id));
        interstitialAd.loadAd(ConsentSDK.getAdRequest(this));
    }

    private void loadInterstitial1() {
        interstitialAd1 = new InterstitialAd(this);
        interstitialAd1.setAdUnitId(getString(R.string.fullscreen_id));
        interstitialAd1.loadAd(ConsentSDK.getAdRequest(this));
    }

    private void loadInterstitial2() {
        interstitialAd2 = new InterstitialAd(this);
        interstitialAd2.setAdUnitId(getString(R.string.fullscreen_id));
        interstitialAd2.loadAd(ConsentSDK.getAdRequest(this));
    }

    private void initConsentSDK(Context context) {
        //initiate consent obj
        consentSDK = new ConsentSDK.Builder(this)
                .addCustomLogTag("CUSTOM_TAG")
                .addPrivacyPolicy(getString(R.string.privacy_link))
                .addPublisherId(getString(R.string.publisher_id))
                .build();
    }

    /**
     * Builds all three interstitials and the banner with the consent-aware request. Until this
     * runs, the start and creations buttons find no interstitial and open their screens at once.
     */
    private void goToMain() {
        loadInterstitial();
        loadInterstitial2();
        loadInterstitial1();
        loadBanner();
    }

    void setPref() {
        // Works with isConsentDone through the consentpreff file and isDone key; apply writes to
        // disk in the background but updates the in-memory value at once.
        SharedPreferences.Editor editor = getSharedPreferences("consentpreff", MODE_PRIVATE).edit();
        editor.putBoolean("isDone", true);
        editor.apply();
    }

    boolean isConsentDone() {
        SharedPreferences pref = getSharedPreferences("consentpreff", MODE_PRIVATE);
        // Defaults to false, so a first run, or one after app data is cleared, goes through the
        // consent check.
        return pref.getBoolean("isDone", false);
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // With no active network the result is null, which counts as offline.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    private void loadBanner() {
        // The banner view comes from the layout set in onCreate, so this must run after
        // setContentView.
        adView = findViewById(R.id.adView);
        adView.loadAd(ConsentSDK.getAdRequest(this));
    }
}
