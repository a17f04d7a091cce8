package vn.tordavio.utilities.wifispot;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Looper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Delayed;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import com.ixmeno.lib.core.base.BackgroundExecutor;

import vn.tordavio.utilities.wifispot.host.BackendServer;
import vn.tordavio.utilities.wifispot.host.DeviceWifiManager;

/** Lets the main looper, the SDK's background executor and AsyncTasks run until all are quiet. */
public final class Work {
	private Work() {
	}

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** The Wi-Fi device stand-in the host installed for this run. */
	public static DeviceWifiManager device() {
		return (DeviceWifiManager) app().getSystemService(Application.WIFI_SERVICE);
	}

	/** The SDK's stored events, as "key/name", in the order of their ids. */
	public static List<String> storedEvents() {
		List<String> events = new ArrayList<String>();
		SQLiteDatabase db = SQLiteDatabase.openDatabase(app().getDatabasePath("ixmeno_events.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
		try (Cursor cursor = db.rawQuery("select name, act from events order by id", null)) {
			while (cursor.moveToNext()) {
				events.add(cursor.getString(0) + "/" + cursor.getString(1));
			}
		} finally {
			db.close();
		}
		return events;
	}

	/** Whether the SDK recorded the event "key/name": still stored, or already sent to the backend. */
	public static boolean recorded(String event) {
		String[] parts = event.split("/", 2);
		for (JSONObject message : BackendServer.messages("nezabudka")) {
			JSONArray sent = message.optJSONArray("events");
			for (int i = 0; i < sent.length(); i++) {
				if (parts[0].equals(sent.optJSONObject(i).optString("a")) && parts[1].equals(sent.optJSONObject(i).optString("act"))) {
					return true;
				}
			}
		}
		return storedEvents().contains(event);
	}

	/** The offline ad list and its images are there, as an earlier start leaves them. */
	public static void offlineAdsReady() {
		settle();
		com.ixmeno.lib.adv.AdManager.getInstance(app());
		settle();
	}

	public static void settle() {
		long deadline = System.currentTimeMillis() + 60000;
		for (int quiet = 0; quiet < 3; ) {
			shadowOf(Looper.getMainLooper()).idle();
			quiet = busy() ? 0 : quiet + 1;
			if (System.currentTimeMillis() > deadline) {
				throw new AssertionError("background work did not settle");
			}
			sleep(20);
		}
	}

	/** Settles, then moves the main looper's clock on by ms, settling again. */
	public static void advance(long ms) {
		settle();
		shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
		settle();
	}

	/** Settles until the condition holds, for at most ms of real time (threads that poll). */
	public static void waitFor(BooleanSupplier condition, long ms) {
		long deadline = System.currentTimeMillis() + ms;
		settle();
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > deadline) {
				throw new AssertionError("condition not met in " + ms + " ms");
			}
			sleep(100);
			settle();
		}
	}

	public static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	private static boolean busy() {
		if (!shadowOf(Looper.getMainLooper()).isIdle()) {
			return true;
		}
		ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		if (tasks.getActiveCount() > 0 || !tasks.getQueue().isEmpty()) {
			return true;
		}
		ThreadPoolExecutor executor = backgroundExecutor();
		if (executor == null) {
			return false;
		}
		if (executor.getActiveCount() > 0) {
			return true;
		}
		for (Runnable task : executor.getQueue()) {
			if (((Delayed) task).getDelay(TimeUnit.MILLISECONDS) <= 0) {
				return true;
			}
		}
		return false;
	}

	private static ThreadPoolExecutor backgroundExecutor() {
		try {
			Field field = BackgroundExecutor.class.getDeclaredField("executor");
			field.setAccessible(true);
			return (ThreadPoolExecutor) field.get(null);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
