/*
 * Performs the full-screen ad's click action in the background. When connected it opens the market
 * with the ad's package and referrer; otherwise it starts AdWaitService with the ad's wait bundle
 * so the service can wait for a connection.
 */
package com.ixmeno.lib.adv;

import android.content.Intent;

import com.ixmeno.lib.adv.net.ConnectivityChecker;

class ClickActionRunnable implements Runnable {
	final AdClickListener clickListener;
	
	ClickActionRunnable(AdClickListener clickListener) {
		this.clickListener = clickListener;
	}
	
	@Override
	public void run() {
		if (ConnectivityChecker.isConnected(clickListener.activity.getApplicationContext())) {
			AdWaitService.openMarket(clickListener.activity.getApplicationContext(), clickListener.activity.adInfo.getPackage(), clickListener.activity.adInfo.getReferrer());
		} else {
			Intent intent = new Intent(clickListener.activity.getApplicationContext(), AdWaitService.class);
			intent.setAction("wait_conn");
			intent.putExtra("AdInfo", clickListener.activity.adInfo.toWaitBundle(clickListener.activity.getApplicationContext()));
			// src 1 marks the full-screen activity as the click source; banners send 0.
			intent.putExtra("src", 1);
			clickListener.activity.startService(intent);
		}
	}
}
