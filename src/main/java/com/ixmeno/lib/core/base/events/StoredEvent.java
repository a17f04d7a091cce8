/*
 * Snapshot of one events row read from a cursor, converted to JSON for the server payload.
 */
package com.ixmeno.lib.core.base.events;

import android.database.Cursor;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

class StoredEvent
{
	final EventStore store;
	/**
	 * Holds the event key, read from the name column.
	 */
	public String name;
	/**
	 * Holds the event code, read from the act column.
	 */
	public String action;
	public String id;
	public long timestamp;
	private String addictJson;
	public int count;
	
	/**
	 * Reads the current cursor row by column name, so the query must include all six columns used
	 * here.
	 */
	public StoredEvent(EventStore store, Cursor c)
	{
		this.store = store;
		id = c.getString(c.getColumnIndex(EventDbHelper.COLUMN_ID));
		name = c.getString(c.getColumnIndex(EventDbHelper.COLUMN_NAME));
		action = c.getString(c.getColumnIndex(EventDbHelper.COLUMN_ACT));
		timestamp = c.getLong(c.getColumnIndex(EventDbHelper.COLUMN_TS));
		count = c.getInt(c.getColumnIndex(EventDbHelper.COLUMN_VAL));
		addictJson = c.getString(c.getColumnIndex(EventDbHelper.COLUMN_ADDICT));		
	}
	
	public JSONObject toJson()
	{
		JSONObject addict = null;
		// Location text that cannot be parsed is logged and dropped; the event is still sent.
		if (!TextUtils.isEmpty(addictJson)) {
			try {
				addict = new JSONObject(addictJson);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// When location data is present it becomes the base object, so x, y, z and acc sit beside
		// a, ts, count and act.
		JSONObject result = (addict != null) ? addict : new JSONObject(); 
		try {
            result.put("a", name);		
			result.put("ts", timestamp);
			result.put("count", count);
			result.put("act", action);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return result;
	}
	
	@Override
	public String toString()
	{
		return toJson().toString();
	}
}
