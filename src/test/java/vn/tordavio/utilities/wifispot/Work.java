package vn.tordavio.utilities.wifispot;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.AsyncTask;
import android.os.Looper;

import java.lang.reflect.Field;
import java.util.concurrent.Delayed;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.robolectric.RuntimeEnvironment;

import com.ixmeno.lib.core.base.BackgroundExecutor;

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
