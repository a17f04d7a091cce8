/*
 * Wraps one interstitial, created through AdsManager only for ADMOB configs. Callers construct it,
 * call loadAd, then check isReady before show; each load uses a request from
 * AdMobBannerListener.createAdRequest, and events arrive through AdMobInterstitialListener.
 */
package com.ixmeno.adv.ads;

import android.app.Activity;

import com.ixmeno.adv.model.AdUnitConfig;
import com.ixmeno.adv.model.InterstitialCallback;
import com.ixmeno.adv.ads.admob.AdMobBannerListener;
import com.ixmeno.adv.ads.admob.AdMobInterstitialListener;
import com.ixmeno.lib.adv.AdsManager;
import com.ixmeno.lib.adv.AdMode;
import com.ixmeno.lib.adv.AdvancedInterstitial;
import com.ixmeno.lib.notify.Logger;

/**
 * Wraps one interstitial. For non-ADMOB configs it stays unset, so loadAd and isReady return
 * false and getMode null.
 */
public class InterstitialAd {

	private AdvancedInterstitial interstitial;

	/**
	 * Static, so it holds the activity from the most recent ADMOB setup across every instance, and
	 * loadAd on any instance checks that one.
	 */
	private static Activity activity;

	public InterstitialAd(Activity activity, InterstitialCallback callback, AdUnitConfig config, Boolean bypassPolicy) {
		Logger.info("INT.AD: creating " + config.getNetwork());
		switch (config.getNetwork()) {
		case ADMOB:
			setupAd(activity, callback, config, bypassPolicy);
			break;
		case UNKNOWN:
			break;
		default:
			break;
		}
	}

	private void setupAd(Activity activity, InterstitialCallback callback, AdUnitConfig config, Boolean bypassPolicy) {
		InterstitialAd.activity = activity;

		AdsManager.init(activity.getApplicationContext());
		// This listener has no callback, so stats are reported either way; when a callback is
		// given, setListener below adds one that also forwards events to the caller.
		interstitial = AdsManager.createInterstitial(config.interstitialStats.id, new AdMobInterstitialListener(activity, null));
		interstitial.setBypassPolicy(bypassPolicy);

		if (callback != null)
			interstitial.setListener(new AdMobInterstitialListener(activity, callback));
	}

	public boolean loadAd() {
		boolean canLoad = false;
		Logger.info("INT.AD: loading");
		// Needs a shared activity that exists and is not finishing, plus a set-up interstitial;
		// true means a load request was issued, not that an ad arrived.
		if (!(activity == null || activity.isFinishing()) && (interstitial != null)) {
			Logger.info("INT.AD: loading google ad");
			interstitial.loadAd(AdMobBannerListener.createAdRequest());
			canLoad = true;
		}
		return canLoad;
	}

	public AdMode getMode() { return interstitial != null ? interstitial.getMode() : null; }

	public boolean isReady() {
		return interstitial != null ? interstitial.isReady() : false;
	}

	public void show() { if (interstitial != null) interstitial.show(); }
}
