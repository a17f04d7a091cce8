/*
 * One row of the stats table read from a cursor positioned by StatsStore.loadUnsent; its id is
 * later passed to markSent, and toJson supplies one element of the send payload.
 */
package com.ixmeno.stats;

import android.database.Cursor;

import com.ixmeno.adv.model.AdNetwork;
import com.ixmeno.adv.model.AdType;

import org.json.JSONException;
import org.json.JSONObject;

/**Класс записи статистики приложения */
class StatRecord
{
	final StatsStore owner;

	public long		timestamp1;
	/**
	 * Span end, stored by saveEvent as ts1 plus the period, e.g. 1000 and 60 give 1060.
	 */
	public long		timestamp2;
	/**
	 * Sum of the load, show, click and fail counts saved for the event.
	 */
	public int 		value;
	public int		sent;								/** 1=были отправлены*/
	String			id;									/** идентификатор */
	private AdNetwork 		network;
	private AdType 			type;						/** тип */

	public StatRecord(StatsStore owner, Cursor cursor)
	{
		this.owner = owner;

		int id_index = cursor.getColumnIndex("id");
		int name_index = cursor.getColumnIndex("netid");

		int ts1_index = cursor.getColumnIndex("ts1");
		int ts2_index = cursor.getColumnIndex("ts2");
		int val_index = cursor.getColumnIndex("val");
		int sent_index = cursor.getColumnIndex("sent");

		int type_index = cursor.getColumnIndex("type");

		id = cursor.getString(id_index);
		network = AdNetwork.fromCode(cursor.getString(name_index));

		timestamp1 = cursor.getLong(ts1_index);
		timestamp2 = cursor.getLong(ts2_index);
		value = cursor.getInt(val_index);
		sent = cursor.getInt(sent_index);

		type = AdType.fromCode(cursor.getString(type_index));

	}

	/** получить рабочий json для записи*/
	public JSONObject toJson()
	{
		JSONObject res = new JSONObject();

		try
		{
			// Key "id" carries the network code, not the row id; val is not sent.
			res.put("id", network.getCode());
			res.put("type", type.getCode());
			res.put("ts1", timestamp1);
			res.put("ts2", timestamp2);
		} catch (JSONException e)
		{
			e.printStackTrace();
		}

		return res;
	}

	@Override
	public String toString()
	{
		return toJson().toString();
	}

}
