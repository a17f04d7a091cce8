/*
 * Hotspot states with fixed integer codes, sent in widget broadcasts and matched against the
 * platform value; fromCode falls back to Failed.
 */
package vn.tordavio.utilities.wifispot.hotspot;

public enum HotspotState {
	Disabling(0), Disabled(1), Enabling(2), Enabled(3), Failed(4);

	private final int code;

	private HotspotState(int code) {
		this.code = code;
	}

	public static HotspotState fromCode(int code) {
		for (HotspotState hotspotState : HotspotState.class.getEnumConstants()) {
			if (hotspotState.getCode() == code) {
				return hotspotState;
			}
		}

		return Failed;
	}

	public int getCode() {
		return code;
	}
}
