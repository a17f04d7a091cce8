/*
 * Forwards the interstitial's local click and close broadcasts to the AdvancedInterstitial's
 * listener, passing the package extra; other actions, a null intent or a null listener are
 * ignored.
 */
package com.ixmeno.lib.adv;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

//broadcast receiver для обрабатки событий
class AdEventReceiver extends BroadcastReceiver 
{
	final AdvancedInterstitial manager;

	AdEventReceiver(
			AdvancedInterstitial manager) 
	{
		this.manager = manager;
	}

	@Override
	public void onReceive(Context context, Intent intent) 
	{
		if (intent!=null && "adv_ad_clicked".equals(intent.getAction()))
		{
			// The listener is read on every broadcast, so one set or cleared later takes effect.
			if (manager.listener!=null)
				manager.listener.onLeftApplication(intent.getStringExtra("package"));
		}
		else if (intent!=null && "adv_ad_closed".equals(intent.getAction()))
		{
			if (manager.listener!=null)
				manager.listener.onClosed(intent.getStringExtra("package"));
		}
	}
}
