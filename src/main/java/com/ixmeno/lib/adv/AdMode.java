/*
 * Display states that banner and interstitial code use to choose between AdMob and offline ads.
 */
package com.ixmeno.lib.adv;

public enum AdMode {
	ONLINE, 
	OFFLINE,  
	TO_ONLINE
}
