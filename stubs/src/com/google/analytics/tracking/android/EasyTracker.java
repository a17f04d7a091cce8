// Stand-in for Google Analytics v3's EasyTracker, not the real library: it keeps and logs the
// activity starts and stops it is told of, as "start:Name" and "stop:Name".
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EasyTracker {
	private static EasyTracker instance;
	public final List<String> activities = Collections.synchronizedList(new ArrayList<String>());

	public static synchronized EasyTracker getInstance(Context context) {
		if (instance == null) {
			instance = new EasyTracker();
		}
		return instance;
	}

	public void activityStart(Activity activity) {
		record("start:" + activity.getClass().getSimpleName());
	}

	public void activityStop(Activity activity) {
		record("stop:" + activity.getClass().getSimpleName());
	}

	private void record(String entry) {
		Log.i("GA stand-in", entry);
		activities.add(entry);
	}
}
