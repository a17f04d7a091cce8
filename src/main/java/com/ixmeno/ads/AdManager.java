/*
 * Public entry point for the ad code. init starts a ConfigLoader on a background executor, and the
 * create methods ask AdConfig for a weighted network and wrap it in a banner or interstitial
 * object. The boolean queries read AdConfig's timing flags. Until a config has loaded, the map is
 * empty, so the create methods return null and the flags keep their defaults.
 */
package com.ixmeno.ads;

import android.app.Activity;
import android.content.Context;

import com.ixmeno.adv.ads.AdView;
import com.ixmeno.adv.ads.InterstitialAd;
import com.ixmeno.adv.model.AdCallback;
import com.ixmeno.adv.model.AdType;
import com.ixmeno.adv.model.AdUnitConfig;
import com.ixmeno.adv.model.InterstitialCallback;
import com.ixmeno.lib.core.AppConfig;
import com.ixmeno.lib.core.base.BackgroundExecutor;
import com.ixmeno.lib.notify.Logger;

public class AdManager
{
    private static Activity currentActivity = null;
    private static InterstitialCallback interstitialListener = null;
    
	private static boolean enabled = true;
	private static Thread thread = null;
		
	private static long lastPingTime = 0;

	/**
	 * Keeps the activity and passes both it and the application context to ConfigLoader. The
	 * listener is called on the UI thread once loading ends.
	 */
	public static void init(Activity activity, InitListener listener)
	{
		Logger.debug("init");

		Context context = activity.getApplicationContext();
		
		currentActivity = activity;
		
		BackgroundExecutor.schedule(new ConfigLoader(activity, context, listener), 0);
	}
	
	static String getDefaultConfig()
	{
		return AppConfig.defaultAdConfig;
	}
    
    public static AdView createBanner(Activity activity, AdCallback adListener)
	{
		// Without highPriority this is null when every banner weight is zero, so callers must
		// handle a null view.
		AdUnitConfig network = AdConfig.pickAdNetwork(AdType.Banner, false);
		AdView ad_view = null;
		
		if (network != null)
		{
			ad_view = new AdView(activity, adListener, network);
		}
		
		return ad_view;
	}

	public static InterstitialAd createInterstitial(Activity activity, InterstitialCallback adListener, boolean highPriority)
	{
		// With highPriority a network is returned even when all interstitial weights are zero.
		AdUnitConfig network = AdConfig.pickAdNetwork(AdType.Interstitial, highPriority);
		InterstitialAd interstitial = null;
		
		if (network != null)
		{
			interstitial = new InterstitialAd(activity, adListener, network, Boolean.valueOf(highPriority));
		}
		
		return interstitial;
	}

	public static void initialize(Activity activity)
	{
		Logger.debug("initialize");
	}

	public static boolean isStartAdEnabled()
	{
		return AdConfig.startAdEnabled;
	}

	public static boolean isFinishAdEnabled()
	{
		return AdConfig.finishAdEnabled;
	}

	public static boolean isTransitionAdEnabled()
	{
		return AdConfig.transitionAdEnabled;
	}

	/**
	 * Non-short-circuit OR of the online and offline flags. With the defaults, start false and
	 * off-start true, the result is true.
	 */
	public static boolean isStartAdsAvailable()
	{
		return AdConfig.startAdEnabled | AdConfig.offStartAdEnabled;
	}

	public static boolean isFinishAdsAvailable()
	{
		return AdConfig.finishAdEnabled | AdConfig.offFinishAdEnabled;
	}
}
