// A stand-in for Google Mobile Ads' InterstitialAd, written from the app's calls: no ad ever loads,
// so isLoaded() answers false and the app takes its own no-ad path.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void setAdListener(AdListener listener) {
    }

    /**
     * Does nothing, even when called.
     */
    public void show() {
    }
}
