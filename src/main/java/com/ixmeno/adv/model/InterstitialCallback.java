/*
 * Interstitial event hooks that AdMobInterstitialListener calls when a callback is set.
 */
package com.ixmeno.adv.model;

public interface InterstitialCallback {
	void onAdLoaded();
	void onAdFailed();
	void onAdClicked();
	void onAdOpened();
	void onAdClosed();
}
