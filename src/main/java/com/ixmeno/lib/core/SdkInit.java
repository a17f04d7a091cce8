/*
 * Starts the SDK: start records the edition, runs initConfig to fill AppConfig, analytics, stats
 * storage, shared prefs and device info, then applies any non-empty keys; maybeSync later
 * schedules LastCheckTask once four hours have passed since the last stored check.
 */
package com.ixmeno.lib.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ixmeno.lib.core.analytics.Analytics;
import com.ixmeno.lib.core.base.BackgroundExecutor;
import com.ixmeno.lib.core.base.IxmenoException;
import com.ixmeno.lib.core.base.device.DeviceInfo;
import com.ixmeno.lib.notify.Clock;
import com.ixmeno.stats.StatsStore;

public class SdkInit {

    /**
     * File "exchange", opened once in initConfig; LastCheckTask writes its "last" time here, so it
     * must be set before that task runs.
     */
    static SharedPreferences prefs;
    private static Context appContext;
    /**
     * Time of the last successful check in milliseconds, read from prefs key "last"; 0 when none
     * is stored.
     */
    private static long lastCheck = 0;


    private static void initConfig(Context context) throws IxmenoException {

        appContext = context;

        AppConfig.loadAppInfo(context.getApplicationContext());
        Analytics.init(context.getApplicationContext());
        StatsStore.setContext(context.getApplicationContext());

        if (prefs == null)
            prefs = context.getSharedPreferences("exchange", Context.MODE_PRIVATE);

        if (BackgroundExecutor.deviceInfo == null)
            BackgroundExecutor.deviceInfo = new DeviceInfo().populate(context);

        lastCheck = prefs.getLong("last", 0);
    }

    public static void start(Context context, String appKey, String tapjoyAppId, String tapjoySecretKey, String defaultAdConfig, String edition) throws IxmenoException {

        // The first non-empty edition is saved under "ed" in file "ixmeno_ex" and wins on later
        // starts: a stored "a" keeps exchangeData "a" even when "b" is passed; an empty edition
        // leaves exchangeData untouched.
        if (!TextUtils.isEmpty(edition))
        {
            SharedPreferences prefs = context.getSharedPreferences("ixmeno_ex", Context.MODE_PRIVATE);
            String ed = prefs.getString("ed", "");
            if (!TextUtils.isEmpty(ed))
            {
                AppConfig.exchangeData = ed;
            }
            else
            {
                if(!TextUtils.isEmpty(edition)) prefs.edit().putString("ed", edition).commit();
                AppConfig.exchangeData = edition;
            }
        }

        // If loadAppInfo throws IxmenoException here, none of the overrides below are applied.
        initConfig(context);

        if (!TextUtils.isEmpty(appKey)) {
            AppConfig.appKey = appKey;
        }

        // The Tapjoy id and key are set only together; if either is empty, both stay unchanged.
        if (!TextUtils.isEmpty(tapjoyAppId) && !TextUtils.isEmpty(tapjoySecretKey)) {
            AppConfig.tapjoyAppId = tapjoyAppId;
            AppConfig.tapjoySecretKey = tapjoySecretKey;
        }

        if (!TextUtils.isEmpty(defaultAdConfig)) {
            AppConfig.defaultAdConfig = defaultAdConfig;
        }
    }

    public static void maybeSync() {
        // 14400000 ms is four hours; with lastCheck 0 the task is scheduled on the first run.
        if (Clock.currentTimeMillis() > lastCheck + 14400000L) {
            BackgroundExecutor.schedule(new LastCheckTask(), 0);
        }
    }

}
