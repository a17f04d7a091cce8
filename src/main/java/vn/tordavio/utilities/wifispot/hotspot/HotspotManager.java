/*
 * Controls the device's portable access point through WifiManager's hidden methods, reached by
 * reflection. One shared instance keeps the configuration, the last requested state and the
 * listener set. enable builds a configuration that startHotspot hands to EnableTask, and disable
 * hands a blank one to DisableTask. Both paths lead to scheduleStateChecks, whose delayed messages
 * let StateHandler compare the requested state with the actual one and report the result.
 */
package vn.tordavio.utilities.wifispot.hotspot;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashSet;

public class HotspotManager {

    /**
     * Key under which startHotspot saves whether Wi-Fi was on, so DisableTask can restore it.
     */
    public static String prefStateKey = "pref_name_wifi_state";
	private static HotspotManager instance;
    HashSet<StateListener> listeners = new HashSet<StateListener>();
    /**
     * Set by the tasks to Enabling, Disabling or Failed, and null until a task finishes;
     * StateHandler reads it but does not update it.
     */
    HotspotState state;
    final WifiManager wifiManager;
    WifiConfiguration apConfig;
    Context context;

    /**
     * Created with no looper argument, so it runs on the looper of the thread that first calls
     * getInstance.
     */
    private final Handler handler = new StateHandler(this);

    private HotspotManager(Context context) {
        this.context = context;
        wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        apConfig = getApConfig();
    }

    /**
     * Keeps the context of the first caller, and later arguments are ignored.
     */
    public static HotspotManager getInstance(Context context) {
        if (HotspotManager.instance == null) {
            HotspotManager.instance = new HotspotManager(context);
        }

        return HotspotManager.instance;
    }

    public void addListener(StateListener listener) {
        if (listeners == null) {
            listeners = new HashSet<StateListener>();
        }

        // Because this is a set, adding the same listener twice keeps one entry.
        listeners.add(listener);
    }

    public void removeListener(StateListener listener) {
        if (listeners != null) {
            listeners.remove(listener);
        }
    }

    /**
     * Returns null whenever the hidden method is missing or throws.
     */
    public WifiConfiguration getApConfig() {
        try {
            final Method method = wifiManager.getClass().getMethod("getWifiApConfiguration");
            return (WifiConfiguration) method.invoke(wifiManager);
        } catch (final Exception e) {
            return null;
        }
    }

    private HotspotState getState() {
        try {
            final Method method = wifiManager.getClass().getMethod("getWifiApState");

            // Codes above 10 are shifted down by 10, so 13 becomes 3, Enabled. A code of 10 stays
            // 10, and fromCode maps it and any other unmatched code to Failed, as the catch does
            // for reflection errors.
            int state = (Integer) method.invoke(wifiManager);
            if (state > 10) {
                state -= 10;
            }

            return HotspotState.fromCode(state);
        } catch (final Exception e) {
            return HotspotState.Failed;
        }
    }

    public boolean isEnabled() {
        return getState() == HotspotState.Enabled;
    }

    public void enable(String ssid, String password) {
        apConfig = getApConfig();
        if (apConfig == null) {
            apConfig = new WifiConfiguration();
        }

        apConfig.SSID = ssid;
        apConfig.hiddenSSID = false;
        // Fields with these names are set only where the platform's WifiConfiguration declares
        // them, and otherwise the loop changes nothing. An IllegalAccessException for one field is
        // printed and skipped.
        for (Field field : WifiConfiguration.class.getDeclaredFields()) {
            try {
                if (field.getName().equals("max_scb")) {
                    field.set(apConfig, 0);
                } else if (field.getName().equals("frequency")) {
                    field.set(apConfig, 0);
                } else if (field.getName().equals("wifi_ap_gateway")) {
                    field.set(apConfig, "192.168.43.1");
                } else if (field.getName().equals("dhcp_start_addr")) {
                    field.set(apConfig, "192.168.43.2");
                } else if (field.getName().equals("dhcp_end_addr")) {
                    field.set(apConfig, "192.168.43.254");
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

        // A null password gives an open network with the NONE bit set. MainActivity.onResume reads
        // that bit to decide whether to show a password. The stored configuration's key management
        // and key are replaced, not added to.
        apConfig.allowedKeyManagement.clear();
        if (password == null) {
            apConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            apConfig.preSharedKey = null;
        } else {
            apConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA2_PSK);
            apConfig.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
            apConfig.preSharedKey = password;
        }

        startHotspot(apConfig);
    }

    public void startHotspot(WifiConfiguration config) {
        // Saves the current Wi-Fi state before switching Wi-Fi off, so DisableTask can restore it
        // afterwards.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(prefStateKey, isWifiEnabled()).commit();

        wifiManager.setWifiEnabled(false);

        // Wi-Fi is already off when the task starts the access point on a background thread.
        new EnableTask(this).execute(config);
    }

    public void disable() {
        // DisableTask reads manager.apConfig, so it receives this blank configuration; polling
        // starts right away, not after the task finishes.
        apConfig = new WifiConfiguration();
        new DisableTask(this).execute(apConfig);

        scheduleStateChecks();
    }

    public boolean isWifiEnabled() {
        return wifiManager.isWifiEnabled();
    }

    public boolean setWifiEnabled(boolean enabled) {
        return wifiManager.setWifiEnabled(enabled);
    }

    /**
     * Queues six poll messages at 1, 2, 7, 10, 15 and 30 seconds. StateHandler handles each one on
     * its own, so calls made close together overlap and listeners may get the same state several
     * times.
     */
    final void scheduleStateChecks() {
		Message msg;
		msg = new Message();
		msg.what = 1;

		handler.sendMessageDelayed(msg, 1000L);

		msg = new Message();
		msg.what = 1;

		handler.sendMessageDelayed(msg, 2000L);

		msg = new Message();
		msg.what = 1;

		handler.sendMessageDelayed(msg, 7000L);

		msg = new Message();
		msg.what = 1;

		handler.sendMessageDelayed(msg, 10000L);

		msg = new Message();
		msg.what = 1;

		handler.sendMessageDelayed(msg, 15000L);

		msg = new Message();
		msg.what = 1;

		handler.sendMessageDelayed(msg, 30000L);
	}
}
