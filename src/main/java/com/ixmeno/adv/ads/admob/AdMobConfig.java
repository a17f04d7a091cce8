/*
 * AdUnitConfig with the banner size AdView applies, BANNER by default.
 */
package com.ixmeno.adv.ads.admob;

import com.google.android.gms.ads.AdSize;
import com.ixmeno.adv.model.AdUnitConfig;

public class AdMobConfig extends AdUnitConfig {

	public AdSize adSize = AdSize.BANNER;

}
