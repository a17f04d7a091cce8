package com.ixmeno.lib.adv.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * проверка состояния сети
 */
public class ConnectivityChecker {
	/**
	 * True when the active network is connected and can carry data now.
	 */
	public static boolean isConnected(Context context) {
		NetworkInfo ni = activeNetwork(context);
		return ni != null && ni.isConnected();
	}

	/**
	 * True when the active network is connected or about to be.
	 */
	public static boolean isOnline(Context context) {
		NetworkInfo ni = activeNetwork(context);
		return ni != null && ni.isConnectedOrConnecting();
	}

	private static NetworkInfo activeNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}
}
