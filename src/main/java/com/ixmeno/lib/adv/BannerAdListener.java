/*
 * Relays AdMob banner events to the banner's AdEventListener and drives the switch between AdMob
 * and offline display. A load failure while online switches the banner to an offline image. A
 * successful load while not online switches back to AdMob, postponed when a rotation animation is
 * pending.
 */
package com.ixmeno.lib.adv;

import android.util.Log;

import com.google.android.gms.ads.AdListener;

class BannerAdListener extends AdListener {
	final AdBannerView banner;
	
	BannerAdListener(AdBannerView banner) {
		this.banner = banner;
	}
	
	@Override
	public void onAdClosed() {
		Log.d("AD VIEW", "onAdClosed");
		if (banner.listener!=null) {
			banner.listener.onAdClosed();
		}        	
	}
	
	@Override
	public void onAdFailedToLoad(int errorCode) {
		Log.d("AD VIEW", "onAdFailedToLoad: " + AdsManager.errorMessage(errorCode));
		// In ONLINE mode a failure falls back to an offline image instead of being reported; in
		// other modes the error code is passed on to the listener.
		if (banner.adMode==AdMode.ONLINE) {
			if (banner.listener!=null) {
				banner.listener.onShowOffline();
			}
			banner.showOffline();
		}else{
			if (banner.listener!=null) {
				banner.listener.onAdFailedToLoad(errorCode);
			}
		}
	}
	
	@Override
	public void onAdLeftApplication() {
		Log.d("AD VIEW", "onAdLeftApplication");
		if (banner.listener!=null) {
			banner.listener.onAdLeftApplication();
		}        	
	}
	
	@Override
	public void onAdOpened() {
		Log.d("AD VIEW", "onAdOpened");
		if (banner.listener!=null) {
			banner.listener.onAdOpened();
		}        	
	}
	
	@Override
	public void onAdLoaded() {
		Log.d("AD VIEW", "onAdLoaded");
		if (banner.adMode!=AdMode.ONLINE){
			Log.d("AD VIEW", "switching to admob show.");
			if (banner.pendingView!=null){
				Log.d("AD VIEW", "animation detected. delayed show by 15 sec.");
				// Waits 15 seconds while a rotated image is mid-swap. handler is set whenever
				// pendingView is, because the rotation that sets pendingView only starts in
				// showOffline.
				banner.handler.postDelayed(new DelayedOnlineRunnable(this), 15000);		
			}else{
				banner.showOnline();
			}
		}
		if (banner.listener!=null) {
			banner.listener.onAdLoaded();
		}        		
	}
}
