/*
 * Receives hotspot state changes from EnableTask, DisableTask and StateHandler.
 */
package vn.tordavio.utilities.wifispot.hotspot;

public interface StateListener {
	public void onStateChanged(HotspotState state);
}
