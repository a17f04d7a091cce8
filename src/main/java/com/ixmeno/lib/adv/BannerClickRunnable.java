/*
 * Runs the offline banner's click action off the UI thread. When connected it opens the market for
 * the ad's package and referrer; otherwise it hands the ad's wait bundle to AdWaitService with
 * action "wait_conn". The listener gets onLeftApplication in either case.
 */
package com.ixmeno.lib.adv;

import android.content.Intent;

import com.ixmeno.lib.adv.net.ConnectivityChecker;

/**
 * действие при клике на офлайн-баннер, выполняется в фоне
 */
class BannerClickRunnable implements Runnable {
	final BannerClickListener clickListener;
	
	BannerClickRunnable(BannerClickListener clickListener) {
		this.clickListener = clickListener;
	}
	
	@Override
	public void run() {
		if (ConnectivityChecker.isConnected(clickListener.banner.getContext())) {
			AdWaitService.openMarket(clickListener.banner.getContext(), clickListener.banner.offlineAd.getPackage(), clickListener.banner.offlineAd.getReferrer());
		} else {
			Intent intent = new Intent(clickListener.banner.getContext(), AdWaitService.class);
			intent.setAction("wait_conn");
			intent.putExtra("AdInfo", clickListener.banner.offlineAd.toWaitBundle(clickListener.banner.getContext()));
			// src 0 marks a banner click; the full-screen activity path sends 1.
			intent.putExtra("src", 0);
			clickListener.banner.getContext().startService(intent);
		}
		
		if (clickListener.banner.listener!=null) {
			clickListener.banner.listener.onLeftApplication(clickListener.banner.offlineAd.getPackage());
		}
	}
}
