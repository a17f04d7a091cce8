/*
 * Handles the close button of the full-screen offline ad by broadcasting a local "adv_ad_closed"
 * event with the ad's package and then finishing the activity, and unlike the click path it queues
 * no market action.
 */
package com.ixmeno.lib.adv;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;

class AdCloseListener implements View.OnClickListener
{
	final AdvancedAdActivity activity;
	
	AdCloseListener(AdvancedAdActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		Log.d("INT AD ACTIVITY", "CLICK to CLOSE");
		//проинформируем, кого нужно
		Intent intent = new Intent("adv_ad_closed");
		intent.putExtra("package", activity.adInfo.getPackage());
		
		LocalBroadcastManager.getInstance(activity.getBaseContext()).sendBroadcast(intent);
		
		activity.finish();
	}
}
