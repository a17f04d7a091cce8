/*
 * Polls connectivity every 5 seconds for AdWaitService until a connection appears or the thread is
 * interrupted, then runs the stored action: notifications for NOTIBAR_ONCONN, or the last ad link
 * for OPEN_GP_ONCONN. On exit it clears the service's waitThread only if it still points here,
 * then asks the service to stop if idle.
 */
package com.ixmeno.lib.adv;

import com.ixmeno.lib.adv.net.ConnectivityChecker;
import com.ixmeno.lib.notify.Logger;

/**
 * поток сервиса, который ждет появления соединения, чтобы затем вызвать рынок или показать баннер нотификационной панели
 */
class ConnectionWaitThread extends Thread {
	final AdWaitService service;
	private AdWaitAction action;
	
	boolean finished = false;

	public ConnectionWaitThread(AdWaitService service, AdWaitAction action) {
		this.service = service;
		this.action = action;
	}
	
	@Override
	public void run() {
		Logger.debug("AdWaitService Run " + finished + " " + service.pendingAds.toString());
		while(!finished) {
			Logger.debug("AdWaitService run " + service.pendingAds.toString());
			if (ConnectivityChecker.isConnected(service.getApplicationContext())) {
				// Set before the action runs, so the loop ends after a single action.
				finished = true;
				if (action==AdWaitAction.NOTIBAR_ONCONN) {
					service.showNotifications();
				} else if (action==AdWaitAction.OPEN_GP_ONCONN) {
					Logger.debug("open links");
					service.openLastAdLink();
				}
			}else{
				
				try{
					Thread.sleep(5000);
				}catch(InterruptedException e) {
					finished = true;
					e.printStackTrace();
				}
			}
		}
		if (service.waitThread==this) {
			service.waitThread = null;
		}
		service.stopIfIdle();
	}
}
