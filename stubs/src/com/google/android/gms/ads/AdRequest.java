// Stand-in for the ad network SDK's request (com.google.android.gms.ads), not the real SDK: it
// keeps the test devices it is given and nothing else.
package com.google.android.gms.ads;

import java.util.ArrayList;
import java.util.List;

public final class AdRequest {
	/** The "no fill" error code that every load of this stand-in answers. */
	public static final int ERROR_CODE_NO_FILL = 3;

	public final List<String> testDevices;

	private AdRequest(List<String> testDevices) {
		this.testDevices = testDevices;
	}

	public static final class Builder {
		private final List<String> testDevices = new ArrayList<String>();

		public Builder addTestDevice(String device) {
			testDevices.add(device);
			return this;
		}

		public AdRequest build() {
			return new AdRequest(testDevices);
		}
	}
}
