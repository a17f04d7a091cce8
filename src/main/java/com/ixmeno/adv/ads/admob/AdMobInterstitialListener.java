/*
 * Reports AdMob interstitial events: loads, opens, failures and clicks each send an event code to
 * AdConfig.notifyEvent, most also track an Analytics event tagged with the context's simple class
 * name, and every handled event is forwarded to the optional InterstitialCallback. Show events do
 * nothing.
 */
package com.ixmeno.adv.ads.admob;

import android.content.Context;

import com.ixmeno.ads.AdConfig;
import com.ixmeno.stats.AdConstants;
import com.ixmeno.adv.model.AdNetwork;
import com.ixmeno.adv.model.AdType;
import com.ixmeno.adv.model.InterstitialCallback;
import com.ixmeno.lib.adv.AdEventListener;
import com.ixmeno.lib.core.analytics.Analytics;
import com.ixmeno.lib.notify.Clock;
import com.ixmeno.lib.notify.Logger;

public class AdMobInterstitialListener extends AdEventListener {

	private final AdNetwork network = AdNetwork.ADMOB;
	private final AdType adType = AdType.Interstitial;

	private Context context;
	private String contextSimpleName;
	private InterstitialCallback callback;

	/**
	 * The callback may be null, as InterstitialAd passes for its first listener; events are then
	 * only logged and reported.
	 */
	public AdMobInterstitialListener(Context context, InterstitialCallback callback) {
		this.context = context;
		contextSimpleName = this.context.getClass().getSimpleName();
		this.callback = callback;
	}

	@Override
	public void onLoaded(String network) {
		Logger.info("INT.AD: onAdLoaded");
		/* Notify stats of succeeded load */
		AdConfig.notifyEvent(this.network, adType, 101);
		Analytics.trackEvent(AdConstants.network + "_" + (network != null ? ("offline_" + network) : this.network.getCode()),
				"int ad received",
				contextSimpleName,
				1L);
		if (callback != null)
			callback.onAdLoaded();
	}

	@Override
	public void onOpened(String network) {
		Logger.info("INT.AD: onAdOpened");
		/* Notify stats of intended show of ad */
		AdConfig.notifyEvent(this.network, adType, 102);
		if (callback != null)
			callback.onAdOpened();
	}

	@Override
	public void onAdFailedToLoad(int errorCode) {
		Logger.info("INT.AD: onAdFailedToLoad");
		/* Notify stats of failed load */
		AdConfig.notifyEvent(network, adType, 100);
		Analytics.trackEvent(AdConstants.network + "_" + network.getCode(),
				"int ad failed load",
				contextSimpleName,
				1L);
		if (callback != null)
			callback.onAdFailed();
	}

	@Override
	public void onLeftApplication(String network) {
		Logger.info("INT.AD: onAdLeftApplication");
		/* Notify stats of user's click on ad */
		AdConfig.notifyEvent(this.network, adType, 103);
		String tag = contextSimpleName;
		// Same label rule as onLoaded: a non-null network gives AdConstants.network + "_offline_"
		// + network, and null falls back to "adm".
		Analytics.trackEvent(AdConstants.network + "_" + (network != null ? ("offline_" + network) : this.network.getCode()),
				"int ad click",
				tag,
				1L);
		Analytics.recordEvent("adv_int.click", tag, Clock.currentTimeMillis());
		if (callback != null)
			callback.onAdClicked();
	}

	@Override
	public void onClosed(String network) {
		Logger.info("INT.AD: onAdClosed");
		// Closing sends no stats; it only reaches the callback.
		if (callback != null)
			callback.onAdClosed();
	}

	@Override
	public void onShowOnline() {
	}

	@Override
	public void onShowOffline() {
	}
}
