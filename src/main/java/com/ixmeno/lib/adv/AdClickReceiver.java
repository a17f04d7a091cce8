/*
 * Hands the package and referrer extras of a received click broadcast to AdWaitService.openMarket,
 * which opens the store page.
 */
package com.ixmeno.lib.adv;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AdClickReceiver extends BroadcastReceiver 
{
	@Override
	public void onReceive(Context context, Intent intent) 
	{
		AdWaitService.openMarket(context, intent.getStringExtra("apppackage"), intent.getStringExtra("appsource"));
	}
}
