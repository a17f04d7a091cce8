// Stand-in for Google Analytics v3's Tracker, not the real library: it keeps and logs the hits it
// is sent.
package com.google.analytics.tracking.android;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class Tracker {
	public final String trackingId;
	public final List<Map<String, String>> sent = Collections.synchronizedList(new ArrayList<Map<String, String>>());

	Tracker(String trackingId) {
		this.trackingId = trackingId;
	}

	public void send(Map<String, String> hit) {
		Log.i("GA stand-in", trackingId + " " + hit);
		sent.add(hit);
	}
}
