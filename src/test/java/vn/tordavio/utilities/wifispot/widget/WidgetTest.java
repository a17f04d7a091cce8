/*
 * Tests of the home-screen widget through Robolectric's ShadowAppWidgetManager. add creates a
 * widget from the provider and layout, icon reads which drawable resource the switch image came
 * from, and widgetEvents keeps the labels of analytics hits in category widgets. The tests drive
 * the provider by clicks on its views, state broadcasts and the delete action. They check the
 * icon, the device's AP state, the install flag in WidgetPrefs and HotspotManager's listener set.
 */
package vn.tordavio.utilities.wifispot.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.widget.ImageView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAppWidgetManager;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.ixmeno.settings.WidgetPrefs;

import vn.tordavio.utilities.wifispot.R;
import vn.tordavio.utilities.wifispot.Work;
import vn.tordavio.utilities.wifispot.activity.MainActivity;
import vn.tordavio.utilities.wifispot.host.DeviceWifiManager;
import vn.tordavio.utilities.wifispot.hotspot.HotspotManager;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
	private ShadowAppWidgetManager widgets;
	private int id;

	@Before
	public void setUp() {
		Work.settle();
		widgets = shadowOf(AppWidgetManager.getInstance(Work.app()));
	}

	/** The launcher adds a widget. */
	private void add() {
		// createWidget runs the provider's update for the new id; settling lets the work it posts
		// finish.
		id = widgets.createWidget(WidgetProvider.class, R.layout.widget_wifibutton1);
		Work.settle();
	}

	private int icon() {
		ImageView switcher = (ImageView) widgets.getViewFor(id).findViewById(R.id.btn_switcher);
		// getCreatedFromResId names the drawable by resource id, so it can be compared with
		// R.drawable values.
		return shadowOf(switcher.getDrawable()).getCreatedFromResId();
	}

	private List<String> widgetEvents() {
		List<String> events = new ArrayList<String>();
		// &ec and &el are the event category and label keys of an analytics hit.
		for (Map<String, String> hit : GoogleAnalytics.getInstance(Work.app()).getTracker(Work.app().getString(R.string.ga_tracking_id)).sent) {
			if ("widgets".equals(hit.get("&ec"))) {
				events.add(hit.get("&el"));
			}
		}
		return events;
	}

	@Test
	public void addedItRecordsTheInstallOnceAndDrawsTheState() {
		add();
		assertTrue(WidgetPrefs.getInstance(Work.app()).isWidgetInstalled());
		assertEquals(R.drawable.widget_switch_off, icon());

		// A second widget logs no second install, so the list still holds one switcher_install.
		widgets.createWidget(WidgetProvider.class, R.layout.widget_wifibutton1);
		assertEquals(List.of("switcher_install"), widgetEvents());
	}

	@Test
	public void theSwitchTogglesTheHotspot() {
		add();
		widgets.getViewFor(id).findViewById(R.id.btn_switcher).performClick();
		Work.settle();
		// While switching, the icon is the animated drawable. With nothing typed, the device
		// starts with its stored AndroidAP configuration.
		assertEquals(R.drawable.btn_widget_animated, icon());
		assertEquals("AndroidAP", Work.device().getWifiApConfiguration().SSID);

		Work.advance(1000);
		assertEquals(R.drawable.widget_switch_on, icon());

		widgets.getViewFor(id).findViewById(R.id.btn_switcher).performClick();
		Work.settle();
		assertEquals(R.drawable.btn_widget_animated, icon());
		Work.advance(1000);
		assertEquals(R.drawable.widget_switch_off, icon());
		// One event per tap, in tap order, after the install event.
		assertEquals(List.of("switcher_install", "switch on", "switch off"), widgetEvents());
	}

	@Test
	public void aWidgetAddedAfterTheAppTurnedTheHotspotOnShowsItAndTurnsItOff() {
		// The hotspot is turned on through HotspotManager before any widget exists, so the first
		// draw must read the current state.
		HotspotManager.getInstance(Work.app()).enable("Cafe", "password1");
		Work.advance(1000);
		add();
		assertEquals(R.drawable.widget_switch_on, icon());

		widgets.getViewFor(id).findViewById(R.id.btn_switcher).performClick();
		Work.advance(1000);
		assertEquals(DeviceWifiManager.WIFI_AP_STATE_DISABLED, Work.device().getWifiApState());
	}

	@Test
	public void theSettingsButtonOpensTheMainScreen() {
		add();
		widgets.getViewFor(id).findViewById(R.id.btn_settings).performClick();
		Work.settle();
		Intent started = shadowOf(Work.app()).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
	}

	@Test
	public void aStateBroadcastRedrawsIt() {
		add();
		// State 3 draws the on icon; a broadcast without the extra draws the off icon.
		Work.app().sendBroadcast(new Intent(".intents.UPDATE_WIDGETS").putExtra("state", 3));
		Work.settle();
		assertEquals(R.drawable.widget_switch_on, icon());

		Work.app().sendBroadcast(new Intent(".intents.UPDATE_WIDGETS"));
		Work.settle();
		assertEquals(R.drawable.widget_switch_off, icon());
	}

	@Test
	public void removingItClearsTheInstallFlagAndItsListener() throws Exception {
		add();
		WidgetProvider provider = (WidgetProvider) widgets.getAppWidgetProviderFor(id);
		// listeners is private and is read by reflection to see whether the provider registered
		// itself when drawn.
		Field listeners = HotspotManager.class.getDeclaredField("listeners");
		listeners.setAccessible(true);
		assertTrue(((Set<?>) listeners.get(HotspotManager.getInstance(Work.app()))).contains(provider));

		// The delete action goes to the same provider object, which clears the install flag,
		// unregisters and logs switcher_delete.
		provider.onReceive(Work.app(), new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
		assertFalse(WidgetPrefs.getInstance(Work.app()).isWidgetInstalled());
		assertFalse(((Set<?>) listeners.get(HotspotManager.getInstance(Work.app()))).contains(provider));
		assertEquals(List.of("switcher_install", "switcher_delete"), widgetEvents());
	}

	@Test
	public void aSwitchTapInAProcessWithoutScreenOrWidgetUpdateTurnsTheHotspotOn() {
		// No widget is added and no activity is opened: the switch action alone, sent explicitly
		// to the provider, must start the hotspot.
		Work.app().sendBroadcast(new Intent(Work.app(), WidgetProvider.class).setAction(WidgetProvider.actionSwitch));
		Work.advance(1000);
		assertEquals(DeviceWifiManager.WIFI_AP_STATE_ENABLED, Work.device().getWifiApState());
	}
}
