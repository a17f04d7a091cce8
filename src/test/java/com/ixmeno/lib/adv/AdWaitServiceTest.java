/*
 * Tests AdWaitService, which acts on an offline ad's request once a connection or an install
 * arrives. "wait_conn" with NOTIBAR_ONCONN toasts first, then posts an install notification once
 * the network is back. OPEN_GP_ONCONN opens the market link and hands off to "wait_install". A
 * restart with a null intent replays the request saved in the "adwaitservice" preferences.
 * "wait_install" records an event once the package exists. setUp picks the real offline ad so
 * every intent carries its bundle.
 */
package com.ixmeno.lib.adv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import vn.tordavio.utilities.wifispot.R;
import vn.tordavio.utilities.wifispot.Work;

@RunWith(RobolectricTestRunner.class)
public class AdWaitServiceTest {
	/**
	 * Package of the one offline ad the backend stub serves; the market link and notification
	 * checks rely on it.
	 */
	private static final String PACKAGE = "com.example.offline.notes";
	private ConnectivityManager connectivity;
	/**
	 * Kept so a test can drop the connection and later restore this same network.
	 */
	private NetworkInfo network;
	private AdInfo ad;

	@Before
	public void setUp() {
		Work.settle();
		connectivity = (ConnectivityManager) Work.app().getSystemService(Context.CONNECTIVITY_SERVICE);
		network = connectivity.getActiveNetworkInfo();
		// Loads the offline ad list, so pickRandomAd returns the stub's single ad. The following
		// settle finishes whatever background work the load started.
		Work.offlineAdsReady();
		ad = AdManager.getInstance(Work.app()).pickRandomAd();
		Work.settle();
	}

	/**
	 * Builds the request the way the service reads it: the action, the ad as a wait bundle under
	 * "AdInfo", and source 0.
	 */
	private Intent waitConn() {
		return new Intent(Work.app(), AdWaitService.class).setAction("wait_conn")
				.putExtra("AdInfo", ad.toWaitBundle(Work.app())).putExtra("src", 0);
	}

	private List<Notification> notifications() {
		return shadowOf((NotificationManager) Work.app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	@Test
	public void waitConnQueuesTheAdAndOnceConnectedShowsTheInstallNotification() {
		// The static defaultAction decides what the service does when the wait ends, so each test
		// sets it before starting the service.
		AdsManager.defaultAction = AdWaitAction.NOTIBAR_ONCONN;
		// Starting offline forces a wait. The service toasts announce_will, and half a second
		// later there is still no notification.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		Robolectric.buildService(AdWaitService.class, waitConn()).create().startCommand(0, 1);
		assertEquals(Work.app().getString(R.string.announce_will), ShadowToast.getTextOfLatestToast());
		Work.sleep(500);
		assertTrue(notifications().isEmpty());

		// Restoring the network must be noticed within 15 seconds. The notification then shows the
		// ad's title and the announce_now text.
		shadowOf(connectivity).setActiveNetworkInfo(network);
		Work.waitFor(() -> !notifications().isEmpty(), 15000);
		Notification shown = notifications().get(0);
		assertEquals("Example Notes", shown.extras.getString(Notification.EXTRA_TITLE));
		assertEquals(Work.app().getString(R.string.announce_now), shown.extras.getString(Notification.EXTRA_TEXT));
	}

	@Test
	public void openGpOnConnOpensTheMarketThroughTheClickReceiverThenStops() {
		AdsManager.defaultAction = AdWaitAction.OPEN_GP_ONCONN;
		AdWaitService service = Robolectric.buildService(AdWaitService.class, waitConn()).create().startCommand(0, 1).get();
		Work.waitFor(() -> shadowOf(Work.app()).peekNextStartedActivity() != null, 10000);
		assertEquals("market://details?id=" + PACKAGE + "&" + ad.getReferrer(), shadowOf(Work.app()).getNextStartedActivity().getDataString());
		assertEquals("wait_install", shadowOf(Work.app()).getNextStartedService().getAction());
		Work.waitFor(() -> shadowOf(service).isStoppedBySelf(), 10000);
		assertFalse(Work.app().getSharedPreferences("adwaitservice", 0).contains("action"));
	}

	@Test
	public void aRestartWithoutAnIntentReplaysTheSavedRequest() {
		// The saved keys mirror the intent extras. "savedMode" holds the AdWaitAction ordinal, so
		// the replay can restore defaultAction from it.
		Work.app().getSharedPreferences("adwaitservice", 0).edit().putString("action", "wait_conn")
				.putString("AdInfo", ad.toString()).putInt("src", 0).putInt("savedMode", AdWaitAction.NOTIBAR_ONCONN.ordinal()).commit();
		// A null intent is what the system passes when it restarts the service. The replay shows
		// no toast, restores NOTIBAR_ONCONN, clears the saved request and still posts the
		// notification.
		Robolectric.buildService(AdWaitService.class).create().get().onStartCommand(null, 0, 1);
		assertNull(ShadowToast.getTextOfLatestToast());
		assertEquals(AdWaitAction.NOTIBAR_ONCONN, AdsManager.defaultAction);
		assertFalse(Work.app().getSharedPreferences("adwaitservice", 0).contains("action"));
		Work.waitFor(() -> !notifications().isEmpty(), 10000);
	}

	@Test
	public void waitInstallRecordsTheInstallOnceThePackageAppears() {
		// The package is installed before the service starts, so the service's check finds it. The
		// event key is "adv_ad.install_ext/" plus the package.
		PackageInfo installed = new PackageInfo();
		installed.packageName = PACKAGE;
		shadowOf(Work.app().getPackageManager()).installPackage(installed);
		Robolectric.buildService(AdWaitService.class, new Intent().setAction("wait_install").putExtra("apppackage", PACKAGE)).create().startCommand(0, 1);
		Work.waitFor(() -> Work.recorded("adv_ad.install_ext/" + PACKAGE), 10000);
	}
}
