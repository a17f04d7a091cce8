/*
 * Forwards AdMob interstitial events to the owner's listener with a null package and keeps the
 * owner's mode up to date. Every load failure ends in fallbackToOffline, and a successful load
 * sets mode to ONLINE.
 */
package com.ixmeno.lib.adv;

import com.google.android.gms.ads.AdListener;
import com.ixmeno.lib.notify.Logger;

class InterstitialAdListener extends AdListener {
	final AdvancedInterstitial owner;
	
	InterstitialAdListener(AdvancedInterstitial owner) {
		this.owner = owner;
	}
	
	@Override
	public void onAdClosed() {
		Logger.debug("INT onAdClosed");
		if (owner.listener!=null) {
			owner.listener.onClosed(null);
		}        	
	}
	
	@Override
	public void onAdFailedToLoad(int errorCode) {
		Logger.debug("INT onAdFailedToLoad: " + AdsManager.errorMessage(errorCode));
		// While ONLINE, the failure is reported as a switch to offline rather than as an error.
		if (owner.mode==AdMode.ONLINE) {
			if (owner.listener!=null) {
				owner.listener.onShowOffline();
			}
		}else{
			if (owner.listener!=null) {
				owner.listener.onAdFailedToLoad(errorCode);
			}
		}
		
		owner.fallbackToOffline();
	}
	
	@Override
	public void onAdLeftApplication() {
		Logger.debug("INT onAdLeftApplication");
		if (owner.listener!=null) {
			owner.listener.onLeftApplication(null);
		}        	
	}
	
	@Override
	public void onAdOpened() {
		Logger.debug("INT onAdOpened");
		if (owner.listener!=null) {
			owner.listener.onOpened(null);
		}        	
	}
	
	@Override
	public void onAdLoaded() {
		Logger.debug("INT onAdLoaded");
		// null counts as a switch too, so the first successful load fires onShowOnline.
		if (owner.mode==AdMode.OFFLINE || owner.mode==null){
			owner.mode = AdMode.ONLINE;
			if (owner.listener!=null) {
				owner.listener.onShowOnline();
			}
		}        		
		if (owner.listener!=null) {
			owner.listener.onLoaded(null);
		}        		
	}
}
