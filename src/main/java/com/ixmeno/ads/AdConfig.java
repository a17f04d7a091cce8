/*
 * Holds the ad configuration for the whole process in static fields and a map of ad unit settings
 * keyed by network code, and picks a network for each ad request by weighted random choice.
 * setConfig merges a parsed message one section at a time, taking the timing, network list and
 * display weights only when that section's version is higher than the one already held. toJson
 * writes the full state back out in the same message shape with protocol 2, so saving and
 * reloading keeps every flag. notifyEvent passes events to the matching unit, and pickAdNetwork
 * reads the weights that setConfig parsed.
 */
package com.ixmeno.ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ixmeno.adv.ads.AdFactory;
import com.ixmeno.adv.model.AdNetwork;
import com.ixmeno.adv.model.AdType;
import com.ixmeno.adv.model.AdUnitConfig;
import com.ixmeno.lib.notify.Logger;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdConfig
{
    /**
     * Each starts at -1, so the first message with a version of 0 or more is accepted. setConfig
     * raises a version only after applying its section, and ConfigLoader sends all three to the
     * server and compares replies against them.
     */
    public static int adsVersion = -1;
    public static int showVersion = -1;
    public static int timingVersion = -1;

    public static int timeout = 0;

    /**
     * True once any show entry gives its unit a banner weight, and set back to false whenever a
     * new network list is parsed.
     */
    protected static boolean bannerEnabled = false;
    protected static boolean startAdEnabled = false;
    protected static boolean finishAdEnabled = false;
    protected static boolean transitionAdEnabled = false;
    /**
     * The off flags start true and change only through a protocol-2 timing section, because
     * protocol 1 leaves them as they are.
     */
    protected static boolean offStartAdEnabled = true;
    protected static boolean offFinishAdEnabled = true;
    protected static boolean offTransitionAdEnabled = true;
    /**
     * A later unit with the same network code replaces an earlier one. setConfig and pickAdNetwork
     * lock on this map while they read or rebuild it.
     */
    private static final HashMap<String, AdUnitConfig> adNetworks = new HashMap<String, AdUnitConfig>();

    /**
     * Writes under key cfg in the private ixmeno_ad preferences, which ConfigLoader reads back on
     * the next start. commit writes synchronously.
     */
    public static void saveToPreferences(Context context, String value)
    {
        Logger.info(" -------------------------- saveToPreferences : " + value);

        SharedPreferences pref = context.getSharedPreferences("ixmeno_ad", Context.MODE_PRIVATE);
        pref.edit().putString("cfg", value).commit();
    }

    /**
     * ConfigLoader uses this to decide whether the cached config produced any units or the default
     * must also be applied.
     */
    protected static boolean hasAdNetworks()
    {
        return !adNetworks.isEmpty();
    }

    protected static void setConfig(JSONObject oMessage)
    {
        // A message whose a field is not "ad sys" is ignored in full, the same as a null message.
        if ((oMessage == null) || (!TextUtils.equals(oMessage.optString("a"), "ad sys")))
        {
            Logger.error("setConfig oMessage : NULL !!!");
        }

        else
        {
            Logger.info("setConfig oMessage : " + oMessage);

            // Defaults to 1 when p_ver is absent, which selects the older timing and show rules
            // below.
            int protocolVersion = oMessage.optInt("p_ver", 1);

            // A missing vt defaults to the current timingVersion, which is not greater than
            // itself, so the section is skipped. For example, with 2 held, an incoming 3 is
            // applied and an incoming 2 is not.
            if ((oMessage.has("adtiming")) && (oMessage.optInt("vt", timingVersion) > timingVersion))
            {
                JSONObject timing = oMessage.optJSONObject("adtiming");
                timeout = timing.optInt("to", 0);

                if (protocolVersion == 2)
                {
                    // Any of the six keys that is left out reads as 0 and turns its flag off.
                    startAdEnabled = timing.optInt("on_st") == 1;
                    finishAdEnabled = timing.optInt("on_fi") == 1;
                    transitionAdEnabled = timing.optInt("on_tr") == 1;
                    offStartAdEnabled = timing.optInt("of_st") == 1;
                    offFinishAdEnabled = timing.optInt("of_fi") == 1;
                    offTransitionAdEnabled = timing.optInt("of_tr") == 1;
                }
                else
                {
                    // Protocol 1 has a single timing switch, str, for transitions. Start and
                    // finish are cleared here and may be turned back on by interstitial weights in
                    // the show section.
                    startAdEnabled = false;
                    finishAdEnabled = false;
                    transitionAdEnabled = timing.optInt("str", 0) == 1;
                }

                timingVersion = oMessage.optInt("vt", timingVersion);
            }

            synchronized (adNetworks)
            {
                if ((oMessage.has("adnets")) && (oMessage.optInt("vn", adsVersion) > adsVersion))
                {
                    // The old units are dropped before parsing, so an entry that fails is absent
                    // afterwards rather than keeping its earlier settings.
                    adNetworks.clear();

                    JSONArray nets = oMessage.optJSONArray("adnets");

                    if (nets != null)
                    {
                        bannerEnabled = false;

                        for (int i = 0; i < nets.length(); i++) {
                            try
                            {
                                // A JSONException is caught per element, so the rest of the
                                // entries are still read. Entries that give no unit or no network
                                // are skipped.
                                AdUnitConfig adUnit = AdFactory.create(nets.getJSONObject(i));

                                if ((adUnit == null) || (adUnit.getNetwork() == null)) {
                                    continue;
                                }
                                adNetworks.put(adUnit.getNetwork().getCode(), adUnit);
                            }
                            catch (JSONException e)
                            {
                                e.printStackTrace();
                            }

                        }

                    }

                    adsVersion = oMessage.optInt("vn", adsVersion);
                }

                // This runs after the network list, so weights in the same message land on the
                // units that were just created.
                if ((oMessage.has("adshow")) && (oMessage.optInt("vs", showVersion) > showVersion))
                {
                    JSONArray showSettings = oMessage.optJSONArray("adshow");

                    if (showSettings != null)
                    {
                        for (int i = 0; i < showSettings.length(); i++)
                        {
                            try
                            {
                                JSONObject showObj = showSettings.getJSONObject(i);

                                // Entries whose id matches no network code in the map are ignored.
                                if (adNetworks.containsKey(showObj.getString("id")))
                                {
                                  AdUnitConfig adUnit = adNetworks.get(showObj.getString("id"));
                                  adUnit.parseWeights(showObj);

                                  if ((!bannerEnabled) && (adUnit.bannerStats.hasWeight()))
                                  {
                                    bannerEnabled = true;
                                  }

                                  // Under protocol 1, any unit with an interstitial weight
                                  // switches on both start and finish ads.
                                  if ((protocolVersion == 1) && (!startAdEnabled) && (adUnit.interstitialStats.hasWeight()))
                                  {
                                    startAdEnabled = true;
                                    finishAdEnabled = true;
                                  } 
                                }
                            }
                            catch (JSONException e)
                            {
                                e.printStackTrace();
                            }

                        }

                    }

                    showVersion = oMessage.optInt("vs", showVersion);
                }
            }
        }
    }

    /**
     * The output always has the adnets, adshow and adtiming keys that ConfigLoader's substring
     * check on a cached config needs. It carries p_ver 2 so all six timing flags are read back,
     * and it wraps the message as the only element of a messages array. If a put fails, the empty
     * object created first is returned.
     */
    protected static JSONObject toJson()
    {
        JSONObject result = new JSONObject();
        try
        {
            JSONObject oMessage = new JSONObject();
            oMessage.put("a", "ad sys");
            oMessage.put("vn", adsVersion);
            oMessage.put("vs", showVersion);
            oMessage.put("vt", timingVersion);

            JSONArray adnetsArray = new JSONArray();
            for (String key : adNetworks.keySet())
            {
                adnetsArray.put(adNetworks.get(key).toJson());
            }
            oMessage.put("adnets", adnetsArray);

            JSONArray adshowArray = new JSONArray();
            for (String key : adNetworks.keySet())
            {
                adshowArray.put(adNetworks.get(key).weightsToJson());
            }
            oMessage.put("adshow", adshowArray);
            oMessage.put("p_ver", 2);

            JSONObject timingSettings = new JSONObject();
            timingSettings.put("to", timeout);

            timingSettings.put("on_st", startAdEnabled ? 1 : 0);
            timingSettings.put("on_fi", finishAdEnabled ? 1 : 0);
            timingSettings.put("on_tr", transitionAdEnabled ? 1 : 0);
            timingSettings.put("of_st", offStartAdEnabled ? 1 : 0);
            timingSettings.put("of_fi", offFinishAdEnabled ? 1 : 0);
            timingSettings.put("of_tr", offTransitionAdEnabled ? 1 : 0);

            oMessage.put("adtiming", timingSettings);
            JSONArray messages = new JSONArray();
            messages.put(oMessage);
            result = new JSONObject();
            result.put("messages", messages);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Maps each event code to a counter on this network's unit: 101 is a load, 100 a failure, 102
     * a show and 103 a click. Any other code does nothing. The network's code must be a key of the
     * map.
     */
    public static void notifyEvent(AdNetwork network, AdType adType, int event)
    {
        AdUnitConfig adUnit = adNetworks.get(network.getCode());
        switch (event) {
        case 101:
            adUnit.recordLoad(adType);
            break;
        case 100:
            adUnit.recordFail(adType);
            break;
        case 102:
            adUnit.recordShow(adType);
            break;
        case 103:
            adUnit.recordClick(adType);
        }
    }

    /**
     * Returns a unit chosen with probability proportional to its weight for the given type. It
     * returns null when there are no units, or when highPriority is false and all weights are
     * zero.
     */
    public static AdUnitConfig pickAdNetwork(AdType type, boolean highPriority)
    {
        AdUnitConfig pickedNetwork = null;

        if (adNetworks.size() > 0)
        {
            synchronized (adNetworks)
            {
                HashMap<String, Integer> weightKeys = new HashMap<String, Integer>();

                int maxWeight = 0;

                for (String key : adNetworks.keySet())
                {
                    AdUnitConfig adUnit = adNetworks.get(key);
                    int weight = adUnit.getWeight(type);
                    weightKeys.put(key, weight);
                    maxWeight += weight;
                }

                // When the total weight is zero, highPriority still goes on: the first key in
                // iteration order is returned.
                if ((maxWeight == 0) && (!highPriority))
                {
                    return null;
                }

                // For a total of 5, pick is an integer from 0 to 4; a network of weight w takes w
                // of those values.
                int pick = (int)(Math.random() * maxWeight);

                // Each key's weight is subtracted until pick goes negative. For example, with A=2
                // visited before B=3, a pick of 0 or 1 stops at A and a pick of 2 to 4 stops at B.
                for (String key : weightKeys.keySet())
                {
                    pick -= weightKeys.get(key);

                    if ((pick < 0) || (maxWeight == 0))
                    {
                        pickedNetwork = adNetworks.get(key);

                        break;
                    }
                }
            }

        }
        else
        {
            // Reached only when the map is empty, so the lookup finds nothing and null is
            // returned.
            pickedNetwork = adNetworks.get(0);
        }

        return pickedNetwork;
    }
}
