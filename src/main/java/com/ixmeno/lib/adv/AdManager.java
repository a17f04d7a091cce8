package com.ixmeno.lib.adv;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixmeno.lib.core.base.BackgroundExecutor;
import com.ixmeno.lib.notify.Clock;
import com.ixmeno.lib.notify.MessageBuilder;
import com.ixmeno.lib.notify.Server;
import com.ixmeno.lib.notify.UrgentMessages;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Предоставляет методы загрузки и хранения информации
 * 
 */
public class AdManager 
{
	Context context;
	SharedPreferences prefs;
	/**
	 * Holds only ads whose package is not installed. Each successful parse replaces it.
	 */
	private ArrayList<AdInfo> ads = new ArrayList<AdInfo>();
	private static AdManager instance = null;
	
	/**
	 * Получение экземпляра
	 * @param context
	 */
	public static AdManager getInstance(Context context)
	{
		// Not synchronized. Every call, including the first, schedules a refresh.
		if (instance==null)
			instance = new AdManager(context);
		if (instance!=null)
			instance.scheduleRefresh();
		return instance;
	}


	private AdManager(Context context)
	{
		this.context = context;
		// Caches the last server response under "s" and its fetch time under "lts".
		prefs = context.getSharedPreferences(".fosadse", Context.MODE_PRIVATE);
	}
	
	/**
	 * запускает выполнение фоновое обновление баннеров
	 */
	private void scheduleRefresh() 
	{
		BackgroundExecutor.schedule(new AdRefreshTask(this), 0);
	}
	
	/**
	 * обновляет баннеры, если это необходимо
	 */
	final void refreshIfStale() 
	{
		// Reuses the cached response; the server is asked only when the cache is missing or cannot
		// be parsed.
		String r = prefs.getString("s", "");
    	if (!parseAds(r))
    		fetchAds();
	}
	
	/**
	 * Формирует запрос на получение информации о баннерах
	 * @return JSONObject
	 */
	private JSONObject buildRequest()
	{                               
		JSONObject msg = null;
		try 
		{
			JSONObject request = new JSONObject();
			request.put("a", "ad adv get");
			
			JSONArray msgs = new JSONArray();
			msgs.put(request);
			msg = MessageBuilder.createMessages(msgs);
		}
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
		
		return msg;
	}
	
	/**
	 * Получает с сервера информацию о баннерах
	 */
	final void fetchAds()
	{
		// The cache and timestamp are written only if the response parses, so a failed fetch keeps
		// the old cache.
		String r = UrgentMessages.postJson(Server.SRV_AD_SPEC, buildRequest());
		if (parseAds(r))
			prefs.edit().
				putLong("lts", Clock.currentTimeMillis()).
				putString("s", r).
				commit();
	}

	/**
	 * разобрать ответ сервера
	 * @param json ответ сервера
	 * @return удалось ли разобрать (успешно ли обновлена информация о баннере)
	 */
	private boolean parseAds(String json) 
	{
    	boolean bAdsUpdated = false;
    	JSONArray jads;
    	AdInfo adInfo;
		try 
		{
			JSONObject msg = MessageBuilder.getMessage(json, 0);
			// opmod and shmod are ordinals into AdWaitAction and AdDisplayPolicy. An out-of-range
			// value throws ArrayIndexOutOfBoundsException, which is not caught here.
			AdsManager.defaultAction = AdWaitAction.values()[msg.getInt("opmod")];
			AdsManager.adPolicy = AdDisplayPolicy.values()[msg.getInt("shmod")];
			jads = msg.getJSONArray("ads");
			ArrayList<AdInfo> parsed = new ArrayList<AdInfo>();
    		for (int i=0;i<jads.length();i++)
    		{
    			adInfo = new AdInfo(jads.getJSONObject(i));
    			adInfo.load(context);
    			// Ads for packages that are already installed are skipped.
    			if (!adInfo.loaded)
    				parsed.add(adInfo);
    		}
    		ads = parsed;
    		// Counts as success once the message parses, even if no ad was kept.
    		bAdsUpdated = true;
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
		return bAdsUpdated;
	}

	protected AdInfo pickRandomAd() 
	{
		// Uniform pick, or null when the list is empty. For example, with size 3 and random 0.7
		// the index is 2.
		return (ads.size()==0) ? null : ads.get((int) Math.floor(Math.random() * ads.size()));
	}
}
