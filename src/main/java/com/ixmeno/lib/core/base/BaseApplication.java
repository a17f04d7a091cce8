package com.ixmeno.lib.core.base;

import android.app.Application;
import android.content.Context;

import com.ixmeno.lib.core.AppConfig;
import com.ixmeno.lib.notify.Logger;

/**
 * The static context is set in onCreate, so getAppContext returns null before that.
 */
public abstract class BaseApplication extends Application {
	private static Context appContext;

	/**
	 * Returns the application context
	 * 
	 * @return application context
	 */
	public static Context getAppContext() {
		return appContext;
	}

	@Override
	public void onCreate() {
		// Must be stored first, because Logger.init and the fallback below both use it.
		appContext = getApplicationContext();
		Logger.init(appContext);
		AppConfig.mainClass = getMainClass();
		// When the subclass returns 0, the icon falls back to the manifest icon.
		AppConfig.iconResId = getIconResId();
  		if (0 == AppConfig.iconResId)
  			AppConfig.iconResId = appContext.getApplicationInfo().icon;	
  		
		super.onCreate();

	}

	/**
	 * Returns the icon resource id
	 * 
	 * @return icon id
	 */
	public abstract int getIconResId();
	/**
	 * Returns the Tapjoy app id
	 * 
	 * @return Tapjoy app id
	 */
	protected abstract String getTapjoyAppId();

	/**
	 * Returns the Tapjoy secret key
	 * 
	 * @return Tapjoy secret key
	 */
	protected abstract String getTapjoySecretKey();

	/**
	 * Returns the default ad configuration
	 * 
	 * @return default ad configuration
	 */
	protected abstract String getDefaultAdConfig();

	/**
	 * Returns edition name
	 * 
	 * @return edition name
	 */
	protected abstract String getEdition();

	/**
	 * Returns client identifier
	 * 
	 * @return client identifier
	 */
	protected abstract String getClientId();

	/**
	 * Returns main class
	 * 
	 * @return main class
	 */
	protected abstract Class getMainClass();

}
