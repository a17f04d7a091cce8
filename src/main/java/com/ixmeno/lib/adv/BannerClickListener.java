/*
 * Handles taps on the offline banner image by logging its package tag and queuing
 * BannerClickRunnable on the background executor with zero delay.
 */
package com.ixmeno.lib.adv;

import android.util.Log;
import android.view.View;

import com.ixmeno.lib.core.base.BackgroundExecutor;

class BannerClickListener implements View.OnClickListener {
	final AdBannerView banner;
	
	BannerClickListener(AdBannerView banner) {
		this.banner = banner;
	}
	
	@Override
	public void onClick(View view) {
		Log.d("AD VIEW", "CLICK to " + view.getTag());
		
		BackgroundExecutor.schedule(new BannerClickRunnable(this), 0);
	}//onClick();
}
