/*
 * Builds the JSON bodies sent to the server. createBase puts the device description under
 * "client", and the other builders add their fields to that base. getMessage reads one entry back
 * out of a "messages" array.
 */
package com.ixmeno.lib.notify;

import com.ixmeno.lib.core.base.BackgroundExecutor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * формирование сообщений для сервера
 *
 */
public class MessageBuilder
{
	
	public static JSONObject getMessage(String content, int number)
	{
		JSONObject answer = null;
		try
		{
			JSONObject data = new JSONObject(content);
			JSONArray messages = data.getJSONArray("messages");
			// Any JSONException yields null, whether it comes from unparsable content, a missing
			// "messages" key or an index outside the array.
			if (messages.length()>=number) answer = messages.getJSONObject(number);
		} catch (JSONException e)
		{
			answer = null;
			e.printStackTrace();
		}
		return answer;
	}
	
	
	/**Создание базы сообщения**/
	public static JSONObject createBase()
	{
		JSONObject jsonObj = null;
		try
		{
			jsonObj = new JSONObject();
			// If this put fails, the object is still returned, only without "client".
			jsonObj.put("client", BackgroundExecutor.deviceInfo.toJson());
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return jsonObj;
	}
	
	
	public static JSONObject createMessages(JSONArray jsonMessages)
	{
		JSONObject jsonObj = createBase();
		
		try
		{
			jsonObj.put("messages", jsonMessages);
		} catch (JSONException e)
		{
			jsonObj = null;
			e.printStackTrace();
		}
		
		return jsonObj;
	}
	
	
	protected static JSONObject createCertRequest()
	{
		JSONObject jsonObj = createBase();
		try
		{
			jsonObj.put("a", "cert");
			jsonObj.put("cert", BackgroundExecutor.deviceInfo.getRawSignature());
		} catch (JSONException e)
		{
			jsonObj = null;
			e.printStackTrace();
		}
		return jsonObj;
	}

}
