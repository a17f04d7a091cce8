// Host part, not the app: Robolectric runs every test in one JVM, where the app's static fields
// would outlive the "process" of the test before. This gives each app start the static state a new
// process has, from a snapshot taken before the first start.
package vn.tordavio.utilities.wifispot.host;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;

public final class ProcessStatics {
	private static final String[] CLASSES = {
		"vn.tordavio.utilities.wifispot.hotspot.HotspotManager",
		"vn.tordavio.utilities.wifispot.widget.WidgetProvider",
		"com.ixmeno.ads.AdConfig",
		"com.ixmeno.ads.AdManager",
		"com.ixmeno.adv.ads.InterstitialAd",
		"com.ixmeno.lib.adv.AdInfo",
		"com.ixmeno.lib.adv.AdManager",
		"com.ixmeno.lib.adv.AdsManager",
		"com.ixmeno.lib.core.AppConfig",
		"com.ixmeno.lib.core.SdkInit",
		"com.ixmeno.lib.core.analytics.Analytics",
		"com.ixmeno.lib.core.base.BackgroundExecutor",
		"com.ixmeno.lib.core.base.events.EventStore",
		"com.ixmeno.lib.notify.NotificationHelper",
		"com.ixmeno.settings.SettingsCommon",
		"com.ixmeno.settings.WidgetPrefs",
		"com.ixmeno.stats.StatsStore",
		"com.google.analytics.tracking.android.GoogleAnalytics",
		"com.google.analytics.tracking.android.EasyTracker",
		"com.tapjoy.TapjoyConnect",
		"android.support.v4.content.LocalBroadcastManager",
	};
	private static Map<Field, Object> snapshot;

	private ProcessStatics() {
	}

	public static synchronized void freshProcess() throws ReflectiveOperationException {
		endTimers();
		if (snapshot == null) {
			snapshot = new LinkedHashMap<Field, Object>();
			for (String name : CLASSES) {
				for (Field field : Class.forName(name).getDeclaredFields()) {
					if (Modifier.isStatic(field.getModifiers()) && !field.isSynthetic()) {
						field.setAccessible(true);
						snapshot.put(field, field.get(null));
					}
				}
			}
			return;
		}
		for (Map.Entry<Field, Object> entry : snapshot.entrySet()) {
			Field field = entry.getKey();
			Object current = field.get(null);
			if (current instanceof ExecutorService && current != entry.getValue()) {
				((ExecutorService) current).shutdownNow();
			}
			if (Modifier.isFinal(field.getModifiers())) {
				if (current instanceof Map) {
					((Map<?, ?>) current).clear();
				} else if (current instanceof Collection) {
					((Collection<?>) current).clear();
				}
			} else {
				field.set(null, entry.getValue());
			}
		}
	}

	/**
	 * Ends the timer threads that run the app's tasks (the banner's rotation), which would
	 * otherwise outlive the process they belong to. Needs java.util opened to reflection.
	 */
	private static void endTimers() throws ReflectiveOperationException {
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (!thread.getClass().getName().equals("java.util.TimerThread")) {
				continue;
			}
			Object queue = field(thread.getClass(), "queue").get(thread);
			synchronized (queue) {
				Object tasks = field(queue.getClass(), "queue").get(queue);
				boolean ours = false;
				for (int i = 0; i < Array.getLength(tasks); i++) {
					Object task = Array.get(tasks, i);
					ours |= task != null && task.getClass().getName().startsWith("com.ixmeno.");
				}
				if (ours) {
					field(thread.getClass(), "newTasksMayBeScheduled").setBoolean(thread, false);
					Method clear = queue.getClass().getDeclaredMethod("clear");
					clear.setAccessible(true);
					clear.invoke(queue);
					queue.notifyAll();
				}
			}
		}
	}

	private static Field field(Class<?> type, String name) throws NoSuchFieldException {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		return field;
	}
}
