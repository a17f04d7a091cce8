/*
 * Checked exception that carries only a detail message.
 */
package com.ixmeno.lib.core.base;

public class IxmenoException extends Exception
{

	public IxmenoException(String detailMessage)
	{
		super(detailMessage);
	}

}
