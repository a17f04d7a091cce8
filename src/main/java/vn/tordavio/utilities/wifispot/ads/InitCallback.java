/*
 * Carries the interstitial flag and intent extras through ad-manager initialisation, then restores
 * interstitial state before loading the banner.
 */
package vn.tordavio.utilities.wifispot.ads;

import android.os.Bundle;

import com.ixmeno.ads.InitListener;

class InitCallback implements InitListener {
	final AdController owner;
	final boolean showOnLoad;
	final Bundle bundle;
	InitCallback(AdController owner, boolean showInterstitialOnLoad, Bundle extras) {
		this.owner = owner;
		this.showOnLoad = showInterstitialOnLoad;
		this.bundle = extras;
	}

	@Override
	public void onInitFinished() {
		// Extras may be null; with showOnLoad set, no interstitial is loaded then.
		owner.restoreState(this.showOnLoad, this.bundle);

		owner.loadBanner();
	}

}
