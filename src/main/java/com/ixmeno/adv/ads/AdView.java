/*
 * A FrameLayout that, for an ADMOB config, creates a banner through AdsManager, adds it as its
 * only child and starts loading it during construction; for other networks it stays empty. destroy
 * detaches and destroys that banner.
 */
package com.ixmeno.adv.ads;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ixmeno.adv.model.AdCallback;
import com.ixmeno.adv.model.AdUnitConfig;
import com.ixmeno.adv.ads.admob.AdMobBannerListener;
import com.ixmeno.adv.ads.admob.AdMobConfig;
import com.ixmeno.lib.adv.AdsManager;
import com.ixmeno.lib.adv.AdBannerView;

public class AdView extends FrameLayout {

	private AdBannerView adView;

	public AdView(Activity activity, AdCallback callback, AdUnitConfig config) {
		super(activity);

		switch (config.getNetwork()) {
		case ADMOB:
			initAdView(activity, callback, config);
			break;
		case UNKNOWN:
			break;
		default:
			break;
		}
	}

	/**
	 * Requires config to be an AdMobConfig for the size cast; the listener is attached only when a
	 * callback exists, and loadAd runs last, after the banner has its size and is in the layout.
	 */
	private void initAdView(Activity activity, AdCallback callback, AdUnitConfig config) {
		AdsManager.init(this.getContext());
		adView = AdsManager.createBanner(config.bannerStats.id, null);
		if (callback != null)
			adView.setAdListener(new AdMobBannerListener(activity, callback));
		adView.setAdSize(((AdMobConfig)config).adSize);
		addView(adView);
		adView.loadAd(AdMobBannerListener.createAdRequest());
	}

	public void destroy() {
		if (adView != null) {
			((ViewGroup)adView.getParent()).removeView(adView);
			adView.destroy();
		}
	}
}
