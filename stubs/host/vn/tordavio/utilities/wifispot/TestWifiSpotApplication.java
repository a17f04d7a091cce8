// Host part, not the app: Robolectric creates this in place of the manifest's WifiSpotApplication
// (its "Test" name) and it does what the phone does before the app starts: a fresh process, the
// Wi-Fi device stand-in as the Wi-Fi service, the package's signature and the backend stand-in.
// Then the app's own start runs.
package vn.tordavio.utilities.wifispot;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.Signature;

import vn.tordavio.utilities.wifispot.host.BackendServer;
import vn.tordavio.utilities.wifispot.host.DeviceWifiManager;
import vn.tordavio.utilities.wifispot.host.ProcessStatics;

public class TestWifiSpotApplication extends WifiSpotApplication {
	/** The signing certificate a device reports for the installed package. */
	private static final String SIGNATURE = "3082010a0282010100c3a1f0de5b7e2a9c44d0b1e6f7a8c9d0e1f2a3b4c5d6e7f8";

	@Override
	public void onCreate() {
		try {
			ProcessStatics.freshProcess();
			BackendServer.start();
		} catch (Exception e) {
			throw new IllegalStateException("host start failed", e);
		}
		shadowOf(this).setSystemService(WIFI_SERVICE, new DeviceWifiManager(this, DeviceWifiManager.config("AndroidAP", "android-ap-key")));
		shadowOf(getPackageManager()).getInternalMutablePackageInfo(getPackageName()).signatures = new Signature[] {new Signature(SIGNATURE)};
		super.onCreate();
	}
}
