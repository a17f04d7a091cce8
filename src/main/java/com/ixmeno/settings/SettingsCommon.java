/*
 * Global static settings that the app sets before calling verify, which checks required values
 * against their unset markers and then builds the widget update intent action.
 */
package com.ixmeno.settings;

import android.content.Intent;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

public class SettingsCommon
{
	/** тэг для логинга */
	public static String logTag = null;

	/** префикс для интента обновления виджетов */
	public static String widgetSuffix = null;

	/** идентификатор приложения, для которого используются данные */
	public static String identApp = null;

	/** идентификатор платформы */
	public static String platform = null;

	/** сетевые настройки */
	public static AtomicReference serverAddr = new AtomicReference("");
	/**
	 * -2 marks the port as unset; verify rejects it, as it rejects an empty serverAddr and null
	 * strings.
	 */
	public static AtomicInteger serverPort = new AtomicInteger(-2);

    public static Intent intent = null;
	public static Class widgetClass = null;

	public static boolean
			isVendor = true,
			sendUpdateMessage = false;

	public static boolean isDebug = false;

	/** реклама выключена / статистика виджетов включена */
	public static boolean noAds = false, statsEnabled = true;

	public static MarketType marketType = MarketType.MT_GOOGLEPLAY;

	public static boolean needWebsiteData = false;

	public static long lastCertCheckTime = -1;

	public static int certCheckPeriod = 259200;

	public static int
			offerWidth = 800,
			offerHeight = 600;

    public static String vendor = null;

	/**
	 * A missing setting throws Error, not Exception, naming it, e.g. "SettingsCommon not set:
	 * VENDOR"; checks run in order, so only the first missing one is reported.
	 */
	public static void verify()
	{
		requireSet(logTag, "LOG_TAG");
		requireSet(identApp, "IDENT_APP");
		requireSet(platform, "IDENT_PLATFORM");

		requireRefSet(serverAddr, "SERVER_ADDR");
		requireIntSet(serverPort, "SERVER_PORT");

        requireSet(vendor, "VENDOR");

		// Prepends to the shared action string, e.g. "com.app" gives
		// "com.app.intents.UPDATE_WIDGETS"; each call prepends again.
		IntentSuffixes.appendSuffix(widgetSuffix);
	}

    private static void requireSet(String ref, String name){
        if (ref == null)
            throwSettingCommonError(name);
    }

    private static void requireRefSet(AtomicReference ref, String name){
        if (ref.get().equals(""))
            throwSettingCommonError(name);
    }

    private static void requireIntSet(AtomicInteger ref, String name){
        if (ref.get() == -2)
            throwSettingCommonError(name);
    }

    private static void throwSettingCommonError(String name){
        throw new Error("SettingsCommon not set: " + name);
    }
}
