/*
 * Robolectric tests of how AdManager.init settles the ad configuration. Each case first prepares
 * one input: the backend stub's ad config, the saved "cfg" entry in the "ixmeno_ad" preferences,
 * or the network state. It then runs init until its callback fires and checks three things: the
 * "ad sys get" request, the AdConfig statics and what was saved. Work.settle drains pending
 * background work around each step, so the assertions see finished results.
 */
package com.ixmeno.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.ixmeno.lib.notify.MessageBuilder;

import vn.tordavio.utilities.wifispot.Work;
import vn.tordavio.utilities.wifispot.host.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class AdConfigTest {
	private Activity activity;
	/**
	 * Set only by the callback passed to AdManager.init, so it proves init ran to its end.
	 */
	private boolean finished;

	@Before
	public void setUp() {
		// Drains work left over from the application's own start before a screen is built, so it
		// cannot interleave with the test's init.
		Work.settle();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	private void init() {
		// The callback fires only after init's background work, so settling and then asserting the
		// flag makes every later check see the final configuration.
		AdManager.init(activity, () -> finished = true);
		Work.settle();
		assertTrue(finished);
	}

	private SharedPreferences prefs() {
		return Work.app().getSharedPreferences("ixmeno_ad", 0);
	}

	@Test
	public void withoutACacheTheDefaultIsAppliedThenTheServersNewerSectionsAndSaved() throws Exception {
		init();
		// With nothing saved, the request reports versions 0 for "vn" and "vt". The stub's reply
		// then gives adsVersion 1 and timeout 30, and the saved messages JSON holds vn 1.
		JSONObject asked = BackendServer.messages("ad sys get").get(0);
		assertEquals(0, asked.getInt("vn"));
		assertEquals(0, asked.getInt("vt"));
		assertEquals(1, AdConfig.adsVersion);
		assertEquals(30, AdConfig.timeout);
		assertEquals(1, MessageBuilder.getMessage(prefs().getString("cfg", ""), 0).getInt("vn"));
	}

	@Test
	public void theNextStartReadsTheSavedConfiguration() throws Exception {
		// Builds a copy of the stub's config with every version at 7 and timeout 5, saved as the
		// first entry of a "messages" array. The request then reports vn 7, and the stub's
		// lower-versioned sections leave adsVersion 7 and timeout 5 in place.
		JSONObject saved = new JSONObject(BackendServer.adConfig.toString()).put("vn", 7).put("vs", 7).put("vt", 7);
		saved.getJSONObject("adtiming").put("to", 5);
		prefs().edit().putString("cfg", new JSONObject().put("messages", new JSONArray().put(saved)).toString()).commit();
		init();
		assertEquals(7, BackendServer.messages("ad sys get").get(0).getInt("vn"));
		assertEquals(7, AdConfig.adsVersion);
		assertEquals(5, AdConfig.timeout);
	}

	@Test
	public void aReplyWithoutVersionFieldsIsDropped() throws Exception {
		// A reply whose versions are all 0 is ignored, so its timeout of 99 never lands and both
		// statics stay 0. The "last_ping" time is still written.
		BackendServer.adConfig.put("vn", 0).put("vs", 0).put("vt", 0).getJSONObject("adtiming").put("to", 99);
		init();
		assertEquals(0, AdConfig.adsVersion);
		assertEquals(0, AdConfig.timeout);
		assertTrue(prefs().getLong("last_ping", 0) > 0);
	}

	@Test
	public void offlineTheServerIsNotAsked() {
		// A null active network is the offline case: init still completes, but sends no request
		// and leaves adsVersion at 0.
		shadowOf((ConnectivityManager) Work.app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		init();
		assertTrue(BackendServer.messages("ad sys get").isEmpty());
		assertEquals(0, AdConfig.adsVersion);
	}

	@Test
	public void aNetworkInTheSettingsFormWithoutInterstitialSettingsIsKept() throws Exception {
		// This network carries only a "ban" block and no interstitial settings. It is still
		// accepted, so a banner can be created from it.
		BackendServer.adConfig.put("adnets", new JSONArray().put(new JSONObject().put("id", "adm").put("sid", "adm")
				.put("ban", new JSONObject().put("id", "banner-unit").put("w", 2))));
		init();
		assertEquals(1, AdConfig.adsVersion);
		assertNotNull(AdManager.createBanner(activity, null));
	}

	@Test
	public void weightsDecideThePickedNetwork() throws Exception {
		// Zero "wb" and "wi" weights for adm mean no banner and no interstitial are created when
		// the last argument is false. With true, an interstitial is still returned.
		BackendServer.adConfig.put("adshow", new JSONArray().put(new JSONObject().put("id", "adm").put("wb", 0).put("wi", 0)));
		init();
		assertNull(AdManager.createBanner(activity, null));
		assertNull(AdManager.createInterstitial(activity, null, false));
		assertNotNull(AdManager.createInterstitial(activity, null, true));
	}
}
