/*
 * Defines the callbacks for banners and interstitials: package-aware variants plus events for
 * switching between online and offline. The four AdMob callbacks are final and forward to those
 * variants with a null package, so null marks an AdMob event while offline ads pass their package.
 */
package com.ixmeno.lib.adv;

import com.google.android.gms.ads.AdListener;

/**
 * базовый абстрактный класс для событийного интерфейса обвертки над gms баннерами
 */
public abstract class AdEventListener extends AdListener {
	public abstract void onClosed(String package_name);
	public abstract void onLeftApplication(String package_name);
	public abstract void onLoaded(String package_name);
	public abstract void onOpened(String package_name);
	
	public abstract void onShowOnline();
	public abstract void onShowOffline();
	

	@Override
	public final void onAdClosed() {
		onClosed(null);
	}
	@Override
	public final void onAdLeftApplication() {
		onLeftApplication(null);
	}
	@Override
	public final void onAdOpened() {
		onOpened(null);
	}
	@Override
	public final void onAdLoaded() {
		onLoaded(null);
	}
}
