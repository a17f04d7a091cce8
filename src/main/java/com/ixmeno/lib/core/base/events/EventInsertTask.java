/*
 * Background task that adds one occurrence of an event to the store's table, merging repeats that
 * share the same id.
 */
package com.ixmeno.lib.core.base.events;

import android.location.Location;

import com.ixmeno.lib.notify.Logger;

import org.json.JSONException;
import org.json.JSONObject;

class EventInsertTask implements Runnable
{
	final EventStore store;
	final String extKey;
	final String name;
	final long timestamp;
	final Location location;
	
	EventInsertTask(EventStore store, String extKey, String name, 
			long timestamp, Location location)
	{
		this.store = store;
		this.extKey = extKey;
		this.name = name;
		this.timestamp = timestamp;
		this.location = location;
	}

	@Override
	public void run()
	{
        // Reads the pending counter for this key, name and timestamp. A missing or already sent
        // row gives 0, so the first insert stores 1.
        int count = store.countToday(extKey, name, timestamp);
        ++count;
        
        // Uses the same id format as countToday. Example: key "k", name "n", timestamp 5 gives row
        // k_n_5, and a second identical call replaces it with count 2.
        String uniqueId = extKey + "_" + name + "_" + timestamp;
		// An empty string means no location, so StoredEvent.toJson sends only its base fields.
		String addictJson = "";
		if (location != null)
		{
			JSONObject addict = new JSONObject();
			try 
			{
				addict.put("x", location.getLongitude());
				addict.put("y", location.getLatitude());
				addict.put("z", location.getAltitude());
				addict.put("acc", location.getAccuracy());
				addictJson = addict.toString();
			} catch (JSONException e) 
			{
				e.printStackTrace();
			}
		}

        Logger.verbose("insert event: " + extKey + ". today count = " + count);
        
		// extKey goes into the name column and name into act. Because sent is written as 0, a row
		// that was sent but not yet deleted starts again at count 1.
		store.database.execSQL("insert or replace into " + EventDbHelper.TABLE_EVENTS + 
				" (" + EventDbHelper.COLUMN_ID + ", " + EventDbHelper.COLUMN_NAME
				+ ", " + EventDbHelper.COLUMN_ACT + ", "		 
				+ EventDbHelper.COLUMN_ADDICT + ", " 		 
				+ EventDbHelper.COLUMN_TS + 
				", " + EventDbHelper.COLUMN_VAL + ", " + EventDbHelper.COLUMN_SENT + ") " + 
				"values (?, ?, ?, ?, ?, ?, 0)",
				new Object[] { uniqueId, extKey, name, addictJson, timestamp, count });		
	}
}
