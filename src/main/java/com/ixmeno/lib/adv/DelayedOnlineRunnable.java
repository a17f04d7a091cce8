/*
 * Switches the banner back to AdMob once the 15-second delay posted after a successful load
 * expires.
 */
package com.ixmeno.lib.adv;

class DelayedOnlineRunnable implements Runnable {
	final BannerAdListener listener;
	
	DelayedOnlineRunnable(BannerAdListener listener) {
		this.listener = listener;
	}
	
	@Override
	public void run() {
		listener.banner.showOnline();
	}
}
