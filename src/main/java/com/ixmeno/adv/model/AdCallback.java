/*
 * Banner event hooks that AdMobBannerListener calls when a callback is set.
 */
package com.ixmeno.adv.model;

public interface AdCallback {
	void onAdLoaded();
	void onAdFailed();
	void onAdClicked();
}
