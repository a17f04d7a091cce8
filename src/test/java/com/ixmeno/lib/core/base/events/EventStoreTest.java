/*
 * Tests EventStore against the backend stub's "nezabudka" posts. Repeats of one event merge into a
 * count, and flush sends them and empties the store. A recorded event keeps its location as "x"
 * and "y". After a failed post the events stay stored. Each record is followed by a settle,
 * because the store works in the background.
 */
package com.ixmeno.lib.core.base.events;

import static org.junit.Assert.assertEquals;

import android.location.Location;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import vn.tordavio.utilities.wifispot.Work;
import vn.tordavio.utilities.wifispot.host.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class EventStoreTest {

	@Before
	public void setUp() {
		Work.settle();
	}

	/**
	 * Reads the "events" array of the latest post only.
	 */
	private static JSONArray sentEvents() {
		List<JSONObject> messages = BackendServer.messages("nezabudka");
		return messages.get(messages.size() - 1).optJSONArray("events");
	}

	@Test
	public void aRepeatedEventCountsUpAndFlushSendsIt() throws Exception {
		// The same category, action and value recorded twice merge into one entry with count 2.
		// Flush then posts it and leaves the store empty.
		EventStore.recordEvent("screen", "open", 42L);
		Work.settle();
		EventStore.recordEvent("screen", "open", 42L);
		Work.settle();
		EventStore.flush();
		JSONObject sent = sentEvents().getJSONObject(0);
		assertEquals("screen", sent.getString("a"));
		assertEquals("open", sent.getString("act"));
		assertEquals(2, sent.getInt("count"));
		assertEquals(List.of(), Work.storedEvents());
	}

	@Test
	public void moreThanOneWaitingEventIsSentWithItsLocation() throws Exception {
		Location here = new Location("gps");
		here.setLongitude(105.8);
		here.setLatitude(21.0);
		// The location is sent with longitude as "x" and latitude as "y". This test never calls
		// flush, so a post must already happen during recording once several events wait.
		EventStore.recordEvent("place", "visit", 1L, here);
		Work.settle();
		EventStore.recordEvent("place", "leave", 2L);
		Work.settle();
		EventStore.recordEvent("place", "back", 3L);
		Work.settle();
		JSONObject visit = sentEvents().getJSONObject(0);
		assertEquals("visit", visit.getString("act"));
		assertEquals(105.8, visit.getDouble("x"), 0.001);
		assertEquals(21.0, visit.getDouble("y"), 0.001);
	}

	@Test
	public void afterAFailedPostTheEventsStay() {
		// With the stub down, flush fails and the event remains stored as "screen/open".
		BackendServer.down = true;
		EventStore.recordEvent("screen", "open", 42L);
		Work.settle();
		EventStore.flush();
		assertEquals(List.of("screen/open"), Work.storedEvents());
	}
}
