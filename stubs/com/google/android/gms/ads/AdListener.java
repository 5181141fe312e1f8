// A stand-in for Google Mobile Ads' AdListener, written from the app's calls.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }
}
