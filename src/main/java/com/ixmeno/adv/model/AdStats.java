package com.ixmeno.adv.model;

import org.json.JSONObject;

/**
 * Counters for one ad type; the weight and all counts start at 0.
 */
public class AdStats {
	public String id;
	int weight;
	int loadCount;
	int showCount;
	int clickCount;
	int failCount;

	public AdStats() {
		weight = 0;
		loadCount = 0;
		showCount = 0;
		clickCount = 0;
		failCount = 0;
	}

	/**
	 * Absent keys, or an absent object, reset the counters to 0 and the id to the empty string.
	 */
	public void parse(JSONObject json) {
		if (json == null) json = new JSONObject();
		id = json.optString("id");
		weight = json.optInt("w");
		loadCount = json.optInt("load");
		showCount = json.optInt("show");
		clickCount = json.optInt("click");
		failCount = json.optInt("fail");
	}

	public boolean hasWeight() {
		return weight > 0;
	}
}
