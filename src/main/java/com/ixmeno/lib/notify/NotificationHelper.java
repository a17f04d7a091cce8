/*
 * Posts a system notification through whichever builder the running API level supports, and hands
 * out notification ids from a static counter. UrgentMessages passes a fresh id from nextId on each
 * call, so its notifications do not replace one another.
 */
package com.ixmeno.lib.notify;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.RingtoneManager;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

/**
 * Класс - помощник для работы с нотификацией
 *
 */

public class NotificationHelper
{
	
	/**
	 * Создать нотификейшн с соблюдением версии API
	 * 
	 * @param context
	 * @param id
	 * @param title
	 * @param text
	 * @param action
	 * @param icon
	 * @param largeIcon
	 * @param ongoing
	 * @param autoCancel
	 * @param vibration
	 * @param sound
	 */
	@SuppressLint("NewApi")
	public static void show(Context context, int id, String title, String text,
			PendingIntent action, int icon, Bitmap largeIcon,
			boolean ongoing, boolean autoCancel, long[] vibration, boolean sound)
	{
		int version = Build.VERSION.SDK_INT;

		Notification notification;

		// Notification.Builder.build() exists from API 16 on; below that, the support library
		// builder and its getNotification() are used, with the same settings on both paths.
		if (version >= 16)
		{
			Notification.Builder builder = new Notification.Builder(context)
					.setContentTitle(title)
					.setContentText(text)
					.setSmallIcon(icon)
					.setLargeIcon(largeIcon)
					.setOngoing(ongoing)
					.setAutoCancel(autoCancel)
					.setContentIntent(action);

			// Sound is either the default notification tone or none at all.
			builder.setSound(sound ? RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION) : null);
			builder.setVibrate(vibration);
			notification = builder.build();
		}
		else
		{
			NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
					.setContentTitle(title)
					.setContentText(text)
					.setSmallIcon(icon)
					.setLargeIcon(largeIcon)
					.setOngoing(ongoing)
					.setAutoCancel(autoCancel)
					.setContentIntent(action);

			builder.setSound(sound ? RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION) : null);
			builder.setVibrate(vibration);
			notification = builder.getNotification();

		}
		
		notification.largeIcon=null;
		
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
				.notify(id, notification);

	}

	/**
	 * Starts at 60000 and rises by one per call; the value is returned before the increment, so
	 * the first call gets 60000.
	 */
	private static int nextId = 60000;
	
	public static int nextId()
	{
		return nextId++;
	}
}
