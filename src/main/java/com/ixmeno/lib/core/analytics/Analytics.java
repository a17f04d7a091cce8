/*
 * Static helpers that send Google Analytics events and activity start and stop hits once
 * EventStore holds an application context. Each call first creates the shared tracker from
 * AppConfig.appKey if none exists yet, and does nothing while the key is empty. Start and stop are
 * then delegated to EasyTracker, so there the created tracker only signals that analytics is
 * configured.
 */
package com.ixmeno.lib.core.analytics;

import android.app.Activity;
import android.text.TextUtils;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.ixmeno.lib.core.AppConfig;
import com.ixmeno.lib.core.base.events.EventStore;
import com.ixmeno.lib.notify.Logger;

/**
 * Класс аналитики событий (Google Analytics)
 *
 */
public class Analytics extends EventStore
{
	private static Tracker tracker = null;
	public static void trackEvent(String category, String action, String label, Long value)
	{
		if (hasContext())
		{
			if (tracker==null
					&& !TextUtils.isEmpty(AppConfig.appKey))
				tracker = GoogleAnalytics.getInstance(appContext).getTracker(AppConfig.appKey);
			
			if (tracker!=null)
			{
				// A null value shows as null in the log text, because %d formats a null argument
				// as the word null.
				Logger.info("GA event: "+String.format("%s - %s - %s - %d", category, action, label, value));
				tracker.send(MapBuilder.createEvent(category, action, label, value).build());
			}
		}
	}
	
	public static void trackActivityStart(Activity activity)
	{
		if (hasContext())
		{
			if (tracker==null
					&& !TextUtils.isEmpty(AppConfig.appKey))
				tracker = GoogleAnalytics.getInstance(appContext).getTracker(AppConfig.appKey);
			
			if (tracker!=null)
			{
				Logger.info("GA activity start: "+activity.getLocalClassName());
				EasyTracker.getInstance(activity).activityStart(activity);
			}
		}
	}
	
	public static void trackActivityStop(Activity activity)
	{
		if (hasContext())
		{
			if (tracker==null
					&& !TextUtils.isEmpty(AppConfig.appKey))
				tracker = GoogleAnalytics.getInstance(appContext).getTracker(AppConfig.appKey);
			
			if (tracker!=null)
			{
				Logger.info("GA activity stop: "+activity.getLocalClassName());
				EasyTracker.getInstance(activity).activityStop(activity);
			}
		}
	}

}
