// Stand-in for the ad network SDK's listener (com.google.android.gms.ads), not the real SDK: only
// the members this app calls, under the names it calls them. a() loaded, b() opened, c() closed,
// d() left the application.
package com.google.android.gms.ads;

public abstract class AdListener {
	public void a() {
	}

	public void b() {
	}

	public void c() {
	}

	public void d() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}
}
