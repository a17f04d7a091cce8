/*
 * Reports AdMob banner events: each handled event sends an event code to AdConfig.notifyEvent,
 * tracks an Analytics event labelled by network and context class, then forwards to the optional
 * AdCallback. Open, close and show events are ignored. createAdRequest builds the request that
 * both banners and interstitials load with.
 */
package com.ixmeno.adv.ads.admob;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.ixmeno.ads.AdConfig;
import com.ixmeno.stats.AdConstants;
import com.ixmeno.adv.model.AdCallback;
import com.ixmeno.adv.model.AdNetwork;
import com.ixmeno.adv.model.AdType;
import com.ixmeno.lib.adv.AdEventListener;
import com.ixmeno.lib.core.analytics.Analytics;
import com.ixmeno.lib.notify.Clock;

public class AdMobBannerListener extends AdEventListener {

	private final AdNetwork network = AdNetwork.ADMOB;
	private final AdType adType = AdType.Banner;

	protected Context context;
	private final String contextName;
	private final String contextSimpleName;
	private AdCallback callback;
	public boolean loaded = false;

	public AdMobBannerListener(Context context, AdCallback callback) {
		this.context = context;
		contextName = this.context.getClass().getName();
		contextSimpleName = this.context.getClass().getSimpleName();
		this.callback = callback;
	}

	/**
	 * Builds a fresh request with a fixed list of test devices; AdView and InterstitialAd call
	 * this for every load.
	 */
	public static AdRequest createAdRequest() {
		return new AdRequest.Builder()
		        .addTestDevice("45402DDDDE583B5D626FF28BFF2C4AF3")
		        .addTestDevice("C8DE3A67D08326DE727B1770F76C0AC2")
		        .addTestDevice("8C2A32B93858B1B4F5CD990A46E76DDB")
		        .addTestDevice("222054D4350EB430CD626139D26C4B89")
		        .build();
	}

	@Override
	public void onAdFailedToLoad(int errorCode) {
		/* Notify stats of failed load */
		AdConfig.notifyEvent(network, adType, 100);
		Analytics.trackEvent(AdConstants.network + "_" + network.getCode(),
				"ad failed load",
				contextName,
				1L);
		if (callback != null)
			callback.onAdFailed();
	}

	@Override
	public void onLeftApplication(String network) {
		/* Notify stats of user's click on ad */
		AdConfig.notifyEvent(this.network, adType, 103);
		// A non-null network marks an offline source: for "xyz" the label is AdConstants.network +
		// "_offline_xyz", while null makes it end in this listener's own code, "adm".
		Analytics.trackEvent(AdConstants.network + "_" + (network != null ? "offline_" + network : this.network.getCode()),
				"ad click",
				contextName,
				1L);
		Analytics.recordEvent("adv.click", contextSimpleName, Clock.currentTimeMillis());
		if (callback != null)
			callback.onAdClicked();
	}

	@Override
	public void onLoaded(String network) {
		/* Notify stats of succeeded load */
		AdConfig.notifyEvent(this.network, adType, 101);
		AdConfig.notifyEvent(this.network, adType, 102);
		loaded = true;
		Analytics.trackEvent(AdConstants.network + "_" + (network != null ? ("offline_" + network) : this.network.getCode()),
				"ad received",
				contextName,
				1L);
		if (callback != null)
			callback.onAdLoaded();
	}

	@Override
	public void onClosed(String network) {
	}

	@Override
	public void onOpened(String network) {
	}

	@Override
	public void onShowOnline() {
	}

	@Override
	public void onShowOffline() {
	}
}
