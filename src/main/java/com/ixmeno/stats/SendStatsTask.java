package com.ixmeno.stats;

/**
 * Runnable wrapper so sendPending runs on the background executor.
 */
class SendStatsTask implements Runnable {
	final StatsStore owner;

	SendStatsTask(StatsStore owner) {
		this.owner = owner;
	}

	@Override
	public void run()
	{
		// One send at a time, so a second one finds the rows the first posted already gone.
		synchronized (owner.sendLock)
		{
			owner.sendPending();
		}
	}
}
