package com.ixmeno.settings;

public class IntentSuffixes
{
	/** действие интента обновления виджетов */
	public static String widgetSuffix = ".intents.UPDATE_WIDGETS";

	/** дописывает переданную строку перед действием */
	public static void appendSuffix(String suffix)
	{
		// Each call prepends again, so two calls stack two prefixes.
		widgetSuffix = suffix + widgetSuffix;
	}


}
