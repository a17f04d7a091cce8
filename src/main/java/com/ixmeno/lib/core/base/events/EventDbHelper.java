/*
 * Creates the single events table used by the event store. Each row is one counted event, keyed by
 * a text id and carrying a sent flag. Any change of schema version drops the table and recreates
 * it, which discards all stored events.
 */
package com.ixmeno.lib.core.base.events;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class EventDbHelper extends SQLiteOpenHelper
{
	/**
	 * Raising this number makes onUpgrade delete every stored row on existing installs.
	 */
	public static final int DATABASE_VERSION = 5;
    
	public static final String TABLE_EVENTS = 	"events";
	public static final String COLUMN_ID 	=   "id";
	public static final String COLUMN_NAME  =   "name";
	public static final String COLUMN_ACT   =   "act";
	public static final String COLUMN_ADDICT =   "addict";
	public static final String COLUMN_TS    =   "ts";
	public static final String COLUMN_VAL   =   "val";
	/**
	 * 0 while pending; set to 1 once the server accepts the batch, after which the row is deleted.
	 */
	public static final String COLUMN_SENT	=   "sent";

	// Database creation sql statements
	private static final String DATABASE_CREATE = "CREATE TABLE " 
			+ TABLE_EVENTS + " ("
			+ COLUMN_ID + " text PRIMARY KEY, "
			+ COLUMN_NAME + "  text, "
            + COLUMN_ACT + "   text, "
            + COLUMN_ADDICT + " text, " //JSON объект, который добавляется к сигналу
            + COLUMN_TS + "    int8, "
			+ COLUMN_VAL + "   int , "
			+ COLUMN_SENT + "  byte);";

	public EventDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version)
	{
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		db.execSQL(DATABASE_CREATE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{	
		// The versions are ignored, so both upgrades and the default downgrade handling end in a
		// full wipe.
		dropAndRecreate(db);
	}
	
	public void dropAndRecreate(SQLiteDatabase db)
	{
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_EVENTS);
		onCreate(db);
	}
}
