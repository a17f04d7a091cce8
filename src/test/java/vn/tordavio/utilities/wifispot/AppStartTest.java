/*
 * Tests the application start and the main screen. WifiSpotApplication's overrides fill AppConfig
 * and store the edition, and one "sync" post carries the app name and signature hash. The main
 * screen shows its config panel, sends its Tapjoy connect request and reports its start and stop
 * to EasyTracker.
 */
package vn.tordavio.utilities.wifispot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import com.google.analytics.tracking.android.EasyTracker;
import com.ixmeno.lib.core.AppConfig;
import com.ixmeno.lib.core.base.device.Md5Util;
import com.tapjoy.TapjoyConnect;

import vn.tordavio.utilities.wifispot.activity.MainActivity;
import vn.tordavio.utilities.wifispot.host.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Test
	public void theAppStartsTheSdkAndOpensTheMainScreen() throws Exception {
		// The test runs under WifiSpotApplication, so every AppConfig value comes from its
		// resources.
		assertTrue(Work.app() instanceof WifiSpotApplication);
		Work.settle();
		assertEquals("wifispot", AppConfig.appName);
		assertEquals(Work.app().getString(R.string.ga_tracking_id), AppConfig.appKey);
		// The default ad config is read from res/raw/ad_config and must contain the "adnets" key.
		assertTrue(AppConfig.defaultAdConfig.contains("\"adnets\""));
		assertEquals("googleplay", AppConfig.exchangeData);
		assertEquals("googleplay", Work.app().getSharedPreferences("ixmeno_ex", 0).getString("ed", ""));

		List<JSONObject> syncs = BackendServer.messages("sync");
		assertEquals(1, syncs.size());
		JSONObject client = syncs.get(0).getJSONObject("client");
		assertEquals("wifispot", client.getString("app"));
		// The flag 64 is PackageManager.GET_SIGNATURES. "as" must be md5Padded of the first
		// signature's character form.
		assertEquals(Md5Util.md5Padded(Work.app().getPackageManager().getPackageInfo(Work.app().getPackageName(), 64).signatures[0].toCharsString()), client.getString("as"));
		// A stored "last" stamp shows the start's sync succeeded.
		assertTrue(Work.app().getSharedPreferences("exchange", 0).getLong("last", 0) > 0);

		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		Work.settle();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.llConfig).getVisibility());
	}

	@Test
	public void theMainScreenReportsToAnalyticsAndTapjoy() {
		Work.settle();
		ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
		Work.waitFor(() -> !TapjoyConnect.requests.isEmpty(), 10000);
		// The request is recorded as the app id and secret key from the string resources, joined
		// by "/".
		assertEquals(Work.app().getString(R.string.tapjoy_app_id) + "/" + Work.app().getString(R.string.tapjoy_secret_key), TapjoyConnect.requests.get(0));
		screen.pause().stop();
		// Pausing and then stopping the screen records one start and then one stop, in that order.
		assertEquals(List.of("start:MainActivity", "stop:MainActivity"), EasyTracker.getInstance(Work.app()).activities);
	}
}
