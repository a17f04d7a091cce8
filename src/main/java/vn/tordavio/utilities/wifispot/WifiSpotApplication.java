package vn.tordavio.utilities.wifispot;

import java.io.InputStream;
import java.util.Scanner;

import com.ixmeno.lib.core.BaseApplication;

import vn.tordavio.utilities.wifispot.activity.MainActivity;

/**
 * Starts the SDK with the settings in res/values/settings.xml and the default ad configuration in
 * res/raw/ad_config.json.
 */
public class WifiSpotApplication extends BaseApplication {

	@Override
	public int getIconResId() {
		return R.drawable.icon;
	}

	@Override
	protected String getTapjoyAppId() {
		return getString(R.string.tapjoy_app_id);
	}

	@Override
	protected String getTapjoySecretKey() {
		return getString(R.string.tapjoy_secret_key);
	}

	/** The default ad configuration, a "messages" JSON that ConfigLoader parses. */
	@Override
	protected String getDefaultAdConfig() {
		InputStream in = getResources().openRawResource(R.raw.ad_config);
		Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
		String config = scanner.hasNext() ? scanner.next() : "";
		scanner.close();
		return config;
	}

	@Override
	protected String getEdition() {
		return getString(R.string.edition);
	}

	/** Google Analytics tracking id. */
	@Override
	protected String getClientId() {
		return getString(R.string.ga_tracking_id);
	}

	@Override
	protected Class getMainClass() {
		return MainActivity.class;
	}
}
