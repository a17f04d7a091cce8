/*
 * Reports whether a package is installed by asking PackageManager for its application info;
 * NameNotFoundException means not installed, and any other exception propagates.
 */
package com.ixmeno.lib.adv;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * проверка, установлен ли пакет на устройстве
 */
public class PackageChecker {
	protected static boolean isPackageInstalled(Context context, String packagename) {
	    PackageManager pm = context.getPackageManager();
	    boolean installed = false;
	    try {
	       pm.getApplicationInfo(packagename, 0);
	       installed = true;
	    } catch (PackageManager.NameNotFoundException e) {
	       installed = false;
	    }
	
	    return installed;
	}
}
