/*
 * Runs the Tapjoy connect request off the calling thread with the app id and secret key from
 * AppConfig; any exception is printed and ends the thread quietly.
 */
package com.ixmeno.lib.core.tapjoy;

import android.content.Context;

import com.ixmeno.lib.core.AppConfig;
import com.tapjoy.TapjoyConnect;

/**
 * Класс запуска инициализации в отдельном потоке
 * 
 *
 */
final class TapjoyConnectThread extends Thread 
{
	final Context context;

	TapjoyConnectThread(Context context) 
	{
		this.context = context;
	}

	@Override
	public void run() 
	{
		try 
		{
			TapjoyConnect.requestTapjoyConnect(context, 
					AppConfig.tapjoyAppId, AppConfig.tapjoySecretKey);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
}
