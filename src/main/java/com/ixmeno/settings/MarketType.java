package com.ixmeno.settings;

/** тип рынка-покупки приложения */
public enum MarketType
{
	/** Google Play */
	MT_GOOGLEPLAY,

	/** "Amazon market" */
	MT_AMAZON
}
