/*
 * Turns the access point on off the main thread by invoking WifiManager's hidden setWifiApEnabled
 * through reflection, with the configuration passed to execute. onPostExecute then runs on the
 * main thread. It records Enabling or Failed in manager.state, notifies each registered listener
 * and broadcasts the state code for widgets. It then starts HotspotManager.scheduleStateChecks,
 * whose polls are where Enabled is finally reported.
 */
package vn.tordavio.utilities.wifispot.hotspot;

import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.os.AsyncTask;

import java.lang.reflect.Method;
import java.util.Iterator;

import vn.tordavio.utilities.wifispot.ads.IntentActions;

class EnableTask extends AsyncTask<WifiConfiguration, Void, Boolean> {
    final HotspotManager manager;

    EnableTask(HotspotManager manager) {
        this.manager = manager;
    }
	
    protected Boolean doInBackground(WifiConfiguration... params) {
        try {
            final WifiConfiguration config = params[0];
            // Boolean.TYPE selects the overload with a primitive boolean parameter; any lookup,
            // access or invocation error lands in the catch and yields false.
            final Method method = manager.wifiManager.getClass().getMethod("setWifiApEnabled", WifiConfiguration.class, Boolean.TYPE);
            method.invoke(manager.wifiManager, config, true);

            return true;
        } catch (final Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);

        if (result) {
            manager.state = HotspotState.Enabling;
            Iterator<StateListener> iterator = manager.listeners.iterator();

            while (iterator.hasNext()) {
                StateListener listener = iterator.next();
                if (listener != null) {
                    listener.onStateChanged(HotspotState.Enabling);
                }
            }
            Intent intent =	new Intent(IntentActions.updateWidgetsAction);
            intent.putExtra("state", HotspotState.Enabling.getCode());
            manager.context.sendBroadcast(intent);
        } else {
            manager.state = HotspotState.Failed;
            Iterator<StateListener> iterator = manager.listeners.iterator();

            while (iterator.hasNext()) {
                StateListener listener = iterator.next();
                if (listener != null) {
                    listener.onStateChanged(HotspotState.Failed);
                }
            }
            Intent intent =	new Intent(IntentActions.updateWidgetsAction);
            intent.putExtra("state", HotspotState.Failed.getCode());
            manager.context.sendBroadcast(intent);
        }

        // Polls are scheduled after either outcome, and after Failed each poll repeats Failed to
        // listeners and widgets.
        manager.scheduleStateChecks();
    }
}
