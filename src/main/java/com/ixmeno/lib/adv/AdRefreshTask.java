/*
 * Refreshes AdManager's ads: when offline, or within an hour (3,600,000 ms) of the last fetch time
 * lts, it reparses the cached response and fetches only if that fails; otherwise it fetches.
 */
package com.ixmeno.lib.adv;

import com.ixmeno.lib.adv.net.ConnectivityChecker;
import com.ixmeno.lib.notify.Clock;

//задание для обновления баннера
class AdRefreshTask implements Runnable
{
	final AdManager manager;

	AdRefreshTask(AdManager manager) 
	{
		this.manager = manager;
	}

	@Override
	public void run() 
	{
		if (!ConnectivityChecker.isOnline(manager.context) ||
			(manager.prefs.contains("lts")) && manager.prefs.getLong("lts", 0) >= Clock.currentTimeMillis() - 1000 * 60 * 60)
		{
			manager.refreshIfStale();
		} 
		else 
		{
			manager.fetchAds();
		}
	}
}
