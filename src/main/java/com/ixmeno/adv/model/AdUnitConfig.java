/*
 * Holds one network's placement id plus banner and interstitial stats, filled from JSON in one of
 * two layouts and written back by toJson and weightsToJson. The record methods bump local counters
 * and log each event to StatsStore with the current time.
 */
package com.ixmeno.adv.model;

import org.json.JSONException;
import org.json.JSONObject;

import com.ixmeno.stats.StatsStore;
import com.ixmeno.lib.notify.Clock;

public class AdUnitConfig {

	public String placementId = "";
	public AdStats bannerStats;
	public AdStats interstitialStats;
	private AdNetwork network;

	public AdUnitConfig() {
		bannerStats = new AdStats();
		interstitialStats = new AdStats();
	}

	/**
	 * A "sid" key selects the nested layout, whose network comes from "sid" and overrides the one
	 * just read from "id"; otherwise the flat "pid", "bid" and "iid" keys are read. Weights are
	 * not read here.
	 */
	public AdUnitConfig parseConfig(JSONObject json) {
		network = AdNetwork.fromCode(json.optString("id"));
		if (json.has("sid")) {
			parseSettings(json);
		} else {
			parseIds(json);
		}
		return this;
	}

	public AdUnitConfig parseIds(JSONObject json) {
		placementId = json.optString("pid");
		bannerStats.id = json.optString("bid");
		interstitialStats.id = json.optString("iid");
		return this;
	}

	public AdUnitConfig parseWeights(JSONObject json) {
		bannerStats.weight = json.optInt("wb", 0);
		interstitialStats.weight = json.optInt("wi", 0);
		return this;
	}

	/**
	 * Writes the flat layout, so parseConfig on this output reads it back through parseIds.
	 */
	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("id", network.getCode());
			json.put("pid", placementId);
			json.put("bid", bannerStats.id);
			json.put("iid", interstitialStats.id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * Matches the keys parseWeights reads: {"id":"adm","wb":3,"wi":0} restores banner weight 3 and
	 * interstitial weight 0.
	 */
	public JSONObject weightsToJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("id", network.getCode());
			json.put("wb", bannerStats.weight);
			json.put("wi", interstitialStats.weight);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * A missing "ban" or "int" object leaves that type with an empty id and no weight.
	 */
	public AdUnitConfig parseSettings(JSONObject json) {
		network = AdNetwork.fromCode(json.optString("sid"));
		placementId = json.optString("pid");
		bannerStats.parse(json.optJSONObject("ban"));
		interstitialStats.parse(json.optJSONObject("int"));
		return this;
	}

	public final int getWeight(AdType type) {
		// Any other type, including Unknown, has weight 0.
		return type == AdType.Banner ? bannerStats.weight : type == AdType.Interstitial ? interstitialStats.weight : 0;
	}

	public final void recordLoad(AdType type) {
		if (type == AdType.Banner)
			bannerStats.loadCount++;
		else if (type == AdType.Interstitial)
			interstitialStats.loadCount++;
		// Each record method puts a single 1 in a different count position; for Unknown no counter
		// changes, but the event is still stored under Unknown's code.
		StatsStore.recordEvent(network.getCode(), type.getCode(), Clock.currentTimeMillis(), 0, 1, 0, 0, 0);
	}

	public final void recordShow(AdType type) {
		if (type == AdType.Banner)
			bannerStats.showCount++;
		else if (type == AdType.Interstitial)
			interstitialStats.showCount++;
		StatsStore.recordEvent(network.getCode(), type.getCode(), Clock.currentTimeMillis(), 0, 0, 1, 0, 0);
	}

	public final void recordFail(AdType type) {
		if (type == AdType.Banner)
			bannerStats.failCount++;
		else if (type == AdType.Interstitial)
			interstitialStats.failCount++;
		StatsStore.recordEvent(network.getCode(), type.getCode(), Clock.currentTimeMillis(), 0, 0, 0, 0, 1);
	}

	public final void recordClick(AdType type) {
		if (type == AdType.Banner)
			bannerStats.clickCount++;
		else if (type == AdType.Interstitial)
			interstitialStats.clickCount++;
		StatsStore.recordEvent(network.getCode(), type.getCode(), Clock.currentTimeMillis(), 0, 0, 0, 1, 0);
	}

	public AdNetwork getNetwork() {
		return network;
	}
}
