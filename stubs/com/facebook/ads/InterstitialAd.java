// Stand-in for the Audience Network SDK's InterstitialAd (the ad network is not reachable here):
// no ad is ever filled.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void loadAd() {
    }
}
