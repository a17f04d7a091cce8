/*
 * Runnable that makes the given store send its unsent events.
 */
package com.ixmeno.lib.core.base.events;

class EventFlushTask implements Runnable
{
	final EventStore store;

	EventFlushTask(EventStore store) { this.store = store; }

	@Override
	public void run()
	{
		store.sendEvents();
	}
}
