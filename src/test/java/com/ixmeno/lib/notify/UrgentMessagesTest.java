/*
 * Tests urgent actions that the backend stub returns in its reply to a sync. A "notification"
 * action shows once with its title, text and downloaded image, and its tap opens MainActivity with
 * "act_pend_" extras. A "link" action opens the link. A "get cert" action posts the app's raw
 * signature. sync() drives each case and waits until the reply has been handled.
 */
package com.ixmeno.lib.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import java.io.File;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.ixmeno.lib.core.SdkInit;
import com.ixmeno.lib.core.base.BackgroundExecutor;

import vn.tordavio.utilities.wifispot.Work;
import vn.tordavio.utilities.wifispot.activity.MainActivity;
import vn.tordavio.utilities.wifispot.host.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class UrgentMessagesTest {
	/**
	 * The image is downloaded from the stub and cached as notifs/ plus the URL's hashCode plus
	 * ".png".
	 */
	private static final String IMAGE = "http://adv.backend.example:8080/icon1.png";

	@Before
	public void setUp() {
		Work.settle();
	}

	/** The common server carries the action in its reply to the next sync. */
	private void sync(JSONObject action) {
		// The count is taken before the call, so the wait ends only when this sync's post arrives
		// (up to 10 s). The final settle lets the reply's actions finish.
		BackendServer.urgent = new JSONArray().put(action);
		int before = BackendServer.messages("sync").size();
		SdkInit.maybeSync();
		Work.waitFor(() -> BackendServer.messages("sync").size() > before, 10000);
		Work.settle();
	}

	private List<Notification> notifications() {
		return shadowOf((NotificationManager) Work.app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	@Test
	public void aNotificationShowsOnceAndItsTapOpensTheMainScreen() throws Exception {
		JSONObject action = new JSONObject().put("a", "notification").put("id", "n1").put("title", "Hello")
				.put("message", "News for you").put("link", "example.com/news").put("img", IMAGE).put("ad1", 1);
		sync(action);
		assertEquals(1, notifications().size());
		Notification shown = notifications().get(0);
		assertEquals("Hello", shown.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("News for you", shown.extras.getString(Notification.EXTRA_TEXT));
		assertNotNull(shown.getLargeIcon());
		assertTrue(new File(Work.app().getFilesDir(), "notifs/" + IMAGE.hashCode() + ".png").isFile());

		// The tap intent targets MainActivity and carries the id, the link and the ad flag. An
		// event keyed "urg.n1/notif_" plus the link is recorded.
		Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
		assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
		assertEquals("n1", tap.getStringExtra("act_pend_id"));
		assertEquals("http://example.com/news", tap.getStringExtra("act_pend_link"));
		assertTrue(tap.getBooleanExtra("act_pend_ad1", false));
		assertTrue(Work.recorded("urg.n1/notif_http://example.com/news"));

		// A second sync with the same action leaves exactly one notification.
		sync(action);
		assertEquals(1, notifications().size());
	}

	@Test
	public void aLinkActionOpensTheLink() throws Exception {
		sync(new JSONObject().put("a", "link").put("id", "l1").put("link", "example.org/page"));
		Intent opened = shadowOf(Work.app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals("http://example.org/page", opened.getDataString());
		// The bit mask checks that FLAG_ACTIVITY_NEW_TASK is set, which Android requires when an
		// activity is started outside an activity.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
	}

	@Test
	public void aCertRequestPostsTheCertificate() throws Exception {
		// The request produces exactly one "cert" post, holding deviceInfo's raw signature.
		sync(new JSONObject().put("a", "get cert").put("id", "c1"));
		List<JSONObject> certs = BackendServer.messages("cert");
		assertEquals(1, certs.size());
		assertEquals(BackgroundExecutor.deviceInfo.getRawSignature(), certs.get(0).getString("cert"));
	}
}
