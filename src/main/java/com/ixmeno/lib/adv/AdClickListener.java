/*
 * Handles a tap on the full-screen offline ad. It broadcasts a local "adv_ad_clicked" event that
 * carries the ad's package, queues the market-or-wait action on the background executor, and then
 * finishes the activity.
 */
package com.ixmeno.lib.adv;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;

import com.ixmeno.lib.core.base.BackgroundExecutor;

class AdClickListener implements View.OnClickListener {
	final AdvancedAdActivity activity;
	
	AdClickListener(AdvancedAdActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		Log.d("INT AD ACTIVITY", "CLICK to " + v.getTag());
		//проинформируем, кого нужно
		Intent intent = new Intent("adv_ad_clicked");
		// AdvancedInterstitial registers a local receiver filtered on this action.
		intent.putExtra("package", activity.adInfo.getPackage());
		LocalBroadcastManager.getInstance(activity.getBaseContext()).sendBroadcast(intent);
		
		BackgroundExecutor.schedule(new ClickActionRunnable(this), 0);
		
		//закрываем себя
		activity.finish();
	}
}
