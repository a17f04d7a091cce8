/*
 * Polls AdWaitService's pendingInstalls every 10 seconds and reports a newly installed package
 * through reportInstallLimited or reportInstallExternal, depending on whether
 * AppConfig.exchangeData is empty. It stops when the list is null or empty, or when interrupted.
 */
package com.ixmeno.lib.adv;

import android.text.TextUtils;

import com.ixmeno.lib.core.AppConfig;

/**
 * поток сервиса, который следит в фоне после ухода в маркет за установкой приложения
 */
class PendingAdsThread extends Thread {
	final AdWaitService service;
	boolean stopped = false;
	
	PendingAdsThread(AdWaitService service) {
		this.service = service;
	}

	@Override
	public void run() {
		while (!stopped) {
			if (service.pendingInstalls==null || service.pendingInstalls.size()==0) {
				stopped = true;
			} else {
				for (String package_name : service.pendingInstalls) {
					if (PackageChecker.isPackageInstalled(service.getApplicationContext(), package_name)) {
						if (TextUtils.isEmpty(AppConfig.exchangeData)) {
							AdWaitService.reportInstallLimited(package_name);
						} else {
							AdWaitService.reportInstallExternal(package_name);
						}
						service.pendingInstalls.remove(package_name);
						// Breaking right after remove avoids continuing iteration over the changed
						// list; the remaining packages are checked on later passes.
						break;
					}
				}
			}
			try{
				Thread.sleep(10000);
			}catch(InterruptedException e) {
				stopped = true;
				e.printStackTrace();
			}
		}
		if (service.installThread==this) {
			service.installThread = null;
		}
		service.stopIfIdle();
	}
}
