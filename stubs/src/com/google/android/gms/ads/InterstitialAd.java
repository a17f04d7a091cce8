// Stand-in for the ad network SDK's interstitial (com.google.android.gms.ads), not the real SDK:
// every load answers "no fill" on the main looper, so isLoaded() stays false and show() has
// nothing to show.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class InterstitialAd {
	private AdListener listener;
	private String adUnitId;

	public InterstitialAd(Context context) {
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void loadAd(AdRequest request) {
		Log.i("InterstitialAd stand-in", "load " + adUnitId + ": no fill");
		new Handler(Looper.getMainLooper()).post(() -> {
			if (listener != null) {
				listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
			}
		});
	}

	public boolean isLoaded() {
		return false;
	}

	public void show() {
	}
}
