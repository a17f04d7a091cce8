/*
 * Home-screen widget that toggles the hotspot and opens the main screen. The switch button
 * broadcasts actionSwitch back to this provider, which draws a transitional icon on every widget
 * and then enables or disables the hotspot through HotspotManager. onUpdate registers the provider
 * as a StateListener, so later hotspot state changes redraw all widgets, and the update-widgets
 * action redraws them with a state from the intent. Because Android creates a new provider object
 * for each broadcast, the state shared between calls lives in static fields.
 */
package vn.tordavio.utilities.wifispot.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.ixmeno.settings.SettingsCommon;
import com.ixmeno.settings.WidgetPrefs;
import com.ixmeno.lib.core.analytics.Analytics;

import vn.tordavio.utilities.wifispot.R;
import vn.tordavio.utilities.wifispot.ads.IntentActions;
import vn.tordavio.utilities.wifispot.hotspot.HotspotManager;
import vn.tordavio.utilities.wifispot.hotspot.HotspotState;
import vn.tordavio.utilities.wifispot.hotspot.StateListener;

public class WidgetProvider extends AppWidgetProvider implements StateListener {
	/**
	 * These action strings label the button PendingIntents and are matched again in onReceive.
	 */
	public static String actionSwitch = "ActionWifiReceiver_Switch";
	public static String actionGo = "ActionWifiReceiver_Go";

	/**
	 * Set after each switch click and cleared when an Enabled or Disabled icon is drawn.
	 */
	private static boolean switchPending = false;
	private static HotspotState lastState = null;
	/** The provider registered last: Android makes a new one for each broadcast. */
	private static WidgetProvider registered = null;
	/**
	 * Per instance, so every entry point fetches it lazily, because the instance may be new.
	 */
	private HotspotManager wifiController;
	/**
	 * Set only in onUpdate, which is also the only place this provider registers as a listener, so
	 * onStateChanged runs with it set.
	 */
	private Context appContext;


	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);
		// The install event is tracked once, until onDeleted resets the flag.
		if (!WidgetPrefs.getInstance(context).isWidgetInstalled()) {
			WidgetPrefs.getInstance(context).setWidgetInstalled(true);
			if (SettingsCommon.statsEnabled) {
				Analytics.trackEvent("widgets", "install", "switcher_install", 1L);
			}
		}
		if (wifiController == null) wifiController = HotspotManager.getInstance(context);
		// Only Enabled or Disabled comes from here; transitional states arrive through clicks or
		// listener callbacks.
		updateAllWidgets(context, wifiController.isEnabled() ? HotspotState.Enabled : HotspotState.Disabled);
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		appContext = context;
		if (wifiController == null) {
			wifiController = HotspotManager.getInstance(context);
		}

		// Unregisters the provider stored last before storing this one, so this path leaves only
		// the newest instance registered.
		wifiController.removeListener(registered);
		registered = this;
		wifiController.addListener(this);
		// Clearing lastState forces updateViews to draw these ids even when the state is
		// unchanged.
		lastState = null;
		updateViews(context, appWidgetManager, appWidgetIds, wifiController.isEnabled() ? HotspotState.Enabled : HotspotState.Disabled);
	}

	private void updateAllWidgets(Context context, HotspotState newState) {
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		// Covers every placed instance of this widget.
		int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, WidgetProvider.class));
		updateViews(context, appWidgetManager, appWidgetIds, newState);
	}

	public void updateViews(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds, HotspotState newState) {
		// Redraws only when the state differs from the last drawn state. lastState is shared by
		// all widgets; onUpdate clears it, so the ids it is given are always drawn.
		if (lastState == null || newState != lastState) {
			lastState = newState;
			RemoteViews updateViews = new RemoteViews(context.getPackageName(), R.layout.widget_wifibutton1);

			Intent i = new Intent(context, WidgetProvider.class);
			i.setAction(actionSwitch);
			// Request codes 2000 and 2001 keep the switch and settings broadcasts as separate
			// PendingIntents.
			PendingIntent actionSwitchPendingIntent = PendingIntent.getBroadcast(context, 2000, i, 0);
			updateViews.setOnClickPendingIntent(R.id.btn_switcher, actionSwitchPendingIntent);

			Intent j = new Intent(context, WidgetProvider.class);
			j.setAction(actionGo);
			j.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			PendingIntent actionGoPendingIntent = PendingIntent.getBroadcast(context.getApplicationContext(), 2001, j, 0);
			updateViews.setOnClickPendingIntent(R.id.btn_settings, actionGoPendingIntent);

			int icon = getButtonIcon(lastState);
			updateViews.setImageViewResource(R.id.btn_switcher, icon);

			// Request that the AppWidgetManager updates the
			// application widget

			appWidgetManager.updateAppWidget(appWidgetIds, updateViews);
		}
	}

	private int getButtonIcon(HotspotState state) {
		int iconId = 0;
		switch (state) {
			// Failed shares the animated icon with the in-progress states.
			case Enabling:
			case Failed:
			case Disabling:
				iconId = R.drawable.btn_widget_animated;
				break;
			case Enabled:
				if (switchPending) switchPending = false;
				iconId = R.drawable.widget_switch_on;
				break;
			case Disabled:
				if (switchPending) switchPending = false;
				iconId = R.drawable.widget_switch_off;
				break;

		}

		return iconId;
	}


	@Override
	public void onReceive(Context context, Intent intent) {
		// The base class first routes standard widget broadcasts to onUpdate, onEnabled and
		// onDeleted.
		super.onReceive(context, intent);
		String action = intent.getAction();

		if (actionSwitch.equals(action)) {
			if (wifiController == null) wifiController = HotspotManager.getInstance(context);
			// Example: with the hotspot on, every widget draws Disabling and then disable runs;
			// with it off, widgets draw Enabling and startHotspot uses the current AP config. The
			// final icon arrives later through onStateChanged or an update broadcast.
			if (wifiController.isEnabled()) {
				// update icon
				updateAllWidgets(context, HotspotState.Disabling);
				wifiController.disable();
				if (SettingsCommon.statsEnabled)
					Analytics.trackEvent("widgets", "button_switch", "switch off", 1L);
			} else {
				updateAllWidgets(context, HotspotState.Enabling);
				wifiController.startHotspot(wifiController.getApConfig());
				if (SettingsCommon.statsEnabled)
					Analytics.trackEvent("widgets", "button_switch", "switch on", 1L);
			}
			// Set on both branches, after the hotspot call has been made.
			switchPending = true;
		} else if (actionGo.equals(action)) {
			if (SettingsCommon.statsEnabled)
				Analytics.trackEvent("widgets", "switcher_go", "switcher: open main", 1L);
			Intent mainActivity = new Intent(context, vn.tordavio.utilities.wifispot.activity.MainActivity.class);
			mainActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(mainActivity);
		} else if (IntentActions.updateWidgetsAction.equals(action)) {
			// A missing "state" extra reads as Disabled.
			updateAllWidgets(context, HotspotState.fromCode(intent.getIntExtra("state", HotspotState.Disabled.getCode())));
		}
	}

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		super.onDeleted(context, appWidgetIds);
		WidgetPrefs.getInstance(context).setWidgetInstalled(false);
		if (SettingsCommon.statsEnabled) {
			Analytics.trackEvent("widgets", "install", "switcher_delete", 1L);
		}

		// The controller may not have been fetched yet in this instance.
		if (wifiController == null) wifiController = HotspotManager.getInstance(context);
		wifiController.removeListener(this);
	}

	@Override
	public void onStateChanged(HotspotState state) {
		// Redraws every widget, not only the ids from the last onUpdate.
		updateAllWidgets(appContext, state);
	}
}
