/*
 * Holds the broadcast action that WidgetProvider handles to redraw every widget.
 */
package vn.tordavio.utilities.wifispot.ads;

public class IntentActions {

	public static String updateWidgetsAction = ".intents.UPDATE_WIDGETS";

}
