/*
 * No-op task that ExecutorIdleChecker submits just before shutting the pool down.
 */
package com.ixmeno.lib.core.base;

class EmptyTask implements Runnable {
	final ExecutorIdleChecker parent;

	EmptyTask(ExecutorIdleChecker parent) {
		this.parent = parent;
	}

	@Override
	public void run() {
	}
}
