/*
 * Static ad defaults: network label "ad" and an enabled flag.
 */
package com.ixmeno.stats;

public class AdConstants
{
	public static String	network 	= "ad";
  	public static boolean	enabled		= true;

}
