/*
 * Application base that runs SdkInit.start before the superclass onCreate and maybeSync after it;
 * a start failure is only printed, and startup continues.
 */
package com.ixmeno.lib.core;

import com.ixmeno.lib.core.base.IxmenoException;

public abstract class BaseApplication extends com.ixmeno.lib.core.base.BaseApplication {

    @Override
    public void onCreate() {
        try {
            SdkInit.start(getApplicationContext(), getClientId(), getTapjoyAppId(), getTapjoySecretKey(), getDefaultAdConfig(), getEdition());
        } catch (IxmenoException e) {
            e.printStackTrace();
        }
        super.onCreate();
        SdkInit.maybeSync();
    }
}
