package com.ixmeno.lib.core.base;

import com.ixmeno.lib.core.base.device.DeviceInfo;
import com.ixmeno.lib.notify.Clock;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class BackgroundExecutor
{
	static long lastActivityTime = 0;
	static ScheduledExecutorService executor = null;
	public static DeviceInfo deviceInfo = null;
	private static Runnable idleCheck = new ExecutorIdleChecker();
	
	/**
	 * Creates a two-thread pool on first use. Delay is in milliseconds, and zero submits the task
	 * at once. Synchronized with ExecutorIdleChecker, which shuts the pool down.
	 */
	public static synchronized void schedule(Runnable task, long delay)
	{
		if (null == executor)
		{
			executor = Executors.newScheduledThreadPool(2);
		}
		if (delay == 0)
		{
			executor.submit(task);
		}
		else 
		{
			executor.schedule(task, delay, TimeUnit.MILLISECONDS);
		}		
		lastActivityTime = Clock.currentTimeMillis();
		// Every call schedules its own idle check, 360000 ms plus the delay. For example, a delay
		// of 1000 gives 361000 ms.
		executor.schedule(idleCheck, 300000 + delay + 60000, TimeUnit.MILLISECONDS);
	}
}
