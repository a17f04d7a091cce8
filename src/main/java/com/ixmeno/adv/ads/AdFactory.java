/*
 * Builds an ad unit config from JSON whose "id" code picks the network; only ADMOB yields a parsed
 * AdMobConfig, and any other code returns null.
 */
package com.ixmeno.adv.ads;

import com.ixmeno.adv.model.AdNetwork;
import com.ixmeno.adv.model.AdUnitConfig;
import com.ixmeno.adv.ads.admob.AdMobConfig;

import org.json.JSONObject;

public class AdFactory {

	public static AdUnitConfig create(JSONObject json) {
		AdNetwork adNetwork = AdNetwork.fromCode(json.optString("id"));
		switch (adNetwork) {
		case ADMOB:
			AdMobConfig adMobConfig = new AdMobConfig();
			adMobConfig.parseConfig(json);
			return adMobConfig;
		}
		return null;
	}
}
