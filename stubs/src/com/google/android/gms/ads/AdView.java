// Stand-in for the ad network SDK's banner view (com.google.android.gms.ads), not the real SDK:
// no ad network is reachable here, so every load answers "no fill" on the main looper and the
// app's own offline ads take over.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

public class AdView extends View {
	private AdListener listener;
	private AdSize size;
	private String adUnitId;
	private boolean destroyed;

	public AdView(Context context) {
		super(context);
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void setAdSize(AdSize size) {
		this.size = size;
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void loadAd(AdRequest request) {
		Log.i("AdView stand-in", "load " + adUnitId + ": no fill");
		new Handler(Looper.getMainLooper()).post(() -> {
			if (listener != null && !destroyed) {
				listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
			}
		});
	}

	public void destroy() {
		destroyed = true;
	}
}
