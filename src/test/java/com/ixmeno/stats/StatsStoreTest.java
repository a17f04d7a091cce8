/*
 * Tests StatsStore, which keeps ad events in table "stats" of ixmeno_stats.db and posts them as
 * "ad stat". The main screen's ad events get posted, and rows already sent are deleted. A failed
 * post leaves rows unsent. After a send, new rows wait an hour. rows() reads the table directly
 * and posted() flattens every post, so each test sees both sides.
 */
package com.ixmeno.stats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import vn.tordavio.utilities.wifispot.Work;
import vn.tordavio.utilities.wifispot.activity.MainActivity;
import vn.tordavio.utilities.wifispot.host.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class StatsStoreTest {

	@Before
	public void setUp() {
		Work.offlineAdsReady();
	}

	/** Rows of table stats as "netid/type/sent". */
	private static List<String> rows() {
		List<String> rows = new ArrayList<String>();
		// The database is opened separately and read-only, and is closed in finally so it never
		// stays open alongside the store's own connection.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(Work.app().getDatabasePath("ixmeno_stats.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
		try (Cursor cursor = db.rawQuery("select netid, type, sent from stats order by id", null)) {
			while (cursor.moveToNext()) {
				rows.add(cursor.getString(0) + "/" + cursor.getString(1) + "/" + cursor.getInt(2));
			}
		} finally {
			db.close();
		}
		return rows;
	}

	/** The stat rows posted as "ad stat", as "id/type". */
	private static List<String> posted() {
		List<String> posted = new ArrayList<String>();
		for (JSONObject message : BackendServer.messages("ad stat")) {
			JSONArray stat = message.optJSONArray("stat");
			for (int i = 0; i < stat.length(); i++) {
				posted.add(stat.optJSONObject(i).optString("id") + "/" + stat.optJSONObject(i).optString("type"));
			}
		}
		return posted;
	}

	@Test
	public void theScreensAdEventsArePostedAndTheSentRowsDeleted() {
		Robolectric.buildActivity(MainActivity.class).setup();
		// A second of work lets the screen record and send its ads. Every row still in the table
		// must then have "sent" 0, because sent rows are removed.
		Work.advance(1000);
		assertTrue(posted().contains("adm/i"));
		for (String row : rows()) {
			assertTrue(row, row.endsWith("/0"));
		}
	}

	@Test
	public void afterAFailedPostTheRowsStay() {
		BackendServer.down = true;
		// With the stub down, both rows stay in the table with "sent" 0.
		StatsStore.recordEvent("adm", "b", 1000L, 0, 1, 0, 0, 0);
		StatsStore.recordEvent("adm", "b", 2000L, 0, 0, 0, 0, 1);
		Work.settle();
		assertEquals(List.of("adm/b/0", "adm/b/0"), rows());
	}

	@Test
	public void afterASendTheNextWaitsAnHour() {
		// The first two events are posted in one round. Two more within the hour add no post: the
		// post count stays 2, and only the two new rows remain, unsent.
		StatsStore.recordEvent("adm", "b", 1000L, 0, 1, 0, 0, 0);
		StatsStore.recordEvent("adm", "i", 2000L, 0, 0, 1, 0, 0);
		Work.settle();
		assertEquals(List.of("adm/b", "adm/i"), posted());

		StatsStore.recordEvent("adm", "b", 3000L, 0, 0, 0, 1, 0);
		StatsStore.recordEvent("adm", "b", 4000L, 0, 0, 0, 0, 1);
		Work.settle();
		assertEquals(2, posted().size());
		assertEquals(List.of("adm/b/0", "adm/b/0"), rows());
	}
}
