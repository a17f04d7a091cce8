/*
 * Shuts down and clears the shared pool once nothing was scheduled for over 300000 ms, holding the
 * same class lock as schedule.
 */
package com.ixmeno.lib.core.base;

import com.ixmeno.lib.notify.Clock;

final class ExecutorIdleChecker implements Runnable {
	@Override
	public void run() {
		synchronized (BackgroundExecutor.class) {
			if (BackgroundExecutor.lastActivityTime < Clock.currentTimeMillis()
					- 300000) {
				BackgroundExecutor.executor.submit(new EmptyTask(this));
				BackgroundExecutor.executor.shutdown();
				BackgroundExecutor.executor = null;
			}
		}
	}
}
