package com.ixmeno.lib.notify;

import java.util.Date;

/**
 * класс для получения текущего значения времени
 *
 */

public class Clock 
{
	/**
	 * Получить timestamp "сейчас"
	 */
	public static long currentTimeMillis()
	{
		return new Date().getTime();
	}
}
