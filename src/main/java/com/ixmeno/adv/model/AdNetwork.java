/*
 * Ad networks keyed by short code. fromCode scans the values for an exact match, so "adm" gives
 * ADMOB, and null or any unmatched code gives UNKNOWN.
 */
package com.ixmeno.adv.model;

import android.text.TextUtils;

public enum AdNetwork {

	ADMOB("adm"),
	UNKNOWN("");

	private String code;

	AdNetwork(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}

	public static AdNetwork fromCode(String code) {
		AdNetwork status = UNKNOWN;
		for (AdNetwork rating : values()) {
			if (TextUtils.equals(rating.code, code)) {
				status = rating;
				break;
			}
		}
		return status;
	}

}
