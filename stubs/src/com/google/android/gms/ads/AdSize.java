// Stand-in for the ad network SDK's banner size (com.google.android.gms.ads), not the real SDK:
// g is the 320x50 dp banner; a() gives its height and b() its width in pixels.
package com.google.android.gms.ads;

import android.content.Context;

public final class AdSize {
	public static final AdSize g = new AdSize(320, 50);

	private final int widthDp;
	private final int heightDp;

	public AdSize(int widthDp, int heightDp) {
		this.widthDp = widthDp;
		this.heightDp = heightDp;
	}

	public int a(Context context) {
		return Math.round(heightDp * context.getResources().getDisplayMetrics().density);
	}

	public int b(Context context) {
		return Math.round(widthDp * context.getResources().getDisplayMetrics().density);
	}
}
