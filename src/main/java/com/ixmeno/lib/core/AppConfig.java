/*
 * Static holder for app-wide values: loadAppInfo fills the identity fields from the Context and
 * the package-name table, SdkInit.start fills the keys and ad settings, and isConfigured reports
 * whether the Tapjoy pair is present.
 */
package com.ixmeno.lib.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import com.ixmeno.lib.core.base.IxmenoException;

/**
 * Хранитель общих переменных приложения
 * */
public class AppConfig {

    public static String
            packageName = "",
            platform = "",
            appName = "",
            vendorName = "";

    public static boolean debuggable = false;
    public static int iconResId;

    public static String tapjoyAppId;
    public static String tapjoySecretKey;


    public static Class mainClass;


    /**
     * Set by SdkInit.start only when a non-empty value is passed; otherwise the previous value
     * stays.
     */
    public static String defaultAdConfig, appKey;
    public static String exchangeData="";

    public static void loadAppInfo(Context context) throws IxmenoException {
        debuggable = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;

        packageName = context.getPackageName();
        platform = PackageNames.platformName();
        appName = PackageNames.shortNameFor(packageName);
        vendorName = PackageNames.vendorFor(packageName);

        // The fields above are already assigned when this throws, so a failure leaves packageName
        // and vendorName set but appName empty.
        if (TextUtils.isEmpty(appName)) throw new IxmenoException("Unknown application");
    }

    public static boolean isConfigured() {
        // Both the Tapjoy app id and secret key must be non-empty; null counts as empty.
        return !(TextUtils.isEmpty(tapjoyAppId) || TextUtils.isEmpty(tapjoySecretKey));
    }

}
