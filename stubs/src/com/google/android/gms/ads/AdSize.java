// Stand-in for the ad network SDK's banner size (com.google.android.gms.ads), not the real SDK:
// BANNER is the 320x50 dp banner; its size in pixels follows the screen density.
package com.google.android.gms.ads;

import android.content.Context;

public final class AdSize {
	public static final AdSize BANNER = new AdSize(320, 50);

	private final int widthDp;
	private final int heightDp;

	public AdSize(int widthDp, int heightDp) {
		this.widthDp = widthDp;
		this.heightDp = heightDp;
	}

	public int getHeightInPixels(Context context) {
		return Math.round(heightDp * context.getResources().getDisplayMetrics().density);
	}

	public int getWidthInPixels(Context context) {
		return Math.round(widthDp * context.getResources().getDisplayMetrics().density);
	}
}
