/*
 * Runs on the UI thread after loading, calling AdManager.initialize and then the stored listener.
 */
package com.ixmeno.ads;

class InitFinisher
	implements Runnable
{
	final ConfigLoader configLoader;

	InitFinisher(ConfigLoader configLoader)
	{
		this.configLoader = configLoader;
	}

	public void run()
	{
		AdManager.initialize(this.configLoader.activity);

		this.configLoader.listener.onInitFinished();
	}
}
