/*
 * Base for classes that keep values in one private SharedPreferences file named by the subclass;
 * putBoolean writes one key and commits it synchronously.
 */
package com.ixmeno.settings;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsBase
{
	protected SharedPreferences prefs;


	public PrefsBase(Context cnt, String file)
	{
		super();
		prefs = cnt.getSharedPreferences(file, Context.MODE_PRIVATE);
	}
	
	protected void putBoolean(String sfield, boolean val)
	{
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(sfield, val);
		editor.commit();
	}
}
