// Stand-in for the Tapjoy SDK (com.tapjoy), not the real SDK: it keeps and logs the connect
// requests it is given; nothing leaves the machine.
package com.tapjoy;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TapjoyConnect {
	/** Each request as "appId/secretKey". */
	public static final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

	public static void requestTapjoyConnect(Context context, String appId, String secretKey) {
		Log.i("Tapjoy stand-in", "connect " + appId);
		requests.add(appId + "/" + secretKey);
	}
}
