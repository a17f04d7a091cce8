/*
 * Holds named int constants, one per string name. Being static final with literal values, they are
 * compile-time constants, so code that uses them gets the number copied in when it is compiled.
 * Changing a value here therefore reaches a caller only after that caller is recompiled.
 */
package com.ixmeno.resources;

public final class StringIds {
	/**
	 * Values rise in declaration order through the whole class, with gaps in places, so no two
	 * names share a number.
	 */
	public static final int abc_action_bar_home_description = 2131492865;

	public static final int abc_action_bar_home_description_format = 2131492866;

	public static final int abc_action_bar_home_subtitle_description_format = 2131492867;

	public static final int abc_action_bar_up_description = 2131492868;

	public static final int abc_action_menu_overflow_description = 2131492869;

	public static final int abc_action_mode_done = 2131492870;

	public static final int abc_activity_chooser_view_see_all = 2131492871;

	public static final int abc_activitychooserview_choose_application = 2131492872;

	public static final int abc_search_hint = 2131492873;

	public static final int abc_searchview_description_clear = 2131492874;

	public static final int abc_searchview_description_query = 2131492875;

	public static final int abc_searchview_description_search = 2131492876;

	public static final int abc_searchview_description_submit = 2131492877;

	public static final int abc_searchview_description_voice = 2131492878;

	public static final int abc_shareactionprovider_share_with = 2131492879;

	public static final int abc_shareactionprovider_share_with_application = 2131492880;

	public static final int abc_toolbar_collapse_description = 2131492881;

	/**
	 * These three continue straight on from the abc_ block, keeping its run of consecutive values.
	 */
	public static final int accept = 2131492882;

	public static final int announce_now = 2131492883;

	public static final int announce_will = 2131492884;

	/**
	 * The common_ entries, together with the two create_calendar_ names after them, form one
	 * unbroken run of consecutive values after a skipped number.
	 */
	public static final int common_android_wear_notification_needs_update_text = 2131492886;

	public static final int common_android_wear_update_text = 2131492887;

	public static final int common_android_wear_update_title = 2131492888;

	public static final int common_google_play_services_enable_button = 2131492889;

	public static final int common_google_play_services_enable_text = 2131492890;

	public static final int common_google_play_services_enable_title = 2131492891;

	public static final int common_google_play_services_error_notification_requested_by_msg = 2131492892;

	public static final int common_google_play_services_install_button = 2131492893;

	public static final int common_google_play_services_install_text_phone = 2131492894;

	public static final int common_google_play_services_install_text_tablet = 2131492895;

	public static final int common_google_play_services_install_title = 2131492896;

	public static final int common_google_play_services_invalid_account_text = 2131492897;

	public static final int common_google_play_services_invalid_account_title = 2131492898;

	public static final int common_google_play_services_needs_enabling_title = 2131492899;

	public static final int common_google_play_services_network_error_text = 2131492900;

	public static final int common_google_play_services_network_error_title = 2131492901;

	public static final int common_google_play_services_notification_needs_installation_title = 2131492902;

	public static final int common_google_play_services_notification_needs_update_title = 2131492903;

	public static final int common_google_play_services_notification_ticker = 2131492904;

	public static final int common_google_play_services_sign_in_failed_text = 2131492905;

	public static final int common_google_play_services_sign_in_failed_title = 2131492906;

	public static final int common_google_play_services_unknown_issue = 2131492907;

	public static final int common_google_play_services_unsupported_text = 2131492908;

	public static final int common_google_play_services_unsupported_title = 2131492909;

	public static final int common_google_play_services_update_button = 2131492910;

	public static final int common_google_play_services_update_text = 2131492911;

	public static final int common_google_play_services_update_title = 2131492912;

	public static final int common_open_on_phone = 2131492913;

	public static final int common_signin_button_text = 2131492914;

	public static final int common_signin_button_text_long = 2131492915;

	public static final int commono_google_play_services_api_unavailable_text = 2131492916;

	public static final int create_calendar_message = 2131492917;

	public static final int create_calendar_title = 2131492918;

	/**
	 * From here on the entries stand alone or in pairs, with larger gaps between them.
	 */
	public static final int decline = 2131492926;

	/**
	 * Like the two store_picture_ entries below, these two exch_logger_file_ entries hold adjacent
	 * values.
	 */
	public static final int exch_logger_file_disabled = 2131492929;

	public static final int exch_logger_file_enabled = 2131492930;

	public static final int store_picture_message = 2131492940;

	public static final int store_picture_title = 2131492941;

	/**
	 * This is the last and largest value. A constant added after it must not reuse any value
	 * above, or code comparing ids could not tell the two apart.
	 */
	public static final int wallet_buy_button_place_holder = 2131492946;

}
