/*
 * Posts a base message to the common server and, only when a reply comes back, commits the current
 * time under "last", which SdkInit.initConfig reads into lastCheck.
 */
package com.ixmeno.lib.core;

import com.ixmeno.lib.notify.Clock;
import com.ixmeno.lib.notify.MessageBuilder;
import com.ixmeno.lib.notify.Server;
import com.ixmeno.lib.notify.UrgentMessages;

final class LastCheckTask implements Runnable {

    @Override
    public void run() {
        if (UrgentMessages.postJson(Server.SRV_COMMON, MessageBuilder.createBase()) != null) {
            SdkInit.prefs.edit().putLong("last", Clock.currentTimeMillis()).commit();
        }
    }
}
