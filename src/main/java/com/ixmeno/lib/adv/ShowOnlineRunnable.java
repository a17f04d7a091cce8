/*
 * Reissues the stored AdMob request; a successful load then switches the banner online.
 */
package com.ixmeno.lib.adv;

class ShowOnlineRunnable implements Runnable {
	final OfflineRotationTask task;
	
	ShowOnlineRunnable(OfflineRotationTask task) {
		this.task = task;
	}
	
	@Override
	public void run() {
		task.banner.loadAd(task.banner.adRequest);
	}//run();
}
