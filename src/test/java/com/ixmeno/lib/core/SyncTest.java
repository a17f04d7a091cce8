/*
 * Tests the periodic "sync" post of client info. App start posts once. A restart posts again only
 * when "last" in the "exchange" preferences is over four hours old. A successful post moves "last"
 * to about now, while a failed one leaves it due. An edition already stored in "ixmeno_ex" takes
 * precedence.
 */
package com.ixmeno.lib.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import vn.tordavio.utilities.wifispot.Work;
import vn.tordavio.utilities.wifispot.host.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class SyncTest {
	private static final long HOUR = 3600000L;
	private SharedPreferences exchange;

	@Before
	public void setUp() {
		Work.settle();
		exchange = Work.app().getSharedPreferences("exchange", 0);
	}

	/** The SDK's start again, as the next process start would run it, then its sync check. */
	private void restart(long lastSync) throws Exception {
		// Writing "last" first decides whether maybeSync is due. Three hours ago is not due; five
		// hours ago is.
		exchange.edit().putLong("last", lastSync).commit();
		SdkInit.start(Work.app(), AppConfig.appKey, AppConfig.tapjoyAppId, AppConfig.tapjoySecretKey, AppConfig.defaultAdConfig, "googleplay");
		SdkInit.maybeSync();
		Work.settle();
	}

	@Test
	public void theClientInfoIsPostedOnlyWhenFourHoursHavePassed() throws Exception {
		assertEquals(1, BackendServer.messages("sync").size());
		restart(System.currentTimeMillis() - 3 * HOUR);
		assertEquals(1, BackendServer.messages("sync").size());

		long due = System.currentTimeMillis() - 5 * HOUR;
		restart(due);
		assertEquals(2, BackendServer.messages("sync").size());
		// The new stamp must lie within the last hour, showing it was reset to about now rather
		// than left at the due time.
		assertTrue(exchange.getLong("last", 0) > due + 4 * HOUR);
	}

	@Test
	public void aFailedSyncLeavesItDue() throws Exception {
		BackendServer.down = true;
		long due = System.currentTimeMillis() - 5 * HOUR;
		restart(due);
		assertEquals(due, exchange.getLong("last", 0));
	}

	@Test
	public void aStoredEditionWinsOverTheGivenOne() throws Exception {
		// The stored "ed" value wins over "googleplay" passed to start, and ends up in
		// AppConfig.exchangeData.
		Work.app().getSharedPreferences("ixmeno_ex", 0).edit().putString("ed", "amazon").commit();
		restart(System.currentTimeMillis());
		assertEquals("amazon", AppConfig.exchangeData);
	}
}
