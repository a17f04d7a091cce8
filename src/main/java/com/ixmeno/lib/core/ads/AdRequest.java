/*
 * Builds the JSON message for an ad request: one task object carrying the three integer arguments,
 * wrapped in a messages array, plus the shared device description under client. The result is
 * logged, and may be null or partial if an exception occurs.
 */
package com.ixmeno.lib.core.ads;

import android.content.Context;

import com.ixmeno.lib.core.base.BackgroundExecutor;
import com.ixmeno.lib.notify.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

/** класс, формирующий запрос на объявления */
public class AdRequest
{
	public static JSONObject buildRequest(Context context, int vn, int vs, int vt)
	{
		JSONObject message = null;
		try
		{
			JSONObject task = new JSONObject();
			task.put("a", "ad sys get");
			task.put("vn", vn);
			task.put("vs", vs);
			task.put("vt", vt);
			JSONArray messages = new JSONArray();
			messages.put(task);
			
			message = new JSONObject();
			message.put("messages", messages);
			
			// If BackgroundExecutor.deviceInfo is still null, the exception is caught and the
			// message keeps messages but has no client entry.
			message.put("client", BackgroundExecutor.deviceInfo.toJson());		
		} catch (Exception e) {
			e.printStackTrace();
		}
		Logger.info("TO SEND: " + message);
	
		return message; 
	}
	
}
