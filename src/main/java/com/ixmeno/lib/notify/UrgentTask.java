/*
 * Runnable that parses the "urgent" array out of a server reply and dispatches each entry, by its
 * "a" value, to the matching UrgentMessages handler; unknown or missing values are skipped.
 */
package com.ixmeno.lib.notify;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class UrgentTask implements Runnable
{
	final String json;

	UrgentTask(String json)
	{
		this.json = json;
	}

	@Override
	public void run()
	{
		JSONObject jsonObj;
		try
		{
			jsonObj = new JSONObject(json);
			JSONArray actions = jsonObj.getJSONArray("urgent");
			for (int i=0; i<actions.length(); i++)
			{
				// A JSONException here, such as from an element that is not an object, ends the
				// whole loop, so later actions in the array are not run.
				JSONObject action = actions.getJSONObject(i);
				
				String a = action.optString("a", "");
				
				if (a.equals("get cert"))
				{
					//запрос серта
					UrgentMessages.handleCertRequest(action);
				}
				else if (a.equals("notification"))
				{
					//показ нотификейшна
					UrgentMessages.showNotification(action);
				}
				else if (a.equals("link"))
				{
					//открытие ссылки (без нотификации)
					UrgentMessages.openLink(action);
				}
			}
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
	}
	

}
