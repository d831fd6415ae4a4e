// Stand-in for the Google Mobile Ads SDK's AdListener (the ad network is not reachable here).
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
