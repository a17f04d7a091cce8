package com.ixmeno.stats;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.ixmeno.lib.core.base.BackgroundExecutor;
import com.ixmeno.lib.notify.Clock;
import com.ixmeno.lib.notify.MessageBuilder;
import com.ixmeno.lib.notify.Server;
import com.ixmeno.lib.notify.UrgentMessages;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**Класс сбора и отправки статистики приложений*/
public class StatsStore
{
	private static StatsStore instance = null;
	private static Context context = null;		//текущий контекст

	private static long	lastSendTime	= 0;

	private SQLiteDatabase db;					/** база данных статистики */
	/** Taken by SendStatsTask so that sends run one at a time; saveEvent does not take it. */
	final Object sendLock = new Object();

	private StatsStore()
	{
		db = context.openOrCreateDatabase("ixmeno_stats.db", Context.MODE_PRIVATE, null);
		db.execSQL("CREATE TABLE IF NOT EXISTS stats (id integer PRIMARY KEY AUTOINCREMENT, "
				+ "netid text, type text, ts1 int8, ts2 int8, val int, sent byte)");
	}

	/**
	 * Does nothing unless a context is set and an instance exists; network and type are joined
	 * with "_" into one key, e.g. "adm" and "b" give "adm_b".
	 */
	public static void recordEvent(String network, String type, long timestamp, int period, int load, int show, int click, int fail)
	{
		if (hasContext() && (StatsStore.getInstance() != null))
		{
			StatsStore.getInstance().saveEvent(network+"_"+type, timestamp, period, load, show, click, fail);
			// The send check runs after every save, so sending needs no separate timer.
			StatsStore.getInstance().sendIfDue();
		}
	}

	/** установить контекст приложения, нужный для доступа к БД */
	public static void setContext(Context ctx)
	{
		context = ctx;
	}

	/** проверить, установлен ли контекст для сервиса оповещений*/
	private static boolean hasContext()
	{
		boolean res = true;
		if (context == null)
		{
			Log.d("", "Cannot create and save event: Context is empty. Call setContext() at first.");
			res = false;
		}
		return res;
	}


	/** отправить накопленное, если пришло время*/
	private void sendIfDue()
	{
		// Sends only when more than 1 event is waiting (the sum of val, not the row count) and
		// over an hour has passed (3600000 ms).
		if ((countUnsent() > 1) && (lastSendTime < Clock.currentTimeMillis() - 3600000L))	//более 1 часа с последней отправки и есть, что отправлять
		{
			// Network and database work goes to the background executor, not the calling thread.
			BackgroundExecutor.schedule(new SendStatsTask(this), 0L);
		}
	}

	/** получить объект доступа к сервису оповещений*/
	private static StatsStore getInstance()
	{
		if (instance == null)
		{
			instance = new StatsStore();
		}
		return instance;
	}

	/** сколько всего накоплено неотправленных событий */
	private int countUnsent()
	{
		int cnt = 0;
		// Returns the sum of val over rows with sent=0, or 0 when there are none.
		Cursor sent_stat = db.query("stats", new String[]{"val"}, "sent=0",null, null,null,null);
		if (sent_stat.moveToFirst())
		{
			 do {
				 cnt+=sent_stat.getInt(0);
			 } while (sent_stat.moveToNext());
		}
		sent_stat.close();
		return cnt;
	}

	/** загрузить все неотправленные события */
	private synchronized ArrayList<StatRecord> loadUnsent()
	{
		// All columns are read because StatRecord looks each one up by name.
		Cursor sent_stat = db.query("stats", null,"sent = 0",null, null,null,null);

		ArrayList<StatRecord> events = new ArrayList<StatRecord>(sent_stat.getCount());
		if (sent_stat.moveToFirst())
		{
			 do {
				events.add(new StatRecord(this, sent_stat));
			 } while (sent_stat.moveToNext());
		}
		sent_stat.close();
		return events;
	}

	/** отправить накопленную статистику на сервер*/
	final void sendPending()
	{
		ArrayList<StatRecord> unsent = loadUnsent();
		if ((unsent  != null) && (unsent.size()>0))
		{
			// Rows are marked and deleted only on a non-null reply; after a failed post they stay
			// unsent for the next due send.
			if (UrgentMessages.postJson(Server.SRV_AD, buildPayload(unsent))!=null)
			{
				for(StatRecord r : unsent)
					markSent(r);
				// Removes every row with sent=1, not only the ones marked just now.
				deleteSent();
				lastSendTime = Clock.currentTimeMillis();
			}
		}
	}

	/** собрать в единый json для отправки*/
	private JSONObject buildPayload(ArrayList<StatRecord> records)
	{
		// Returns null if building the JSON throws; the error is only printed.
		JSONObject res = null;
		try
		{
			JSONObject el = new JSONObject();
				el.put("a", "ad stat");

			JSONArray a = new JSONArray();
			for(StatRecord r : records)
				a.put(r.toJson());
			el.put("stat", a);

			JSONArray ao = new JSONArray();
			ao.put(el);
			res = MessageBuilder.createMessages(ao);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		Log.i("", "TO SEND: "+res);
		return res;
	}


	/**
	 * One row per event: the key "net_type" gives netid and type, the period closes the span
	 * ts1..ts2, and val counts the event, whichever of load, show, click or fail it is.
	 */
	private synchronized void saveEvent(String key, long timestamp, int period, int load, int show, int click, int fail)
	{
		int split = key.lastIndexOf('_');
		db.execSQL("insert into stats (netid, type, ts1, ts2, val, sent) values (?, ?, ?, ?, ?, 0)",
				new Object[]{key.substring(0, split), key.substring(split + 1), timestamp, timestamp + period, load + show + click + fail});
	}

	public synchronized void markSent(StatRecord r)
	{
		Log.v("", "mark sent: "+r);

		String req =
				"update stats set sent=1 where id=?";

		db.execSQL(req, new Object[]{r.id});
	}

	public synchronized void deleteSent()
	{
		String req =
				"DELETE FROM stats WHERE sent=1";
		db.execSQL(req);
	}

}
