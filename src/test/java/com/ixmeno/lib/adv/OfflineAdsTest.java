/*
 * Tests the offline ad list and its uses. The list is fetched from the backend stub and cached in
 * ".fosadse" with its images under files/ad. It is refetched only after an hour, and ads whose
 * package is installed are dropped. An offline banner rotates, and taps on the banner or the
 * interstitial screen either open the market (online) or queue "wait_conn" (offline). Every load
 * goes through AdManager.getInstance plus a settle, so the cached list and images are complete
 * before any check.
 */
package com.ixmeno.lib.adv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.ixmeno.adv.ads.admob.AdMobBannerListener;

import vn.tordavio.utilities.wifispot.Work;
import vn.tordavio.utilities.wifispot.host.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class OfflineAdsTest {
	private static final String PACKAGE = "com.example.offline.notes";
	/**
	 * The link a tap must open while online: the ad's package plus a referrer naming this app's
	 * package.
	 */
	private static final String MARKET = "market://details?id=" + PACKAGE + "&referrer=utm_source%3Dvn.tordavio.utilities.wifispot";

	@Before
	public void setUp() {
		Work.settle();
	}

	/**
	 * getInstance starts the fetch or the cache read; settling makes sure the list is parsed
	 * before the manager is used.
	 */
	private AdManager loadList() {
		AdManager manager = AdManager.getInstance(Work.app());
		Work.settle();
		return manager;
	}

	/**
	 * In these preferences, "s" holds the cached list text and "lts" the time of the last fetch.
	 */
	private SharedPreferences cache() {
		return Work.app().getSharedPreferences(".fosadse", 0);
	}

	/**
	 * Going online makes the first known network the active one; a null active network means
	 * offline.
	 */
	private void setOnline(boolean online) {
		ConnectivityManager cm = (ConnectivityManager) Work.app().getSystemService(Context.CONNECTIVITY_SERVICE);
		if (online) {
			shadowOf(cm).setActiveNetworkInfo(cm.getAllNetworkInfo()[0]);
		} else {
			shadowOf(cm).setActiveNetworkInfo(null);
		}
	}

	/** An offline banner on a screen, after the network's no fill. */
	private AdBannerView offlineBanner() {
		// The AdMob banner gets no fill here, so the view falls back to its offline image. The
		// mode assertion guards that precondition for the tests below.
		loadList();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		AdsManager.init(Work.app());
		AdBannerView banner = AdsManager.createBanner("unit", null);
		activity.setContentView(banner);
		banner.loadAd(AdMobBannerListener.createAdRequest());
		Work.settle();
		assertEquals(AdMode.OFFLINE, banner.adMode);
		return banner;
	}

	@Test
	public void theListIsFetchedAndCachedWithItsImagesAndModes() throws Exception {
		// Per the final assertions, "opmod" 2 becomes OPEN_GP_ONCONN and "shmod" 1 becomes
		// AT_ONLINE.
		BackendServer.adList.put("opmod", 2).put("shmod", 1);
		AdManager manager = loadList();
		assertEquals(1, BackendServer.messages("ad adv get").size());
		assertTrue(cache().getString("s", "").contains(PACKAGE));
		// Each ad's banner, interstitial and icon images are stored by file name under files/ad.
		for (String image : new String[] {"banner1.png", "inter1.png", "icon1.png"}) {
			assertTrue(image, new File(Work.app().getFilesDir(), "ad/" + image).isFile());
		}
		assertEquals(PACKAGE, manager.pickRandomAd().getPackage());
		assertEquals(AdWaitAction.OPEN_GP_ONCONN, AdsManager.defaultAction);
		assertEquals(AdDisplayPolicy.AT_ONLINE, AdsManager.adPolicy);
	}

	@Test
	public void itIsFetchedAgainOnlyAfterAnHour() {
		// Two loads in a row send only one request. Moving "lts" back 3601000 ms, one second past
		// an hour, makes the third load fetch again.
		loadList();
		loadList();
		assertEquals(1, BackendServer.messages("ad adv get").size());

		cache().edit().putLong("lts", System.currentTimeMillis() - 3601000L).commit();
		loadList();
		assertEquals(2, BackendServer.messages("ad adv get").size());
	}

	@Test
	public void adsForInstalledPackagesAreSkipped() {
		PackageInfo installed = new PackageInfo();
		installed.packageName = PACKAGE;
		// When the package is installed before the list is parsed, the ad is skipped and its
		// images are never downloaded.
		shadowOf(Work.app().getPackageManager()).installPackage(installed);
		assertNull(loadList().pickRandomAd());
		assertTrue(!new File(Work.app().getFilesDir(), "ad/banner1.png").exists());
	}

	@Test
	public void anAdWhosePackageIsInstalledAfterItsParseIsNoLongerOffered() {
		// The second load falls within the hour and reuses the cache. Even so, a package installed
		// after the first parse removes the ad from what pickRandomAd offers.
		assertEquals(PACKAGE, loadList().pickRandomAd().getPackage());
		PackageInfo installed = new PackageInfo();
		installed.packageName = PACKAGE;
		shadowOf(Work.app().getPackageManager()).installPackage(installed);
		assertNull(loadList().pickRandomAd());
	}

	@Test
	public void decodingAnAdImageLeavesNoFileOpen() throws Exception {
		loadList();
		JSONObject json = BackendServer.adList.getJSONArray("ads").getJSONObject(0);
		new AdInfo(json).getBannerBitmap(Work.app());
		// One warm-up decode runs before counting, so descriptors opened only once are excluded.
		// The count of /proc/self/fd must then be unchanged after ten more decodes, proving each
		// decode closes what it opens.
		int open = new File("/proc/self/fd").list().length;
		for (int i = 0; i < 10; i++) {
			new AdInfo(json).getBannerBitmap(Work.app());
		}
		assertEquals(open, new File("/proc/self/fd").list().length);
	}

	@Test
	public void theOfflineBannerRotates() {
		AdBannerView banner = offlineBanner();
		View shown = banner.offlineImage;
		// Runs one rotation step, then advances a second for the swap. The result must be a new
		// view, tagged with the package and visible.
		new OfflineRotationTask(banner).run();
		Work.advance(1000);
		assertNotSame(shown, banner.offlineImage);
		assertEquals(PACKAGE, banner.offlineImage.getTag());
		assertEquals(View.VISIBLE, banner.offlineImage.getVisibility());
	}

	@Test
	public void tappingTheOfflineBannerOpensTheMarketOrWaitsForAConnection() {
		AdBannerView banner = offlineBanner();
		// Online, a tap opens the market link and starts "wait_install". After going offline, a
		// tap queues "wait_conn" instead, with source 0 and the ad's bundle.
		banner.offlineImage.performClick();
		Work.settle();
		assertEquals(MARKET, shadowOf(Work.app()).getNextStartedActivity().getDataString());
		assertEquals("wait_install", shadowOf(Work.app()).getNextStartedService().getAction());

		setOnline(false);
		banner.offlineImage.performClick();
		Work.settle();
		Intent wait = shadowOf(Work.app()).getNextStartedService();
		assertEquals("wait_conn", wait.getAction());
		assertEquals(0, wait.getIntExtra("src", -1));
		assertEquals(PACKAGE, wait.getBundleExtra("AdInfo").getString("package"));
	}

	@Test
	public void tappingTheOfflineInterstitialOfflineWaitsForAConnection() {
		AdInfo ad = loadList().pickRandomAd();
		// The interstitial screen shows the ad from the bundle, and its content root's first child
		// takes the tap. Offline, the tap finishes the screen and queues "wait_conn" with source
		// 1, not the banner's 0.
		Intent show = new Intent(Work.app(), AdvancedAdActivity.class).putExtra("AdInfo", ad.toWaitBundle(Work.app()));
		AdvancedAdActivity screen = Robolectric.buildActivity(AdvancedAdActivity.class, show).setup().get();
		ViewGroup container = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
		setOnline(false);
		container.performClick();
		Work.settle();
		assertTrue(screen.isFinishing());
		Intent wait = shadowOf(Work.app()).getNextStartedService();
		assertEquals("wait_conn", wait.getAction());
		assertEquals(1, wait.getIntExtra("src", -1));
	}
}
