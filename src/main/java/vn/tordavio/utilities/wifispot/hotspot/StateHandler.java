/*
 * Turns each poll message into a report. After Enabling it reports Enabled once the access point
 * is actually up, after Disabling it reports Disabled once it is down, and otherwise it repeats
 * manager.state. Nothing is sent while a transition is still pending or while the state is null.
 */
package vn.tordavio.utilities.wifispot.hotspot;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import java.util.Iterator;

import vn.tordavio.utilities.wifispot.ads.IntentActions;

class StateHandler extends Handler {
    final HotspotManager manager;

    StateHandler(HotspotManager manager) {
        this.manager = manager;
    }
	
	@Override
	public void handleMessage(Message msg) {
		HotspotState actualState = null;
		if (manager.state == HotspotState.Enabling) {
			if (manager.isEnabled()) {
				actualState = HotspotState.Enabled;
			}
		} else if (manager.state == HotspotState.Disabling) {
			if (!manager.isEnabled()) {
				actualState = HotspotState.Disabled;
			}
		} else {
			// manager.state is not changed here, so later polls still see Enabling and report
			// Enabled again.
			actualState = manager.state;
		}

		if (actualState != null) {
            Iterator<StateListener> iterator = manager.listeners.iterator();

            while (iterator.hasNext()) {
                StateListener listener = iterator.next();
                if (listener != null) {
                    listener.onStateChanged(actualState);
                }
            }
            Intent intent =	new Intent(IntentActions.updateWidgetsAction);
            intent.putExtra("state", actualState.getCode());
            manager.context.sendBroadcast(intent);
        }
    }
}
