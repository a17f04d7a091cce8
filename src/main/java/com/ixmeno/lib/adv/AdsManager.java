package com.ixmeno.lib.adv;

import android.content.Context;

import com.ixmeno.lib.core.AppConfig;
import com.ixmeno.lib.core.base.BackgroundExecutor;
import com.ixmeno.lib.core.base.IxmenoException;
import com.ixmeno.lib.core.base.device.DeviceInfo;
import com.ixmeno.lib.notify.Logger;

/**
 * основной класс для создания баннеров или полноэкранной рекламы
 */
public class AdsManager {

	//контекст приложения
	private static Context appContext;
	
	//действие по умолчанию при тапе на рекламе
	public static AdWaitAction defaultAction = AdWaitAction.OPEN_GP;
	
	//политика показа
	public static AdDisplayPolicy adPolicy = AdDisplayPolicy.AT_ALL;
	
	/**
	 * Однократная инициализация.
	 * @param context
	 */
	public static void init(Context context) {
		// Only the first call takes effect. Later calls with another context are ignored.
		if (appContext==null) {
			appContext = context;

			// A failed config load is only printed, and initialisation goes on.
			try {
				AppConfig.loadAppInfo(context);
			} catch (IxmenoException e) {
				e.printStackTrace();
			}
			
			// Device info is filled once. A value already set elsewhere is kept.
			if (BackgroundExecutor.deviceInfo==null) {
				BackgroundExecutor.deviceInfo = new DeviceInfo().populate(context);
			}
			
			//получение менеджера офлайн-рекламы
			AdManager.getInstance(context);
		}
	}//init
	
	/**
	 * Создание баннера.
	 * @param adUnitId - id рекламного блока.
	 * @param adListener - слушатель событий.
	 */
	public static AdBannerView createBanner(String adUnitId, AdEventListener adListener) {
		// Uses the context stored by init(), so init() must be called first.
		AdManager.getInstance(appContext);

		AdBannerView banner = new AdBannerView(appContext);
		banner.setAdUnitId(adUnitId);
		if (adListener!=null) {
			banner.setAdListener(adListener);
		}
		return banner;
	}//createBanner();

	/**
	 * Создание полноэкранного view.
	 * @param adUnitId - id рекламного блока.
	 * @param adListener - слушатель событий.
	 */
	public static AdvancedInterstitial createInterstitial(String adUnitId, AdEventListener adListener) {
		Logger.debug("AdsHelper getAdInt sid = " + adUnitId + " listener = " + adListener);

		AdManager.getInstance(appContext);
		
		AdvancedInterstitial interstitial = new AdvancedInterstitial(appContext);
		interstitial.setAdUnitId(adUnitId);
		interstitial.setListener(adListener);
		return interstitial;
	}//createInterstitial();

	//получение текстовки ошибки по коду
	public static String errorMessage(int error_code) {
		// Codes not listed give an empty string, not null.
		String result = "";
		switch(error_code) {
		case 0: 
			result = "Internal error";
			break;
		case 1: 
			result = "Invalid request";
			break;
		case 2: 
			result = "Network Error";
			break;
		case 3: 
			result = "No fill";
			break;
		// No caller passes 1024.
		case 1024: 
			result = "Switched to partner's ad showings";
			break;
		}
		return result;
	}
}
