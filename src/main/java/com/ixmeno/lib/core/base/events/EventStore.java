/*
 * Persists app events in a local SQLite table and sends the pending ones to the server in batches.
 * recordEvent queues an insert on the shared background executor. When the pending counters add up
 * to more than one, it also schedules a flush. sendEvents posts every unsent row in one payload;
 * only when the post returns non-null are those rows marked sent and deleted. One lazily opened
 * instance is shared, and init must provide a context before anything can be recorded.
 */
package com.ixmeno.lib.core.base.events;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;

import com.ixmeno.lib.core.base.BackgroundExecutor;
import com.ixmeno.lib.core.base.device.DeviceInfo;
import com.ixmeno.lib.notify.Clock;
import com.ixmeno.lib.notify.Logger;
import com.ixmeno.lib.notify.MessageBuilder;
import com.ixmeno.lib.notify.Server;
import com.ixmeno.lib.notify.UrgentMessages;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/** хранилище событий, выставляемых приложением во время работы. Каждое событие
 * имеет имя и ключ; для одного ключа хранится счетчик, который увеличивается,
 * если событие происходит снова.
 * 
 * Сами события хранятся в локальной бд устройства. Запись, чтение из БД и
 * отправка на сервер осуществляются в фоновых потоках. */
public class EventStore
{
	//singleton
	private static EventStore instance = null;
	/**
	 * Set by open(). All queries and inserts, including those from EventInsertTask, go through
	 * this handle.
	 */
	SQLiteDatabase database;
	private EventDbHelper dbHelper;

	// контекст приложения, требуемый для доступа к БД
	protected static Context appContext = null;

	/**
	 * Time in ms of the last batch the server accepted.
	 */
	private static long lastFlushTime = 0;

	public EventStore()
	{
		// Reads the static appContext, so init must store a context before the first instance is
		// created.
		dbHelper = new EventDbHelper(appContext, "ixmeno_events.db", null, 
				EventDbHelper.DATABASE_VERSION);
	}

	public static void init(Context ctx)
	{
		// A null ctx keeps whatever context was stored before.
		if (ctx != null)
		{
			appContext = ctx;
		}
		EventStore.getInstance();
		if (hasContext())
		{
			// Flushes any backlog left from an earlier run, under the same more-than-one rule as
			// recordEvent.
			getInstance().scheduleFlush();
		}
	}

	/** сохранить сигнал о выполнении некоторого события.
	 * Сигнал будет складываться со всеми аналогичными сигналами.
	 * @param extKey внешний ключ события
	 * @param name код события
	 * @param timestamp метка времени события
	 */
	public static void recordEvent(final String extKey, final String name,
			long timestamp)
	{
		recordEvent(extKey, name, timestamp, null);
	}

	/** сохранить сигнал о выполнении некоторого события с указанием местоположения.
	 * Если location != null, координаты сохраняются вместе с событием.
	 */
	public static void recordEvent(final String extKey, final String name,
			long timestamp, Location location)
	{
		// If the database failed to open, the event is dropped without any error.
		if (hasContext() && getInstance() != null)
		{
			getInstance().queueRecord(extKey, name, timestamp, location);
			// The insert runs asynchronously, so this count may not yet include the event just
			// queued.
			getInstance().scheduleFlush();
		}				
	}

	protected static boolean hasContext()
	{
		if (appContext == null)
		{
			Logger.debug("Cannot create and save event: Context is empty. Call setContext() at first.");
			return false;
		}
		return true;
	}

	/**
	 * A failed open leaves instance null, so the next call tries again.
	 */
	private static EventStore getInstance()
	{
		if (null == instance)
		{
			try
			{
				instance = new EventStore().open();
			} catch (Exception e)
			{
				instance = null;
			}
		}
		return instance;
	}

	/**
	 * Unlike scheduleFlush, this sends on the caller's thread and needs only one pending
	 * occurrence. It does nothing until an instance exists.
	 */
	public static void flush()
	{
		if (instance != null)
		{
			if (instance.countUnsent() > 0)
			{
				instance.sendEvents();
			}
		}
	}

	public EventStore open()
	{
		database = dbHelper.getReadableDatabase();
		return this;
	}

	// метод возвращает сколько раз в день произошел заданный сигнал
	public int countToday(String key, String name, long today)
	{
		// Matches the exact id that EventInsertTask builds, so only the identical timestamp
		// counts. Because id is the primary key, the loop sees at most one row, and the result is
		// 0 when there is none.
		String uniqueId = key + "_" + name + "_" + today;
		String whereClause = "id = ? AND sent=0";
		Cursor cursor = database.query(EventDbHelper.TABLE_EVENTS, 
				new String[]
		{ EventDbHelper.COLUMN_VAL }, whereClause, new String[] { uniqueId }, null, null, null);
		int result = 0;
		if (cursor.moveToFirst())
		{
			do
			{
				result = cursor.getInt(0);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return result;
	}

	// метод возвращает сколько раз (суммарно!) произошли непосланные сигналы
	private int countUnsent()
	{
		// Sums the counters rather than counting rows; e.g. rows with val 2 and 3 give 5.
		String whereClause = "sent=0";
		Cursor cursor = database.query(EventDbHelper.TABLE_EVENTS, 
				new String[]
		{ EventDbHelper.COLUMN_VAL }, whereClause, null, null, null, null);
		int result = 0;
		if (cursor.moveToFirst())
		{
			do
			{
				result += cursor.getInt(0);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return result;
	}

	private synchronized ArrayList<StoredEvent> loadUnsent()
	{
		String whereClause = "sent = 0";
		// Selects every column, because StoredEvent looks each one up by name.
		Cursor cursor = database.query(EventDbHelper.TABLE_EVENTS, null,
				whereClause, null, null, null, null);
		ArrayList<StoredEvent> evs = new ArrayList<StoredEvent>(cursor.getCount());
		if (cursor.moveToFirst())
		{
			do
			{
				evs.add(new StoredEvent(this, cursor));
			} while (cursor.moveToNext());
		}
		cursor.close();
		return evs;
	}

	private void scheduleFlush()
	{
		// The total must exceed one, so a single pending occurrence waits for another event or for
		// flush().
		if (countUnsent() > 1)
		{
			BackgroundExecutor.schedule(new EventFlushTask(this), 0);
		}
	}

	/**
	 * Synchronized with markSent and deleteSent on the same instance, so batches are processed one
	 * at a time.
	 */
	final synchronized void sendEvents()
	{
		ArrayList<StoredEvent> evs = loadUnsent();

		if (evs != null && evs.size() > 0)
		{
			// A null reply leaves the rows unsent, to be retried by a later flush.
			if (UrgentMessages.postJson(Server.SRV_COMMON, buildPayload(evs)) != null)
			{
				Iterator<StoredEvent> iter = evs.iterator();
				while (iter.hasNext())
				{
					StoredEvent ev = iter.next();
					markSent(ev);
				}

				// Deletes every row flagged sent, not only the rows of this batch.
				deleteSent();
				lastFlushTime = Clock.currentTimeMillis();
			}
		}
	}

	/**
	 * Wraps all events into one message. It creates BackgroundExecutor.deviceInfo from appContext
	 * if it is missing, before MessageBuilder assembles the payload.
	 */
	private JSONObject buildPayload(ArrayList<StoredEvent> evs)
	{
		JSONObject result = null;
		Iterator<StoredEvent> iter;
		try
		{
			JSONObject msg = new JSONObject();
			msg.put("a", "nezabudka");
			JSONArray allEvents = new JSONArray();
			iter = evs.iterator();
			while (iter.hasNext())
			{
				StoredEvent ev = iter.next();
				allEvents.put(ev.toJson());
			}
			msg.put("events", allEvents);
			JSONArray messages = new JSONArray();			
			messages.put(msg);
						
			if (null == BackgroundExecutor.deviceInfo)
			{
				BackgroundExecutor.deviceInfo = new DeviceInfo()
        			.populate(appContext);				
			}

			result = MessageBuilder.createMessages(messages); 			
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		Logger.info("TO SEND: " + result);
		return result;
	}

	private synchronized void queueRecord(String extKey, String name,
			long timestamp, Location location)
	{
		BackgroundExecutor.schedule(new EventInsertTask(this, extKey, name, timestamp, location), 0);
	}

	public synchronized void markSent(StoredEvent ev)
	{
		Logger.verbose("mark sent: " + ev);
		database.execSQL("update " + EventDbHelper.TABLE_EVENTS + " set "
				+ EventDbHelper.COLUMN_SENT + "=1  where " + EventDbHelper.COLUMN_ID + "=?",
				new Object[] { ev.id });
	}

	public synchronized void deleteSent()
	{
		database.execSQL("DELETE FROM " + EventDbHelper.TABLE_EVENTS
				+ " WHERE sent=1");
	}
}
