/*
 * Wraps an AdMob interstitial with an offline fallback. When AdMob fails to load, the listener
 * calls fallbackToOffline, which stores a random cached ad that has a vertical image as a wait
 * bundle. mode is null until the first load result, ONLINE after AdMob loads and OFFLINE after an
 * offline pick. show() either shows the AdMob ad or launches AdvancedAdActivity with the stored
 * bundle, consuming it so each offline pick is shown once. loadAd applies the AdsManager display
 * policy unless the bypass flag is set.
 */
package com.ixmeno.lib.adv;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.ixmeno.lib.adv.net.ConnectivityChecker;
import com.ixmeno.lib.notify.Logger;

public class AdvancedInterstitial {
	
	AdEventListener listener;
	private InterstitialAd interstitial;
	private Context context;
	
	/**
	 * One-shot flag set by setBypassPolicy and cleared only by a loadAd call that takes the AdMob
	 * branch.
	 */
	private boolean bypassPolicy = false;
	
	/**
	 * Null until a load result arrives; InterstitialAdListener sets ONLINE and loadOfflineAd sets
	 * OFFLINE.
	 */
	AdMode mode;
	/**
	 * Wait bundle of the picked offline ad, cleared by show() once the activity has been launched.
	 */
	private Bundle offlineAdInfo;
	

	public AdvancedInterstitial(Context context) {
		Logger.debug("AdsHelper creating AdvancedIntAd listener = " + createListener());
		this.context = context;
		interstitial = new InterstitialAd(context);
		interstitial.setAdListener(createListener());
	}
	
	public AdMode getMode(){
		return mode;
	}
	
	public void setAdUnitId(String mAdUnitId) {
		interstitial.setAdUnitId(mAdUnitId);
	}

	public void setListener(AdEventListener listener) {
		this.listener = listener;
	}

	private AdListener createListener() {
		Logger.debug("AdsHelper get ad listener");

		return new InterstitialAdListener(this);
	}

	protected void fallbackToOffline() {
		Logger.debug("setting to offline mode");

		loadOfflineAd();
	}

	/**
	 * Picks a random offline ad and retries once if the first pick is null or has no vertical
	 * image; if both picks fail, mode and the stored bundle keep their previous values.
	 */
	private void loadOfflineAd() {
		AdInfo ai = AdManager.getInstance(getContext()).pickRandomAd();
		if (ai==null || !ai.hasVerticalImage(getContext())) {
			//пытаемся еще раз взять баннер
			ai = AdManager.getInstance(getContext()).pickRandomAd();
		}
		
		if (ai!=null && ai.hasVerticalImage(getContext())) {
			offlineAdInfo = ai.toWaitBundle(getContext());
			mode = AdMode.OFFLINE;
			if (listener!=null) {
				if (mode==AdMode.ONLINE) {
					listener.onShowOffline();
				}
				listener.onLoaded(ai.getPackage());
			}
		}
	}

	protected Context getContext() {
		return context;
	}

	public boolean isReady(){
		// Ready when interstitial.isLoaded() is true, or when an offline ad is stored in offline mode.
		return (interstitial.isLoaded() || (mode==AdMode.OFFLINE && offlineAdInfo!=null));
	}

	public void show() {
		Logger.debug("adshelper TRYING TO SHOW nMode = " + mode);
		// ONLINE goes straight to AdMob; any other mode, including null, uses the offline bundle
		// if one is stored and does nothing otherwise.
		if (mode==AdMode.ONLINE) {
			interstitial.show();		
		} else if (offlineAdInfo!=null){
			// Registers the receiver for the activity's click and close broadcasts before the
			// activity starts.
			LocalBroadcastManager.getInstance(getContext()).registerReceiver(createReceiver(), createFilter());	
			
			Intent intent = new Intent(getContext(), AdvancedAdActivity.class);
			// NEW_TASK is required because the context can be the application context, which is
			// what AdsManager passes in, rather than an activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("AdInfo", offlineAdInfo);
			context.startActivity(intent);
			
			if (listener!=null) {
				listener.onOpened(offlineAdInfo.getString("package"));
			}
			// Clearing the bundle makes isReady() false in offline mode until another offline ad
			// is picked.
			offlineAdInfo = null;
		}
	}
	
	
	private IntentFilter createFilter() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("adv_ad_clicked");
		intentFilter.addAction("adv_ad_closed");
		return intentFilter;
	}

	private BroadcastReceiver createReceiver() {
		return new AdEventReceiver(this);
	}

	/**
	 * Загрузка рекламы с учетом политики показа AdsManager.
	 * @param request - рекламные метки.
	 */
	public void loadAd(AdRequest request){
		// Example: AT_ONLINE loads AdMob only when connected, and AT_OFFLINE loads an offline ad
		// only when disconnected. NO_AD and the unmatched cases load nothing. AT_ALL, or a set
		// bypass flag, always loads AdMob.
		if (AdsManager.adPolicy != AdDisplayPolicy.AT_ALL && !bypassPolicy) {
			boolean bConnected = ConnectivityChecker.isConnected(getContext());
			
			if (AdsManager.adPolicy==AdDisplayPolicy.AT_ONLINE && bConnected) {
				interstitial.loadAd(request);
			} else if (AdsManager.adPolicy==AdDisplayPolicy.AT_OFFLINE && !bConnected) {
				loadOfflineAd();
			}
		} else {
			interstitial.loadAd(request);
			bypassPolicy = false;
		}
	}
	
	/**
	 * Задание флага обхода политики показа для следующего вызова loadAd().
	 * @param bNeed - true, чтобы следующий loadAd() загрузил рекламу без учета политики.
	 */
	public void setBypassPolicy(boolean bNeed){
		bypassPolicy = bNeed;
	}	
}
