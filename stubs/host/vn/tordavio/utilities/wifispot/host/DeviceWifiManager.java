// Stand-in for the phone's Wi-Fi hardware, not a real device: a WifiManager that keeps the radio
// and access-point state as a device would, with the hidden hotspot calls that HotspotManager
// reaches by reflection. The access point settles 500 ms after a switch, on the main looper.
package vn.tordavio.utilities.wifispot.host;

import android.content.Context;
import android.net.wifi.IWifiManager;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;

public class DeviceWifiManager extends WifiManager {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private volatile int apState = WIFI_AP_STATE_DISABLED;
	/** The radio, and the access-point configuration the device keeps (null: none). */
	public volatile boolean wifiEnabled = true;
	public volatile WifiConfiguration apConfig;
	/** While true, the device refuses every access-point switch. */
	public volatile boolean refuse;

	public DeviceWifiManager(Context context, WifiConfiguration storedConfig) {
		super(context, new IWifiManager.Default(), Looper.getMainLooper());
		apConfig = storedConfig;
	}

	/** An access-point configuration as a phone keeps one: WPA2 with a key, or open without. */
	public static WifiConfiguration config(String ssid, String key) {
		WifiConfiguration config = new WifiConfiguration();
		config.SSID = ssid;
		if (key == null) {
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
		} else {
			config.allowedKeyManagement.set(4);
			config.preSharedKey = key;
		}
		return config;
	}

	public boolean setWifiApEnabled(WifiConfiguration config, boolean enabled) {
		if (refuse) {
			throw new SecurityException("the device refused to switch the access point");
		}
		if (enabled) {
			if (config != null) {
				apConfig = config;
			}
			wifiEnabled = false;
			settle(WIFI_AP_STATE_ENABLING, WIFI_AP_STATE_ENABLED);
		} else {
			settle(WIFI_AP_STATE_DISABLING, WIFI_AP_STATE_DISABLED);
		}
		return true;
	}

	private void settle(int now, final int later) {
		apState = now;
		handler.postDelayed(() -> apState = later, 500);
	}

	@Override
	public int getWifiApState() {
		return apState;
	}

	@Override
	public WifiConfiguration getWifiApConfiguration() {
		// A copy, as a phone's Wi-Fi service hands out: only setWifiApEnabled changes what is kept.
		return apConfig == null ? null : new WifiConfiguration(apConfig);
	}

	@Override
	public boolean setWifiEnabled(boolean enabled) {
		wifiEnabled = enabled;
		return true;
	}

	@Override
	public boolean isWifiEnabled() {
		return wifiEnabled;
	}
}
