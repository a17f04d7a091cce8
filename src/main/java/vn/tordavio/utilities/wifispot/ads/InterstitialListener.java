/*
 * Handles interstitial events for an AdController. It shows the ad on load when asked to, and on
 * close either finishes the activity, marking exit in widget prefs, or opens owner.targetActivity.
 * A click on an offline ad records the click and may run the close handling at once.
 */
package vn.tordavio.utilities.wifispot.ads;

import android.content.Intent;
import android.widget.Toast;

import com.ixmeno.adv.model.InterstitialCallback;
import com.ixmeno.settings.SettingsCommon;
import com.ixmeno.settings.WidgetPrefs;
import com.ixmeno.lib.adv.AdMode;
import com.ixmeno.lib.adv.AdWaitAction;
import com.ixmeno.lib.adv.AdsManager;
import com.ixmeno.lib.notify.Logger;

class InterstitialListener implements InterstitialCallback {
	final AdController owner;
	final boolean showOnLoad;

	InterstitialListener(AdController owner, boolean showOnLoad) {
		this.owner = owner;
		this.showOnLoad = showOnLoad;
	}

	@Override
	public void onAdOpened() {
	}

	@Override
	public void onAdLoaded() {

		Logger.debug("interstitial loaded");

		// showInterstitial loads the next ad with showOnLoad false, so automatic showing does not
		// chain.
		if (showOnLoad) {
			owner.showInterstitial();
		}
	}

	@Override
	public void onAdFailed() {
		Logger.debug("interstitial failed to load");
		if (SettingsCommon.isDebug) {
			Toast.makeText(owner.activity, "onAdFailedToLoad", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onAdClosed() {
		// finishOnClose takes precedence over targetActivity; the target is cleared after
		// starting, so it opens only once.
		if (owner.finishOnClose) {

			WidgetPrefs wg = WidgetPrefs.getInstance(owner.activity);
			wg.setExit(true);
			owner.activity.finish();
		} else if (owner.targetActivity != null) {
			Intent intent = new Intent(owner.activity, owner.targetActivity);
			owner.activity.startActivity(intent);
			owner.targetActivity = null;
		}

		if (SettingsCommon.isDebug) {
			Toast.makeText(owner.activity, "onAdClosed", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onAdClicked() {
		// For an offline ad whose default action is NOTIBAR_ONCONN or OPEN_GP_ONCONN, a click acts
		// as a close, so finishing or navigation happens on the click.
		if (owner.interstitial.getMode() == AdMode.OFFLINE) {
			if (AdsManager.defaultAction == AdWaitAction.NOTIBAR_ONCONN || AdsManager.defaultAction == AdWaitAction.OPEN_GP_ONCONN) {
				onAdClosed();
			}
			owner.markAdClicked();
		}

		if (SettingsCommon.isDebug) {
			Toast.makeText(owner.activity, "onAdClicked", Toast.LENGTH_SHORT).show();
		}
	}

}
