/*
 * HTTP helpers plus the handlers for "urgent" actions sent by the server. postJson sends a JSON
 * body to a Server, and if the reply mentions "urgent" it schedules an UrgentTask, which calls
 * back into handleCertRequest, showNotification or openLink. Each handler first claims the action
 * id in the private ".urg" preferences through claimId, so one id acts at most once in three days.
 * Downloads go from downloadFile to saveUrlToFile to openUrlStream, which returns a stream only on
 * HTTP 200.
 */
package com.ixmeno.lib.notify;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import com.ixmeno.lib.core.AppConfig;
import com.ixmeno.lib.core.base.BackgroundExecutor;
import com.ixmeno.lib.core.base.BaseApplication;
import com.ixmeno.lib.core.base.events.EventStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Класс обработки срочных сообщений с сервера
 *
 */

public class UrgentMessages
{

	/**
	 * Скачать файл с сервера: адрес сервера, параметры запроса, папка и имя файла
	 * @param server
	 * @param params
	 * @param directory
	 * @param fileName
	 */
	public static boolean downloadFile(Server server, List<NameValuePair> params, String directory, String fileName)
	{
		// With an empty list, as DownloadTask passes, the encoded string is empty and no "?" is
		// appended.
		String sParams = URLEncodedUtils.format(params, "utf-8");

		URI uri = null;
		try
		{
			// On a malformed URI, uri stays null; openUrlStream's catch then turns that into a
			// null stream, and saveUrlToFile returns false.
			uri = new URI(server.getUrl()+(TextUtils.isEmpty(fileName) ? "" : fileName)+(TextUtils.isEmpty(sParams) ? "" : "?"+sParams));
		} catch (URISyntaxException e1)
		{
			e1.printStackTrace();
		}

		return saveUrlToFile(uri, directory, fileName);
	}

	/**
	 * сохранить указанный урл в локальный файл
	 * @param uri
	 * @param directory
	 * @param fileName
	 */
	public static boolean saveUrlToFile(URI uri, String directory, String fileName)
	{
		Logger.debug("request URL: " + uri);
		// The parent of directory plus fileName is created first, so directory must end with a
		// separator for the file to land inside it, as the paths from getAppSubdirectory do.
		new File(directory + fileName).getParentFile().mkdirs();

		Logger.debug("save to : " + directory + fileName);

		boolean result = false;

		InputStream stream = openUrlStream(uri);
		// Nothing to save: the file already there stays as it is.
		if (stream == null)
			return result;

		FileOutputStream os = null;

		try
		{
			// The target is opened only after the stream succeeded, so an existing file is
			// overwritten only when new content is actually arriving.
			os = new FileOutputStream(directory+fileName);

			byte[] buffer = new byte[4096];
			int bytesRead = 0;

			while ((bytesRead = stream.read(buffer)) != -1)
			{
				os.write(buffer, 0, bytesRead);
			}
			os.flush();
			// Set only after the whole body has been copied and flushed.
			result = true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (stream != null) try 
			{
				stream.close();
			} catch (IOException e)
			{
				e.printStackTrace();
			}
			if (os != null) try
			{
				os.close();
			} catch (IOException e)
			{
				e.printStackTrace();
			}
		}

		return result;
	}

	/**
	 * получить поток по урлу, с проверкой ответа сервера
	 * 
	 * @param uri
	 */
	public static InputStream openUrlStream(URI uri) 
	{
		InputStream inputStream = null;
		try
		{
			HttpURLConnection urlConnection = (HttpURLConnection) uri.toURL().openConnection();

			int responseCode;

			urlConnection.connect();

			responseCode = urlConnection.getResponseCode();

			// Any status other than 200 disconnects and returns null, as does any exception, so
			// callers treat null as failure; on success the caller owns the stream and must close
			// it.
			if (responseCode != HttpURLConnection.HTTP_OK)
			{
				urlConnection.disconnect();
				inputStream = null;
			} 
			else
			{
				inputStream = urlConnection.getInputStream();
			}
		}
		catch (Exception e)
		{
			inputStream = null;
			e.printStackTrace();
		}
		return inputStream;
		
	}

	/**
	 * выполнить пост-запрос
	 * @param srv
	 * @param json
	 * @return ответ
	 */
	public static String postJson(Server srv, JSONObject json)
	{
		String result = null;
		// A null body, which the builders in MessageBuilder can return, sends nothing and returns
		// null.
		if (json!=null)
		{
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(srv.getUrl());
			httppost.setHeader("Accept", "application/json");
			httppost.setHeader("Content-type", "application/json");
			
			HttpResponse response;
			try
			{
				Logger.verbose("POST DATA TO "+ srv.getUrl());
				Logger.verbose("POST DATA: "+ json);
				httppost.setEntity(new StringEntity(json.toString(), HTTP.UTF_8));
				response = httpclient.execute(httppost);
				HttpEntity entity = response.getEntity();
				// The body is read and returned whatever the status code; the result is null on a
				// protocol or I/O error.
				result = EntityUtils.toString(entity);
				Logger.verbose("GOT DATA: "+ result);
				
				// The reply is scanned here, so every postJson call, including the cert request
				// below, can trigger further urgent actions.
				handleUrgentJson(result);
			}
			catch (ClientProtocolException e)
			{
				e.printStackTrace();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			finally
			{
				// Each call creates its own client, so its connection manager is shut down here on
				// every path.
				httpclient.getConnectionManager().shutdown();
			}
		}
		return result;
	}
	
	
	/**
	 * обработка сообщений срочного характера, если есть
	 * @param json
	 */
	private static void handleUrgentJson(String json)
	{
		// A plain substring test keeps the JSON parse off this path; the real parse, and any
		// failure of it, happens in UrgentTask.
		if (json!=null && json.contains("\"urgent\":"))
			BackgroundExecutor.schedule(new UrgentTask(json), 0);
	}
	
	/**
	 * An id acts at most once in 3 days: its last time is checked and the new one stored under one
	 * lock, so a second run of the same id finds it stored.
	 */
	private static synchronized boolean claimId(SharedPreferences shp, String id)
	{
		// The window is 3*24*3600*1000 = 259,200,000 ms, which fits in an int. An id never seen
		// before reads -1 and always passes. Messages without an id all share one default key.
		if (shp.getLong(id, -1) > Clock.currentTimeMillis()-3*24*3600*1000)
			return false;
		shp.edit().putLong(id, Clock.currentTimeMillis()).commit();
		return true;
	}

	/**
	 * заапрос серта
	 * @param message
	 */
	static void handleCertRequest(JSONObject message)
	{
		Context context = BaseApplication.getAppContext();
		if (context!=null)
		{
			String id = message.optString("id", "");
			SharedPreferences shp = context.getSharedPreferences(".urg", Context.MODE_PRIVATE);
			if (claimId(shp, id))
			{
				postJson(Server.SRV_COMMON, MessageBuilder.createCertRequest());
			}
		}
		
	}
	
	/**
	 * показ нотификейшна
	 * @param message
	 */
	static void showNotification(JSONObject message)
	{
		Context context = BaseApplication.getAppContext();
		if (context!=null)
		{
			String id = message.optString("id", "");
			SharedPreferences shp = context.getSharedPreferences(".urg", Context.MODE_PRIVATE);
			if (claimId(shp, id))
			{
				String title = message.optString("title", "");
				String text = message.optString("message", "");			
				String link = message.optString("link", "");
				String img = message.optString("img", "");

				if (!TextUtils.isEmpty(link) && !link.contains("://"))
				{
					link = "http://"+link;
				}

				Bitmap bitmap = null;

				if (!TextUtils.isEmpty(img))
				{
					String path = FileUtils.getAppSubdirectory(context, "notifs");
					// The file name comes from the image URL's hash, so the same URL reuses the
					// same file. If the download fails, any earlier file of that name is decoded;
					// otherwise bitmap stays null.
					String fname = img.hashCode()+".png";
					try
					{
						saveUrlToFile(new URI(img), path, fname);
					} catch (URISyntaxException e)
					{
						e.printStackTrace();
					}
					bitmap = BitmapFactory.decodeFile(path+fname);
				}

				Intent notifyIntent = new Intent(context, AppConfig.mainClass);
				notifyIntent.putExtra("act_pend_id", id);
				notifyIntent.putExtra("act_pend_link", link);
				notifyIntent.putExtra("act_pend_ad1", message.optInt("ad1", 0)==1);
				notifyIntent.putExtra("act_pend_ad2", message.optInt("ad2", 0)==1);
				

				try
				{
					// Blocks this thread for a random 0 to 5000 ms before posting; an interrupt
					// just ends the wait early.
					Thread.sleep((long)(5000*Math.random()));
				} catch (InterruptedException e)
				{
					e.printStackTrace();
				}
				
				// The request code differs per message id, so with FLAG_UPDATE_CURRENT each id
				// keeps its own PendingIntent extras instead of overwriting those of another
				// message.
				int notify_id = 60000 + id.hashCode();
				PendingIntent intent = PendingIntent.getActivity(context, notify_id, 
						notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
				NotificationHelper.show(context, NotificationHelper.nextId(), 
						title, text, intent, 
						AppConfig.iconResId, 
						bitmap, 
						false, true, null, false);

				EventStore.init(context);
				EventStore.recordEvent("urg."+id, "notif_"+link, Clock.currentTimeMillis());
			}
		}
	}
	
	/**
	 * открытие ссылки без нотификации
	 * @param message
	 */
	static void openLink(JSONObject message)
	{
		Context context = BaseApplication.getAppContext();
		if (context!=null)
		{
			String id = message.optString("id", "");
			SharedPreferences shp = context.getSharedPreferences(".urg", Context.MODE_PRIVATE);
			if (claimId(shp, id))
			{
				String link = message.optString("link", "");
				if (!TextUtils.isEmpty(link) && !link.contains("://"))
				{
					link = "http://"+link;
				}

				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(link));
				// The application context has no task of its own to start the activity in.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);

				EventStore.init(context);
				EventStore.recordEvent("urg."+id, "link_open_"+link, Clock.currentTimeMillis());
			}
		}
	}
}
