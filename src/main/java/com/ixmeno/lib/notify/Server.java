/*
 * Each server constant builds its base URL once, in the constructor, from protocol, host, port and
 * path; getUrl returns that stored string.
 */
package com.ixmeno.lib.notify;

public enum Server {
	SRV_COMMON		 ("http", "nz.backend.example",   8080, "api"), 
	SRV_AD			 ("http", "ad.backend.example",   8080, "api"), 
	SRV_AD_SPEC		 ("http", "ad.backend.example",   8080, "api"),
	SRV_AD_PIC		 ("http", "adv.backend.example",  8080, ""), 
	SRV_WIFI		 ("http", "wifi.backend.example", 8080, "api"),
	SRV_WIFI_PIC	 ("http", "wifi.backend.example", 8080, "images"),
	SRV_SHOP		 ("http", "shopper.backend.example", 8080, "api"),
	SRV_SHOP_PIC	 ("http", "shopper.backend.example", 8080, "images"),
	SRV_STORE        ("http", "store.example", 8080, "api");
	
	private final String url;
	private Server (String protocol, String server, int port, String path)
	{
		url = String.format("%s://%s:%d/%s", protocol, server, port, path);
	}

	public String getUrl()
	{
		return url;
	}
}
