// A stand-in for Google Mobile Ads' AdRequest, written from the app's calls: an empty request.
package com.google.android.gms.ads;

public class AdRequest {
}
