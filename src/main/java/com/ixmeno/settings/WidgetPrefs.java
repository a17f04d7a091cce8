/*
 * Lazily created single instance over file "ixmeno_simple_data_common" holding the
 * widget-installed and exit flags.
 */
package com.ixmeno.settings;

import android.content.Context;

public class WidgetPrefs extends PrefsBase
{
	private static WidgetPrefs instance = null;

	private WidgetPrefs(Context cnt)
	{
		super(cnt, "ixmeno_simple_data_common");
	}

	/**
	 * The Context given on the first call is the one kept; later calls ignore theirs.
	 */
	public static WidgetPrefs getInstance(Context cnt)
	{
		if (instance == null)
			instance = new WidgetPrefs(cnt);
		return instance;
	}

	public boolean isWidgetInstalled()
	{
		return prefs.getBoolean("isInstallWidget", false);
	}
	
	public void setWidgetInstalled(boolean val)
	{
		putBoolean("isInstallWidget", val);
	}


	public void setExit(boolean val)
	{
		putBoolean("bIsExit", val);
	}
	
}
