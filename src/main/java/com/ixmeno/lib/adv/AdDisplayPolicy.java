package com.ixmeno.lib.adv;

/**
 * Политика показа рекламных баннеров.
 */
public enum AdDisplayPolicy {
	/**
	 * With NO_AD, or a policy that does not match the connection, AdvancedInterstitial.loadAd
	 * loads nothing.
	 */
	NO_AD,
	AT_ONLINE, 
	AT_OFFLINE, 
	AT_ALL
}
