package vn.tordavio.utilities.wifispot.hotspot;

import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import java.lang.reflect.Method;
import java.util.Iterator;

import vn.tordavio.utilities.wifispot.ads.IntentActions;

/**
 * Switches Wi-Fi off, then the access point, then restores the saved Wi-Fi state. The result is
 * reported as Disabling or Failed;
 * Disabled comes from StateHandler polls started in disable().
 */
class DisableTask extends AsyncTask<WifiConfiguration, Void, Boolean> {
    final HotspotManager manager;

    DisableTask(HotspotManager manager) {
        this.manager = manager;
    }
	
	protected Boolean doInBackground(WifiConfiguration... params) {
        try {
            manager.wifiManager.setWifiEnabled(false);
            final Method method =
                manager.wifiManager.getClass().getMethod("setWifiApEnabled", WifiConfiguration.class, boolean.class);
            // Passes manager.apConfig, which disable() has just replaced with an empty
            // configuration.
            method.invoke(manager.wifiManager, manager.apConfig, false);
            return true;
        } catch (final Exception e) {
            return false;
        } finally {
            // Restores the Wi-Fi state saved by startHotspot once the access point is off; falls
            // back to false when startHotspot never stored a value.
            manager.setWifiEnabled(PreferenceManager.getDefaultSharedPreferences(manager.context).getBoolean(HotspotManager.prefStateKey, false));
        }
    }
	
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);

		if (result) {
            // Listeners are notified before manager.state is updated, so during their callbacks it
            // still holds the previous value.
            Iterator<StateListener> iterator = manager.listeners.iterator();

            while (iterator.hasNext()) {
                StateListener listener = iterator.next();
                if (listener != null) {
                    listener.onStateChanged(HotspotState.Disabling);
                }
            }
			manager.state = HotspotState.Disabling;
            Intent intent =	new Intent(IntentActions.updateWidgetsAction);
            intent.putExtra("state", HotspotState.Disabling.getCode());
            manager.context.sendBroadcast(intent);
		} else {
			Iterator<StateListener> iterator = manager.listeners.iterator();

            while (iterator.hasNext()) {
				StateListener listener = iterator.next();
                if (listener != null) {
                    listener.onStateChanged(HotspotState.Failed);
                }
            }

			manager.state = HotspotState.Failed;
            Intent intent =	new Intent(IntentActions.updateWidgetsAction);
            intent.putExtra("state", HotspotState.Failed.getCode());
            manager.context.sendBroadcast(intent);
		}
	}
}
