/*
 * Gathers account, locale, network, build and app facts in populate, then serves them as one
 * cached JSON object from toJson. Wi-Fi and telephony identifiers are kept only as MD5 hex. A
 * lookup that fails leaves its field null, and toJson omits null fields. populate must run before
 * toJson; it clears the cache so the next toJson rebuilds it. Only the connection type is looked
 * up again, at most once every 180000 ms.
 */
package com.ixmeno.lib.core.base.device;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Patterns;

import com.ixmeno.lib.core.AppConfig;
import com.ixmeno.lib.core.base.BaseApplication;
import com.ixmeno.lib.notify.Clock;
import com.ixmeno.lib.notify.Logger;

import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfo {
	private String accountEmail;
	private String language;
	private String country;
	private String wifiMacHash;
	private Object telephonyIdHash;
	private String platformId;
	private String deviceModel;
	private String osVersion;
	private String appId;
	private String appVersion;
	private String vendor;
	private String signatureHash;
	private String edition;
	private String rawSignature;
	/**
	 * Whole hours of the zone's raw offset, so daylight saving is not included.
	 */
	private int timezoneOffset;
	private Object connectionType;
	/**
	 * Time in ms of the last connection type lookup, compared in toJson against the 180000 ms
	 * refresh window.
	 */
	private long lastConnectionCheck;
	/**
	 * Cached result of toJson; null until first built and again after each populate.
	 */
	private JSONObject json;

	public DeviceInfo populate(Context context) {
		accountEmail = getAccountEmail(context);
		language = Locale.getDefault().getLanguage();
		country = Locale.getDefault().getCountry();
		wifiMacHash = getWifiMacHash(context);
		telephonyIdHash = getTelephonyIdHash(context);
		platformId = AppConfig.platform;
		deviceModel = Build.MANUFACTURER + " " + Build.MODEL;
		osVersion = Build.VERSION.RELEASE;
		appId = AppConfig.appName;
		appVersion = getAppVersion(context);
		vendor = AppConfig.vendorName;
		signatureHash = getSignatureHash(context);
		edition = AppConfig.exchangeData;
		connectionType = getConnectionType(context);
		lastConnectionCheck = Clock.currentTimeMillis();
		timezoneOffset = computeTimezoneHours();
		
		// Without this reset, toJson would keep returning the object built from the previous
		// values.
		json = null;
		
		return this;
	}

	/**
	 * Integer division truncates toward zero, so UTC+5:30 (19800000 ms) gives 5 and UTC-3:30 gives
	 * -3.
	 */
	private int computeTimezoneHours() {
		return (int) (TimeZone.getDefault().getRawOffset()/3600000L);
	}

	/**
	 * Builds the object once and hands the same instance to every caller. Later calls change only
	 * ctype, and only when the last lookup is older than 180000 ms.
	 */
	public JSONObject toJson() {
		if (json == null) {
			json = new JSONObject();
			try {
				if (accountEmail != null)
					json.put("gid", accountEmail);
				if (language != null)
					json.put("loc", language);
				if (wifiMacHash != null)
					json.put("wid", wifiMacHash);
				if (telephonyIdHash != null)
					json.put("hid", telephonyIdHash);
				if (platformId != null)
					json.put("plid", platformId);
				if (deviceModel != null)
					json.put("dev", deviceModel);
				if (osVersion != null)
					json.put("os", osVersion);
				if (appId != null)
					json.put("app", appId);
				if (appVersion != null)
					json.put("ver", appVersion);
				if (connectionType != null)
					json.put("ctype", connectionType);
				if (vendor != null)
					json.put("vendor", vendor);
				if (signatureHash != null)
					json.put("as", signatureHash);
				if (edition != null)
					json.put("edition", edition);
				// Always written, because timezoneOffset is a primitive and has no null state.
				json.put("tz", timezoneOffset);
				if (country != null)
					json.put("country", country);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Example: with the last check at t=0, a call at t=100000 keeps ctype and a call at
		// t=200000 looks it up again. A null result keeps the old value.
		if (lastConnectionCheck < Clock.currentTimeMillis() - 180000) {
			connectionType = getConnectionType(BaseApplication.getAppContext());
			lastConnectionCheck = Clock.currentTimeMillis();
			if (connectionType != null) {
				try {
					json.put("ctype", connectionType);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return json;
	}

	/**
	 * Returns the first account name that matches the Android email address pattern. Returns null
	 * when no name matches or the account query throws.
	 */
	private static String getAccountEmail(Context context) {
		try {
			Pattern emailPattern = Patterns.EMAIL_ADDRESS;
			Account[] accounts = AccountManager.get(context).getAccounts();
			for (Account account : accounts) {
				if (emailPattern.matcher(account.name).matches()) {
					return account.name;
				}
			}
		} catch (Exception e) {
			Logger.error("Exception: Bad AccountManager " + e.getMessage());
		}
		return null;
	}

	/**
	 * Lower-cases the MAC address with the English locale and hashes it in unpadded form. A
	 * missing manager or null address is logged and yields null.
	 */
	private static String getWifiMacHash(Context context) {
		String result = null;
		try {
			WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			result = wm.getConnectionInfo().getMacAddress();
			result = result.toLowerCase(Locale.ENGLISH);
			result = Md5Util.md5Unpadded(result);

		} catch (Exception e) {
			Logger.error("Exception: Bad WifiManager " + e.getMessage());
		}
		return result;
	}

	/**
	 * Discards IDs made only of zeros, e.g. "000000", then hashes the lower-cased ID in
	 * zero-padded form. A missing manager or missing ID yields null.
	 */
	private static String getTelephonyIdHash(Context context) {
		String result = null;
		try {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			result = (tm != null) ? tm.getDeviceId() : null;

			if (result != null	&& result.matches("^[0][0]*$")) {
				result = null;
			}

			if (result != null) {
				result = Md5Util.md5Padded(result.toLowerCase(Locale.ENGLISH));
			}
		} catch (Exception e) {
			Logger.error("Exception: Bad TelephonyManager " + e.getMessage());
		}
		return result;
	}

	/**
	 * Returns the package versionName, or null when the lookup throws.
	 */
	public static String getAppVersion(Context context) {
		String result = null;
		try {
			result = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			// do nothing
		}
		return result;
	}

	/**
	 * Stores the first signing certificate's char string in rawSignature and returns its
	 * zero-padded MD5. Only NameNotFoundException is caught here, so other exceptions propagate to
	 * populate.
	 */
	private String getSignatureHash(Context context) {
		String result = null;
		try {
			PackageInfo pkg = context.getPackageManager().getPackageInfo(
					context.getPackageName(), PackageManager.GET_SIGNATURES);
			rawSignature = pkg.signatures[0].toCharsString();
			result = Md5Util.md5Padded(rawSignature);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Maps the active network type to a short label. Returns "unkn" when there is no context, and
	 * null when no network is active, the type is not listed, or the lookup throws.
	 */
	private static String getConnectionType(Context context) {
		if(context == null) {
			return "unkn";
		}
		String result = null;
		try {
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo ninfo = cm.getActiveNetworkInfo();
			if (ninfo != null) {
				switch (ninfo.getType()) {
				case ConnectivityManager.TYPE_BLUETOOTH:
					result = "bluetooth";
					break;
				case ConnectivityManager.TYPE_ETHERNET:
					result = "ethernet";
					break;
				case ConnectivityManager.TYPE_MOBILE:
				// All five mobile variants report the same label.
				case ConnectivityManager.TYPE_MOBILE_DUN:
				case ConnectivityManager.TYPE_MOBILE_HIPRI:
				case ConnectivityManager.TYPE_MOBILE_MMS:
				case ConnectivityManager.TYPE_MOBILE_SUPL:
					result = "mobile";
					break;
				case ConnectivityManager.TYPE_WIFI:
					result = "wifi";
					break;
				case ConnectivityManager.TYPE_WIMAX:
					result = "wimax";
					break;
				}
			}
		} catch (Exception e) {
			Logger.error("Exception: Bad ConnectivityManager " + e.getMessage());
		}
		return result;
	}

	/**
	 * Null until populate has read a signature successfully.
	 */
	public String getRawSignature() {
		return rawSignature;
	}
}
