/*
 * Timer task that rotates offline banners every 30 seconds through the UI handler and retries the
 * stored AdMob request when connected while not online. If the banner has no parent, the task
 * cancels itself and destroys the banner.
 */
package com.ixmeno.lib.adv;

import android.util.Log;

import com.ixmeno.lib.adv.net.ConnectivityChecker;

import java.util.TimerTask;

class OfflineRotationTask extends TimerTask {
	final AdBannerView banner;
	
	OfflineRotationTask(AdBannerView banner) {
		this.banner = banner;
	}
	
	@Override
	public void run() {
		Log.d("AD VIEW", "timer task");
		if (banner.getParent()!=null){
			if (!banner.suspended){
				Log.d("AD VIEW", "post runnable");
				banner.handler.post(new ShowOfflineRunnable(this));
				
				if (ConnectivityChecker.isConnected(banner.getContext()) && banner.adMode!=AdMode.ONLINE && banner.adRequest!=null) {
					banner.handler.post(new ShowOnlineRunnable(this));
				}
			}
		}else{
			cancel();
			banner.destroy();
		}
	}
}
