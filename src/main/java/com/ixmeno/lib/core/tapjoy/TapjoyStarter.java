package com.ixmeno.lib.core.tapjoy;

import android.content.Context;

import com.ixmeno.lib.core.AppConfig;

/**
 * Добавление запуска Tapjoy при старте приложения
 * 
 *
 */
public class TapjoyStarter
{
	/**
	 * Запускает подключение Tapjoy в фоновом потоке
	 * @param context
	 */
	public static void start(Context context) 
	{
		// Skipped entirely until AppConfig reports it is configured; the connection runs off the
		// calling thread.
		if (AppConfig.isConfigured())
			new TapjoyConnectThread(context).start();
	}	
}
