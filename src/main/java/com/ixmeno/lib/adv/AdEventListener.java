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
	public final void c() {
		onClosed(null);
	}
	@Override
	public final void d() {
		onLeftApplication(null);
	}
	@Override
	public final void b() {
		onOpened(null);
	}
	@Override
	public final void a() {
		onLoaded(null);
	}
}
