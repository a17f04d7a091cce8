/*
 * Robolectric tests of MainActivity's hotspot form against the DeviceWifiManager that the host
 * installs as the Wi-Fi service. Each test sets the device's stored AP configuration or refusal
 * flag, opens the activity and types and taps through turn. It then checks the fields, alert,
 * button label, latest toast, device state and widget-update broadcasts. Work.settle ends each
 * step that can post work. Work.advance moves the looper clock where the switch completes only
 * after a delay.
 */
package vn.tordavio.utilities.wifispot.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import vn.tordavio.utilities.wifispot.R;
import vn.tordavio.utilities.wifispot.Work;
import vn.tordavio.utilities.wifispot.host.DeviceWifiManager;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	/**
	 * Fetched in setUp after settling, so it is the device the Application installed during its
	 * start for this test.
	 */
	private DeviceWifiManager device;
	private MainActivity activity;

	@Before
	public void setUp() {
		// Application start-up work runs in the background; settling first keeps it from finishing
		// in the middle of a test.
		Work.settle();
		device = Work.device();
	}

	private MainActivity open() {
		// Because setup() runs create through resume, the form has already read the device
		// configuration; settle then waits for work it started.
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		Work.settle();
		return activity;
	}

	private EditText field(int id) {
		return (EditText) activity.findViewById(id);
	}

	private String button() {
		return ((Button) activity.findViewById(R.id.btnTurn)).getText().toString();
	}

	/**
	 * Replaces both fields' text and taps the switch. Validation and the start run from the click
	 * and settle waits for them, so callers can check results at once.
	 */
	private void turn(String ssid, String password) {
		field(R.id.editSSID).setText(ssid);
		field(R.id.editPass).setText(password);
		activity.findViewById(R.id.btnTurn).performClick();
		Work.settle();
	}

	/** The states the widget update broadcasts carried, in order. */
	private List<Integer> broadcastStates() {
		List<Integer> states = new ArrayList<Integer>();
		// getBroadcastIntents holds every broadcast since the test began, so the list grows across
		// calls. Other actions are skipped, and a missing state extra reads as -1.
		for (Intent intent : shadowOf(Work.app()).getBroadcastIntents()) {
			if (".intents.UPDATE_WIDGETS".equals(intent.getAction())) {
				states.add(intent.getIntExtra("state", -1));
			}
		}
		return states;
	}

	@Test
	public void showsTheStoredConfiguration() {
		device.apConfig = DeviceWifiManager.config("Home", "secret123");
		open();
		assertEquals("Home", field(R.id.editSSID).getText().toString());
		assertEquals("secret123", field(R.id.editPass).getText().toString());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.llConfig).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.rl_alert).getVisibility());
		assertEquals(activity.getString(R.string.turn_on), button());
	}

	@Test
	public void anOpenNetworkShowsNoPassword() {
		device.apConfig = DeviceWifiManager.config("Cafe", null);
		// config("Cafe", null) builds an open network. The leftover key is added afterwards to
		// show the password field stays empty even though preSharedKey is set.
		device.apConfig.preSharedKey = "left-over";
		open();
		assertEquals("Cafe", field(R.id.editSSID).getText().toString());
		assertEquals("", field(R.id.editPass).getText().toString());
	}

	@Test
	public void withoutAConfigurationTheAlertShowsAndATapHidesIt() {
		device.apConfig = null;
		open();
		View alert = activity.findViewById(R.id.rl_alert);
		assertEquals(View.GONE, activity.findViewById(R.id.llConfig).getVisibility());
		assertEquals(View.VISIBLE, alert.getVisibility());
		assertEquals(activity.getString(R.string.feedback_body), ((TextView) activity.findViewById(R.id.tv_alert_tex)).getText().toString());
		assertEquals(activity.getString(R.string.default_ssid), field(R.id.editSSID).getText().toString());

		alert.performClick();
		assertEquals(View.GONE, alert.getVisibility());
	}

	@Test
	public void anEmptyStoredNameHidesTheFormAndFallsBackToTheDefaultName() {
		// An empty stored SSID hides the form just as a null configuration does, and the name
		// field falls back to default_ssid.
		device.apConfig = DeviceWifiManager.config("", "secret123");
		open();
		assertEquals(View.GONE, activity.findViewById(R.id.llConfig).getVisibility());
		assertEquals(activity.getString(R.string.default_ssid), field(R.id.editSSID).getText().toString());
	}

	/** Real font widths (native graphics), as the field draws its text. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void typingPlacesTheHintAfterTheTextAndClearingHidesIt() {
		open();
		String text = "Garden-Office-5G-Extended";
		// Each pair is an input and the hint view placed over it; the same 25-character text is
		// checked in both.
		for (int[] pair : new int[][] {{R.id.editSSID, R.id.editSSID_hint}, {R.id.editPass, R.id.editPass_hint}}) {
			EditText input = field(pair[0]);
			TextView hint = (TextView) activity.findViewById(pair[1]);
			input.setText(text);
			// textEnd is where the drawn text stops: left padding plus the measured text width.
			// The hint's left margin must lie past it so the two don't overlap.
			float textEnd = input.getTotalPaddingLeft() + input.getPaint().measureText(text);
			assertEquals(View.VISIBLE, hint.getVisibility());
			assertTrue(((RelativeLayout.LayoutParams) hint.getLayoutParams()).leftMargin > textEnd);

			input.setText("");
			assertEquals(View.GONE, hint.getVisibility());
		}
	}

	@Test
	public void anEmptyNameIsRefused() {
		open();
		// Three spaces only: the name counts as empty after blanks. A device state still DISABLED
		// shows no start was attempted.
		turn("   ", "password1");
		assertEquals(activity.getString(R.string.network_name_error), ShadowToast.getTextOfLatestToast());
		assertEquals(DeviceWifiManager.WIFI_AP_STATE_DISABLED, device.getWifiApState());
	}

	@Test
	public void aPasswordOfOneToSevenCharactersIsRefused() {
		open();
		// Seven characters, one under the eight a WPA key needs. Zero characters is a different
		// case, covered by anEmptyPasswordStartsAnOpenNetwork.
		turn("Cafe", "1234567");
		assertEquals(activity.getString(R.string.minimum_symbols_error), ShadowToast.getTextOfLatestToast());
		assertEquals(DeviceWifiManager.WIFI_AP_STATE_DISABLED, device.getWifiApState());
	}

	@Test
	public void turningOnStartsTheAccessPointAndLocksTheForm() {
		open();
		turn("Cafe", "password1");

		WifiConfiguration started = device.getWifiApConfiguration();
		assertEquals("Cafe", started.SSID);
		assertEquals("password1", started.preSharedKey);
		// Bit 4 of allowedKeyManagement is WifiConfiguration.KeyMgmt.WPA2_PSK. The Wi-Fi radio is
		// switched off while the access point starts.
		assertTrue(started.allowedKeyManagement.get(4));
		assertFalse(device.isWifiEnabled());
		// Right after the tap, only state 2 has been broadcast and the button still reads turn on.
		// State 3, the turn off label and the locked fields follow once the clock moves 1000 ms.
		assertEquals(List.of(2), broadcastStates());
		assertEquals(activity.getString(R.string.turn_on), button());

		Work.advance(1000);
		assertEquals(activity.getString(R.string.turn_off), button());
		assertFalse(field(R.id.editSSID).isEnabled());
		assertFalse(field(R.id.editPass).isEnabled());
		assertEquals(List.of(2, 3), broadcastStates());
	}

	@Test
	public void anEmptyPasswordStartsAnOpenNetwork() {
		open();
		// A whitespace-only password gives bit 0 (KeyMgmt.NONE), no WPA2_PSK bit and a null key,
		// so blank is treated as empty, not as too short.
		turn("Cafe", "  ");
		WifiConfiguration started = device.getWifiApConfiguration();
		assertTrue(started.allowedKeyManagement.get(0));
		assertFalse(started.allowedKeyManagement.get(4));
		assertNull(started.preSharedKey);
	}

	@Test
	public void turningOffStopsTheAccessPointAndRestoresTheRadio() {
		open();
		turn("Cafe", "password1");
		Work.advance(1000);

		// Tapping the button while it reads turn off stops the access point. After the delayed
		// step, the radio is back on and the form unlocks.
		activity.findViewById(R.id.btnTurn).performClick();
		Work.advance(1000);
		assertEquals(DeviceWifiManager.WIFI_AP_STATE_DISABLED, device.getWifiApState());
		assertTrue(device.isWifiEnabled());
		assertEquals(activity.getString(R.string.turn_on), button());
		assertTrue(field(R.id.editSSID).isEnabled());
		assertTrue(field(R.id.editPass).isEnabled());
	}

	@Test
	public void generatesAnEightCharacterPassword() {
		open();
		// A null View is accepted; the result must be exactly eight digits or lowercase letters.
		activity.genPass(null);
		assertTrue(field(R.id.editPass).getText().toString().matches("[0-9a-z]{8}"));
	}

	@Test
	public void aRefusedSwitchShowsTheAlert() {
		open();
		// refuse is set after open so the form loads normally and only the next switch attempt is
		// refused, which brings up the alert.
		device.refuse = true;
		turn("Cafe", "password1");
		assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_alert).getVisibility());
	}

	@Test
	public void aPausedScreenIsNoLongerDriven() {
		open();
		turn("Cafe", "password1");
		// onPause runs right after the tap. The 1000 ms advance that would relabel the button to
		// turn off then leaves it at turn on.
		activity.onPause();
		Work.advance(1000);
		assertEquals(activity.getString(R.string.turn_on), button());
	}
}
