/*
 * Runnable that saves a remote file as directory plus fileName when run. It prefers the Server
 * route, which calls UrgentMessages.downloadFile with no query parameters, and uses a direct URI
 * only when no server is set; with neither set it does nothing.
 */
package com.ixmeno.lib.notify;

import java.net.URI;
import java.util.ArrayList;

import org.apache.http.NameValuePair;

/**
 * задача для выполнения в фоновом режиме
 *
 */
public class DownloadTask implements Runnable
{

	private Server server;
	private URI uri;
	private String directory;
	private String fileName;
	
	/**
	 * Конструктор задачи
	 * @param server
	 * @param directory
	 * @param fileName
	 */
	public DownloadTask(Server server, String directory, String fileName)
	{
		this.server = server;
		this.directory = directory;
		this.fileName = fileName;
	}
	
	@Override
	public void run()
	{
		if (server!=null)
			UrgentMessages.downloadFile(server, new ArrayList<NameValuePair>(), directory, fileName);
		else if (uri!=null)
			UrgentMessages.saveUrlToFile(uri, directory, fileName);
	}

}
