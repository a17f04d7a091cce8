/*
 * Reacts to banner events for an AdController: on load it shows the banner when online and hides
 * it when offline, unless ads are disabled. Debug builds also show a toast for each event.
 */
package vn.tordavio.utilities.wifispot.ads;

import android.view.View;
import android.widget.Toast;

import com.ixmeno.adv.model.AdCallback;
import com.ixmeno.settings.SettingsCommon;
import com.ixmeno.lib.adv.net.ConnectivityChecker;

class BannerListener implements AdCallback {
	final AdController owner;
	BannerListener(AdController owner) {
		this.owner = owner;
	}
	@Override
	public void onAdLoaded() {
		if (!SettingsCommon.noAds) {
			// Connectivity is checked only at load time; later network changes do not toggle
			// visibility.
			if (ConnectivityChecker.isConnected(owner.activity))
			{
				owner.bannerView.setVisibility(View.VISIBLE);
			}
			else owner.bannerView.setVisibility(View.GONE);
		}

		if (SettingsCommon.isDebug) {
			Toast.makeText(owner.activity, "banner onAdLoaded", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onAdFailed() {
		if (SettingsCommon.isDebug) {
			Toast.makeText(owner.activity, "banner onAdFailedToLoad", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onAdClicked() {
		if (SettingsCommon.isDebug) {
			Toast.makeText(owner.activity, "banner onAdClicked", Toast.LENGTH_SHORT).show();
		}
	}

}
