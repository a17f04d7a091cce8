/*
 * Tests of the banner and full-screen ads MainActivity shows, run against the host backend. The
 * backend reloads its data files at each Application start, so changes to BackendServer.adConfig's
 * adtiming section made before open last for one test only. open launches the activity and
 * advances one second. banner finds the AdView among the content view's children. nextAdScreen
 * pops the next started activity, checks its class and builds it with the same intent.
 */
package vn.tordavio.utilities.wifispot.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.ixmeno.adv.ads.AdView;
import com.ixmeno.lib.adv.AdvancedAdActivity;

import vn.tordavio.utilities.wifispot.Work;
import vn.tordavio.utilities.wifispot.activity.MainActivity;
import vn.tordavio.utilities.wifispot.host.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class AdsOnScreenTest {
	private MainActivity activity;

	/** The offline ad list and its images are there from an earlier start, as the banner needs. */
	@Before
	public void setUp() {
		// The offline ad list and its pictures are fetched while this settles; without them, the
		// banner has no offline image to fall back to.
		Work.offlineAdsReady();
	}

	private void open() {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// One second of looper time lets the delayed ad loading posted at start run before the
		// checks.
		Work.advance(1000);
	}

	private AdView banner() {
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		for (int i = 0; i < content.getChildCount(); i++) {
			if (content.getChildAt(i) instanceof AdView) {
				return (AdView) content.getChildAt(i);
			}
		}
		return null;
	}

	/** The offline image the banner shows: the last view of its inner frame. */
	private ImageView offlineImage() {
		// Relies on the banner's first child being a frame whose last child is the offline image.
		ViewGroup frame = (ViewGroup) banner().getChildAt(0);
		return (ImageView) frame.getChildAt(frame.getChildCount() - 1);
	}

	private AdvancedAdActivity nextAdScreen() {
		Intent next = shadowOf(Work.app()).getNextStartedActivity();
		// If nothing was started, next is null and the test ends with an exception at getComponent
		// rather than an assertion.
		assertEquals(AdvancedAdActivity.class.getName(), next.getComponent().getClassName());
		// Building from the same intent hands the ad screen the extras the SDK put there.
		return Robolectric.buildActivity(AdvancedAdActivity.class, next).setup().get();
	}

	@Test
	public void theBannerIsPlacedAndANoFillTurnsItIntoAnOfflineBanner() {
		open();
		assertNotNull(banner());
		assertEquals(View.VISIBLE, banner().getVisibility());
		ImageView image = offlineImage();
		assertEquals(View.VISIBLE, image.getVisibility());
		assertNotNull(image.getDrawable());
		// The tag is the package id of the offline ad shown, taken from the offline ad list the
		// backend serves.
		assertEquals("com.example.offline.notes", image.getTag());
	}

	@Test
	public void offlineTheBannerIsHidden() {
		// Clearing the active network makes the device look offline, and the banner stays GONE
		// instead of showing the offline image.
		shadowOf((ConnectivityManager) Work.app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		open();
		assertEquals(View.GONE, banner().getVisibility());
	}

	@Test
	public void theStartInterstitialShowsTheOfflineAdScreenAndCloses() {
		open();
		AdvancedAdActivity ad = nextAdScreen();
		ViewGroup container = (ViewGroup) ad.findViewById(android.R.id.content);
		ViewGroup screen = (ViewGroup) container.getChildAt(0);
		assertNotNull(((ImageView) screen.getChildAt(0)).getDrawable());

		// The ad screen's second child is its close control; clicking it finishes the ad activity
		// only.
		screen.getChildAt(1).performClick();
		Work.settle();
		assertTrue(ad.isFinishing());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void backShowsTheExitInterstitialAndClosingItFinishesTheScreen() {
		open();
		// Pops the start ad so that nextAdScreen later sees the exit ad.
		shadowOf(Work.app()).getNextStartedActivity();
		activity.onBackPressed();
		Work.settle();
		assertFalse(activity.isFinishing());

		AdvancedAdActivity ad = nextAdScreen();
		ad.onBackPressed();
		Work.settle();
		// Closing the exit ad with back also finishes MainActivity and stores bIsExit in the SDK's
		// shared preferences.
		assertTrue(activity.isFinishing());
		assertTrue(Work.app().getSharedPreferences("ixmeno_simple_data_common", 0).getBoolean("bIsExit", false));
	}

	@Test
	public void backWhenTheExitAdIsNotAllowedClosesTheScreen() throws Exception {
		// Sets on_fi to 0 in the adtiming section for this test; back then opens nothing and
		// finishes the screen.
		BackendServer.adConfig.getJSONObject("adtiming").put("on_fi", 0);
		open();
		shadowOf(Work.app()).getNextStartedActivity();
		activity.onBackPressed();
		Work.settle();
		assertNull(shadowOf(Work.app()).getNextStartedActivity());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void openedFromANotificationItRecordsOpensTheLinkAndShowsTheInterstitial() throws Exception {
		// The tap intent carries the extras a notification sets: id n1, a link and the two ad
		// flags.
		BackendServer.adConfig.getJSONObject("adtiming").put("on_st", 0).put("of_st", 0);
		Intent tap = new Intent(Work.app(), MainActivity.class).putExtra("act_pend_id", "n1")
				.putExtra("act_pend_link", "http://example.com/news").putExtra("act_pend_ad1", true).putExtra("act_pend_ad2", false);
		activity = Robolectric.buildActivity(MainActivity.class, tap).setup().get();
		Work.advance(1000);
		// The event counts whether it is still in the SDK's database or was already posted to the
		// backend.
		assertTrue(Work.recorded("urg.n1/open_http://example.com/news"));
		List<String> started = new ArrayList<String>();
		// Drains every started intent. The link's view intent has no component, so it is labelled
		// by action and data.
		for (Intent next; (next = shadowOf(Work.app()).getNextStartedActivity()) != null; ) {
			started.add(next.getComponent() != null ? next.getComponent().getShortClassName() : next.getAction() + " " + next.getDataString());
		}
		assertTrue(started.contains(Intent.ACTION_VIEW + " http://example.com/news"));
		assertTrue(started.contains(AdvancedAdActivity.class.getName()));
	}

	@Test
	public void withAd2FromANotificationBackShowsTheAdEvenWhenExitAdsAreOff() throws Exception {
		BackendServer.adConfig.getJSONObject("adtiming").put("on_fi", 0);
		Intent tap = new Intent(Work.app(), MainActivity.class).putExtra("act_pend_id", "n2").putExtra("act_pend_ad2", true);
		activity = Robolectric.buildActivity(MainActivity.class, tap).setup().get();
		Work.advance(1000);
		// In this case nothing starts on opening. ad2 from the notification still makes back show
		// an ad even though on_fi is 0.
		assertNull(shadowOf(Work.app()).getNextStartedActivity());
		activity.onBackPressed();
		Work.settle();
		nextAdScreen();
	}
}
