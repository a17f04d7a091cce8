/*
 * Shows banner and interstitial ads for one activity, unless SettingsCommon.noAds is set. initAds
 * starts the ad manager, and its InitCallback then calls restoreState followed by loadBanner.
 * restoreState either force-loads an interstitial using the pending-ad extras or falls back to
 * connectivity-based start rules. The listener classes in this package read and write the
 * package-private fields interstitial, targetActivity and finishOnClose. tryShowInterstitial sets
 * finishOnClose before showing, so that InterstitialListener finishes the activity when the ad is
 * closed.
 */
package vn.tordavio.utilities.wifispot.ads;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.ixmeno.ads.AdManager;
import com.ixmeno.adv.ads.AdView;
import com.ixmeno.adv.ads.InterstitialAd;
import com.ixmeno.settings.SettingsCommon;
import com.ixmeno.lib.adv.net.ConnectivityChecker;
import com.ixmeno.lib.notify.Logger;

/**
 * this class provides the logic to display the advertisement
 */

public class AdController {
	public AdController(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Used to create ads and check connectivity; the listeners use it for toasts, starting
	 * activities and finishing.
	 */
	final Activity activity;

	public void initAds(boolean showInterstitialOnLoad, Bundle extras) {
		// When ads are off, initialisation never happens, so neither restoreState nor loadBanner
		// runs.
		if (!SettingsCommon.noAds) {
			AdManager.init(activity, new InitCallback(this, showInterstitialOnLoad, extras));
		}
	}

	final void loadBanner() {
		// The previous banner is destroyed before a new one replaces the field.
		if (bannerView != null) {
			bannerView.destroy();
		}
		bannerView = AdManager.createBanner(activity, new BannerListener(this));
		// createBanner may return null, and then nothing is added to the layout.
		if (bannerView != null) {
			activity.addContentView(bannerView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
		}
	}

	//межстраничные
	InterstitialAd interstitial;

	/**
	 * InterstitialListener.onAdClosed starts this activity class when finishOnClose is false, then
	 * clears it.
	 */
	Class targetActivity;
	/**
	 * When true, InterstitialListener.onAdClosed sets the exit flag and finishes the activity.
	 */
	boolean finishOnClose;
	/**
	 * Copied from the "act_pend_ad2" extra; when true, tryShowInterstitial shows a ready ad
	 * whatever the connectivity settings are.
	 */
	private boolean showAdAfterLink;
	/**
	 * Set through markAdClicked after a click on an offline interstitial; afterwards the offline
	 * branch of tryShowInterstitial no longer shows an ad.
	 */
	private boolean adClicked;
	/**
	 * banner to show to the user
	 */
	protected AdView bannerView;

	/**
	 * Each call replaces the interstitial reference; the new listener keeps showInterstitialOnLoad
	 * so that onAdLoaded can show the ad at once.
	 */
	private void loadInterstitial(final boolean showInterstitialOnLoad, boolean force_create) {

		Logger.debug("trying to load interstitial, show immediatly = " + showInterstitialOnLoad + " forced = " + force_create);

		interstitial = AdManager.createInterstitial(activity, new InterstitialListener(this, showInterstitialOnLoad), force_create);
		if (interstitial != null) {
			interstitial.loadAd();
		}
	}

	final void markAdClicked() {
		this.adClicked = true;
	}

	private boolean wasAdClicked() {
		return adClicked;
	}

	/**
	 * With showInterstitialOnLoad, an interstitial is force-created only when the intent has
	 * extras; with none nothing loads. Without the flag, the connectivity-based start logic
	 * runs instead.
	 */
	final void restoreState(boolean showInterstitialOnLoad, Bundle extras) {
		if(showInterstitialOnLoad) {
			if (extras != null) {
				// A missing key reads as false.
				boolean showNow = extras.getBoolean("act_pend_ad1");
				boolean showAfterLink = extras.getBoolean("act_pend_ad2");

				String link = extras.getString("act_pend_link");

				// если ссылка на интерфейс приложения
				if (link != null && !TextUtils.isEmpty(link) && (link.contains("activity://"))) {
					showNow = false;
				}

				showAdAfterLink = showAfterLink;
				// force_create is true only on this extras path.
				loadInterstitial(showNow, true);
			}
		} else initInterstitial();


	}

	private void initInterstitial() {
		boolean interstitialNow = true;
		boolean connected = ConnectivityChecker.isConnected(activity);
		Logger.debug("init interstitial, connected = " + connected + " IxmenoAds.getIsOnlineIntEnabled_AtStart() = " + AdManager.isStartAdEnabled() + " IxmenoAds.getIsOfflineIntEnabled_AtStart() = " + AdManager.isStartAdsAvailable());

		//предпочитаем онлайн при наличии интернета
		interstitialNow = connected && AdManager.isStartAdEnabled();
		//если в оффлайне и разрешено показывать оффлайн объявления, то режим будет активен и можно
		//сразу показывать
		if (!connected && AdManager.isStartAdsAvailable()) interstitialNow = true;
		// в онлайне грузим, только если разрешено хоть одно межстраничное
		if (!connected || AdManager.isStartAdEnabled() || AdManager.isTransitionAdEnabled() || AdManager.isFinishAdEnabled())
			loadInterstitial(interstitialNow, false);
	}

	/**
	 * Shows only a ready ad, then always loads a fresh interstitial that does not auto-show,
	 * replacing the reference even when nothing was shown.
	 */
	final void showInterstitial() {
		if (interstitial != null) {
			if (interstitial.isReady()) {
				Logger.debug("INT show");
				interstitial.show();
			}
		}
		loadInterstitial(false, false);
	}

	/**
	 * interstitial on exit
	 */

	public boolean tryShowInterstitial() {
		// Returns true only when a ready ad was handed to showInterstitial. The checks run in
		// order: showAdAfterLink, then the online finish ad, then the offline finish ad.
		boolean interstitialVisible = false;
		boolean connected = ConnectivityChecker.isConnected(activity);
		if (!SettingsCommon.noAds) {
			if(interstitial!=null) {
				if (interstitial.isReady()) {

					Logger.debug("show interstitial finish connected = " + connected + " loaded = " + interstitial.isReady() + " IxmenoAds.getIsOnlineIntEnabled_AtFinish " + AdManager.isFinishAdEnabled() + " IxmenoAds.getIsOfflineIntEnabled_AtFinish " + AdManager.isFinishAdsAvailable());

					if (showAdAfterLink) {
						finishOnClose = true;
						showInterstitial();
						interstitialVisible = true;
					} else if (connected && AdManager.isFinishAdEnabled()) {
						finishOnClose = true;
						showInterstitial();
						interstitialVisible = true;
					} else if (!connected && AdManager.isFinishAdsAvailable()) {
						// After an offline ad click, no offline exit ad is shown.
						if (!wasAdClicked()) {
							finishOnClose = true;
							showInterstitial();
							interstitialVisible = true;
						}
					}
				}
			}
		}
		return interstitialVisible;
	}
}
