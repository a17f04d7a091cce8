/*
 * Tests that ad events reach the Google Analytics tracker and that nothing is tracked without an
 * id. actions() turns each recorded hit into "category: action" from its "&ec" and "&ea" fields.
 * The first test opens the main screen with offline ads ready and waits a second. The second test
 * blanks AppConfig.appKey, which holds the tracking id, and calls the analytics helpers directly.
 */
package com.ixmeno.lib.core.analytics;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.ixmeno.lib.core.AppConfig;

import vn.tordavio.utilities.wifispot.R;
import vn.tordavio.utilities.wifispot.Work;
import vn.tordavio.utilities.wifispot.activity.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

	@Before
	public void setUp() {
		Work.offlineAdsReady();
	}

	private static List<String> actions() {
		List<String> actions = new ArrayList<String>();
		// Reads the hits recorded by the tracker for the app's ga_tracking_id.
		for (Map<String, String> hit : GoogleAnalytics.getInstance(Work.app()).getTracker(Work.app().getString(R.string.ga_tracking_id)).sent) {
			actions.add(hit.get("&ec") + ": " + hit.get("&ea"));
		}
		return actions;
	}

	@Test
	public void theScreensAdEventsReachGoogleAnalytics() {
		Robolectric.buildActivity(MainActivity.class).setup();
		Work.advance(1000);
		// The offline ad reports under "ad_offline_" plus its package. The AdMob interstitial's
		// load failure reports under "ad_adm".
		assertTrue(actions().toString(), actions().contains("ad_offline_com.example.offline.notes: ad received"));
		assertTrue(actions().toString(), actions().contains("ad_adm: int ad failed load"));
	}

	@Test
	public void withoutATrackingIdNothingIsSent() {
		// AppStartTest shows appKey holds the tracking id. Once it is blank, neither the event nor
		// the activity start may be recorded.
		AppConfig.appKey = "";
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Analytics.trackEvent("widgets", "install", "switcher_install", 1L);
		Analytics.trackActivityStart(activity);
		assertTrue(actions().isEmpty());
		assertTrue(EasyTracker.getInstance(Work.app()).activities.isEmpty());
	}
}
