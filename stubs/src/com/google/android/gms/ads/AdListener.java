// Stand-in for the ad network SDK's listener (com.google.android.gms.ads), not the real SDK: only
// the members this app calls.
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdLoaded() {
	}

	public void onAdOpened() {
	}

	public void onAdClosed() {
	}

	public void onAdLeftApplication() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}
}
