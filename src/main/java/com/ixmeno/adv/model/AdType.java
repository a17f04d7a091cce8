/*
 * Ad types keyed by one-letter code, which stats records carry. fromCode returns the exact match,
 * so "i" gives Interstitial, and null or an unmatched code gives Unknown.
 */
package com.ixmeno.adv.model;

import android.text.TextUtils;

public enum AdType {

	Banner("b"),
	Interstitial("i"),
	Unknown("");

	private String code;

	AdType(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}

	public static AdType fromCode(String code) {
		AdType status = Unknown;
		for (AdType rating : values()) {
			if (TextUtils.equals(rating.code, code)) {
				status = rating;
				break;
			}
		}
		return status;
	}

}
