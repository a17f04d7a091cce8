/*
 * Runs on the UI thread: adds a new random offline image as pendingView, reports and announces its
 * package, then slides it in over the current offlineImage, and BannerAnimationListener completes
 * the swap.
 */
package com.ixmeno.lib.adv;

class ShowOfflineRunnable implements Runnable {
	final OfflineRotationTask task;
	
	ShowOfflineRunnable(OfflineRotationTask task) {
		this.task = task;
	}
	
	@Override
	public void run() {
		task.banner.pendingView = task.banner.getNewOfflineView();
		AdWaitService.reportShowBanner(task.banner.offlineAd.getPackage());
		
		if (task.banner.listener!=null) {
			task.banner.listener.onLoaded(task.banner.offlineAd.getPackage());
		}
		task.banner.switchViews(task.banner.offlineImage, task.banner.pendingView);
	}
}
