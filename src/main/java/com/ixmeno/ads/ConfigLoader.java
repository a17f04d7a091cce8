/*
 * Loads the ad configuration on a background thread. It first applies the cached config from
 * preferences, or the bundled default. If a usable network is present, it then posts the current
 * versions to the ad server and applies the reply, or the default, when that is newer. Finally it
 * saves the merged state and posts InitFinisher to the UI thread. Every change goes through
 * AdConfig.setConfig, which also ignores any section that is not newer.
 */
package com.ixmeno.ads;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ixmeno.lib.core.ads.AdRequest;
import com.ixmeno.lib.notify.Clock;
import com.ixmeno.lib.notify.Logger;
import com.ixmeno.lib.notify.MessageBuilder;
import com.ixmeno.lib.notify.Server;
import com.ixmeno.lib.notify.UrgentMessages;

import org.json.JSONObject;

final class ConfigLoader
	implements Runnable
{
	final Activity activity;
	final Context context;
	final InitListener listener;

	ConfigLoader(Activity activity, Context context, InitListener listener)
	{
		this.activity = activity;
		this.context = context;
		this.listener = listener;
	}

	public void run()
	{
		Logger.debug("execute");

		SharedPreferences pref = this.activity.getSharedPreferences("ixmeno_ad", Context.MODE_PRIVATE);

		// A cached string is used only if it contains all three section names. Strings written by
		// AdConfig.toJson always do.
		if ((pref.contains("cfg"))
				&& (pref.getString("cfg", "").contains("adnets"))
				&& (pref.getString("cfg", "").contains("adshow"))
				&& (pref.getString("cfg", "").contains("adtiming")))
		{
			Logger.debug("Config from pref: " + pref.getString("cfg", ""));

			JSONObject oMessage = MessageBuilder.getMessage(pref.getString("cfg", ""), 0);

			if (oMessage != null) {
				AdConfig.setConfig(oMessage);
			}

			// The default is applied on top only when the cache gave no units, and setConfig takes
			// only those of its sections whose versions beat the cached ones.
			if (!AdConfig.hasAdNetworks())
			{
				oMessage = MessageBuilder.getMessage(AdManager.getDefaultConfig(), 0);

				if (oMessage != null) {
					AdConfig.setConfig(oMessage);
				}
			}
		}
		else
		{
			String config = AdManager.getDefaultConfig();
			Logger.debug("Default config: " + config);
			JSONObject oMessage = MessageBuilder.getMessage(config, 0);

			if (oMessage != null) {
				AdConfig.setConfig(oMessage);
			}
		}

		Logger.debug("getCurrentConfig : " + AdConfig.toJson().toString());

		ConnectivityManager cm = (ConnectivityManager)this.context.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo ni = cm.getActiveNetworkInfo();

		// Wi-Fi is accepted even when roaming. Any other network must be connected and not
		// roaming.
		if ((ni != null) && (((ni.isConnected()) && (!ni.isRoaming())) || (ni.getType() == ConnectivityManager.TYPE_WIFI))) {
			String json = UrgentMessages.postJson(Server.SRV_AD, AdRequest.buildRequest(this.context, AdConfig.adsVersion, AdConfig.showVersion, AdConfig.timingVersion));

			Logger.debug("Config from Server: " + json);

			JSONObject oMessage = null;

			if (json != null)
			{
				oMessage = MessageBuilder.getMessage(json, 0);

				Logger.debug("oMessage : " + oMessage);

				// A reply with none of vn, vs or vt counts as no reply. last_ping is still stored
				// for any non-null response.
				if ((oMessage != null) && (!oMessage.has("vn")) && (!oMessage.has("vs")) && (!oMessage.has("vt"))) {
					oMessage = null;
				}

				pref.edit().putLong("last_ping", Clock.currentTimeMillis()).commit();
			}

			if (oMessage == null)
			{
				String config = AdManager.getDefaultConfig();

				if (config != null)
				{
					oMessage = MessageBuilder.getMessage(config, 0);

					Logger.debug("oMessage : " + oMessage);

					if ((oMessage != null) && (!oMessage.has("vn")) && (!oMessage.has("vs")) && (!oMessage.has("vt"))) {
						oMessage = null;
					}
				}
			}

			if (oMessage != null)
			{
				Logger.debug("oMessage : " + oMessage);

				// The message is discarded when every version it carries is at most the held one.
				// For example, with vn 3 and vs 4 held, an incoming vn 3 and vs 5 is kept because
				// vs is newer.
				if (((!oMessage.has("vn")) || (oMessage.optInt("vn", AdConfig.adsVersion) <= AdConfig.adsVersion)) && ((!oMessage.has("vs")) || (oMessage.optInt("vs", AdConfig.showVersion) <= AdConfig.showVersion)) &&
						((!oMessage.has("vt")) || (oMessage.optInt("vt", AdConfig.timingVersion) <= AdConfig.timingVersion))) {
					oMessage = null;
				}
			}

			if (oMessage != null) {
				AdConfig.setConfig(oMessage);
			}

		}

		Logger.debug("getCurrentConfig : " + AdConfig.toJson().toString());

		// Saving the merged state means the next run starts from these versions and sends them to
		// the server.
		AdConfig.saveToPreferences(this.context, AdConfig.toJson().toString());

		this.activity.runOnUiThread(new InitFinisher(this));
	}
}
