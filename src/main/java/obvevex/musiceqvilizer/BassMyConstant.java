/*
 * Static ad helpers that do nothing unless BassConst.isShow is set. One interstitial is created on
 * the first call and kept in a static field, so every later call reuses it: it shows the ad when
 * one is loaded, or starts a load for a later call.
 */
package obvevex.musiceqvilizer;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class BassMyConstant {

	private static InterstitialAd bassinterstitialAd = null;

	/**
	 * Shows the interstitial when one is loaded, otherwise loads one for the next call.
	 */
	public static void showIntertitialAds(Context context) {
		if (!BassConst.isShow) {
			return;
		}
		if (bassinterstitialAd == null) {
			bassinterstitialAd = new InterstitialAd(context);
			bassinterstitialAd.setAdUnitId(context.getString(R.string.admob_interstitial));
		}
		// A first call only starts the load, so nothing shows until a later call finds the load
		// finished.
		if (bassinterstitialAd.isLoaded()) {
			bassinterstitialAd.show();
		} else {
			bassinterstitialAd.loadAd(new AdRequest.Builder().build());
		}
	}

	public static void loadfacebookAd(Context context) {
		if (BassConst.isShow) {
			new com.facebook.ads.InterstitialAd(context).loadAd();
		}
	}
}
