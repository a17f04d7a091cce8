/*
 * Background service that follows what happens after an ad click. A wait_conn start records the
 * click and either sends the store link at once or queues the AdInfo in pendingAds and starts a
 * ConnectionWaitThread; openLastAdLink and showNotifications later empty that queue. A
 * wait_install start, sent by openMarket, records the open and adds the package to pendingInstalls
 * for a PendingAdsThread. Store links travel as a broadcast to AdClickReceiver, which calls
 * openMarket. Each start's intent is saved in the adwaitservice preferences so a sticky restart
 * can replay it, and stopIfIdle clears that and stops once both collections are empty.
 */
package com.ixmeno.lib.adv;

import android.app.PendingIntent;
import android.app.Service;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.IBinder;
import android.text.TextUtils;
import android.widget.Toast;

import com.ixmeno.lib.core.AppConfig;
import com.ixmeno.lib.core.base.BackgroundExecutor;
import com.ixmeno.lib.core.base.BaseApplication;
import com.ixmeno.lib.core.base.events.EventStore;
import com.ixmeno.lib.notify.Clock;
import com.ixmeno.lib.notify.Logger;
import com.ixmeno.lib.notify.NotificationHelper;
import com.ixmeno.resources.StringIds;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Служба ожидания установки
 */
public class AdWaitService extends Service 
{
	//ожидающие приложения
	final LinkedHashMap<String, AdInfo> pendingAds = new LinkedHashMap<String, AdInfo>();
	/**
	 * Packages sent to the store and awaiting installation; as a set, repeated wait_install starts
	 * add each package once. pendingAds is insertion-ordered and keyed by package, so the first
	 * AdInfo for a package is kept and openLastAdLink finds the newest.
	 */
	final HashSet<String> pendingInstalls = new HashSet<String>();
	ConnectionWaitThread waitThread;
	PendingAdsThread installThread;
	
	@Override
	public IBinder onBind(Intent intent) 
	{
		throw new UnsupportedOperationException("Not yet implemented");
	}

	/**
	 * With START_STICKY the system may restart the service with a null intent; that case is
	 * rebuilt from the adwaitservice preferences, replayed once, and the saved state is cleared. A
	 * non-null intent is saved before handling so a later restart can replay it.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) 
	{
		EventStore.init(getApplicationContext());
		if (BackgroundExecutor.deviceInfo==null)
			AdsManager.init(getApplicationContext());
		
		SharedPreferences prefs = getSharedPreferences("adwaitservice", Context.MODE_PRIVATE);
		Intent incomingIntent = intent;
		if (incomingIntent==null)
		{
			//если система перезапускает сервис
			incomingIntent = new Intent();
			// saveState always writes savedMode, so the rebuilt intent carries it; handleIntent
			// then restores the earlier defaultAction and skips the announcement toast. A corrupt
			// saved AdInfo aborts the replay, but the preferences are still cleared.
			try 
			{
				if (prefs.contains("action"))
					incomingIntent.setAction(prefs.getString("action", ""));
				if (prefs.contains("AdInfo"))
				{
					AdInfo adinfo = new AdInfo(new JSONObject(
							prefs.getString("AdInfo", "")));
					Logger.debug("adinfo = "+adinfo.toString());
					incomingIntent.putExtra("AdInfo", adinfo.toBundle());
				}
				if (prefs.contains("src"))
					incomingIntent.putExtra("src", prefs.getInt("src", 0));
				if (prefs.contains("apppackage"))
					incomingIntent.putExtra("apppackage", prefs.getString("apppackage", ""));
				if (prefs.contains("savedMode"))
					incomingIntent.putExtra("savedMode", prefs.getInt("savedMode", 1));
				
				handleIntent(incomingIntent);
			} 
			catch (JSONException e) {
				e.printStackTrace();
			}
			prefs.edit().clear().apply();
		}
		else //если понятно зачем вызывается сервис
		{
			saveState(prefs, incomingIntent);
			handleIntent(incomingIntent);
		}
		return Service.START_STICKY;
	}
	
	/**
	 * AdInfo is stored in its JSON form; src and savedMode are always written, src defaulting to
	 * 0, while AdInfo and apppackage are written only when present.
	 */
	private void saveState(SharedPreferences prefs, Intent intent)
	{
		prefs.edit().putString("action", intent.getAction()).apply();
		if (intent.getBundleExtra("AdInfo")!=null)
		{
			AdInfo adinfo = new AdInfo(intent.getBundleExtra("AdInfo"));
			prefs.edit().putString("AdInfo",adinfo.toString()).apply();
		}
		prefs.edit().putInt("src", intent.getIntExtra("src", 0)).apply();
		if (intent.getStringExtra("apppackage")!=null)
			prefs.edit().putString("apppackage", intent.getStringExtra("apppackage")).apply();
		prefs.edit().putInt("savedMode", AdsManager.defaultAction.ordinal()).apply();
	}
	
	/**
	 * Обработка полученного интента
	 * @param intent
	 */
	private void handleIntent(Intent intent)
	{
		Logger.debug("start intent = ["+intent+"]");
		if (intent!=null && intent.getAction()!=null)
		{
			// A click: src 0 counts as a banner click, anything else as an interstitial click.
			if (intent.getAction().equals("wait_conn"))
			{
				Logger.debug("contains of adinfo = "+intent.getBundleExtra("AdInfo"));
				AdInfo adinfo;
				try
				{
					adinfo = new AdInfo(intent.getBundleExtra("AdInfo"));
				}
				catch (Exception e)
				{
					e.printStackTrace();
					return;
				}
				if (intent.getIntExtra("src", 0)==0)
					reportClickBanner(adinfo.getPackage());
				else
					reportClickInterstitial(adinfo.getPackage());
				
				// savedMode, written by saveState, restores NOTIBAR_ONCONN for ordinal 0 and
				// OPEN_GP_ONCONN for 2; the default and any other value keep the current
				// AdsManager.defaultAction.
				int savedMode = intent.getIntExtra("savedMode",AdWaitAction.OPEN_GP.ordinal());
				if(savedMode != AdWaitAction.OPEN_GP.ordinal())
				{
					if(savedMode == 0)
						AdsManager.defaultAction = AdWaitAction.NOTIBAR_ONCONN;
					else if(savedMode == 2)
						AdsManager.defaultAction = AdWaitAction.OPEN_GP_ONCONN;
				}
				
				Logger.debug("PRIEHALO "+AdsManager.defaultAction+" ");
				// OPEN_GP sends the store link now; the other modes queue the ad for the wait
				// thread, which is started only while waitThread is null.
				if (AdsManager.defaultAction==AdWaitAction.OPEN_GP)
				{
					sendClickIntent(adinfo.getPackage(), adinfo.getReferrer());
				}
				else
				{
					if (!pendingAds.containsKey(adinfo.getPackage()))
					{
						pendingAds.put(adinfo.getPackage(), adinfo);
					}
					if (waitThread==null)
					{
						waitThread = new ConnectionWaitThread(this, AdsManager.defaultAction);
						waitThread.start();
					}
					// The toast appears only for an intent without savedMode, not for one rebuilt
					// after a restart.
					if(!intent.hasExtra("savedMode"))
					{
						Toast.makeText(
							getApplicationContext(),
							StringIds.announce_will,
							Toast.LENGTH_LONG).show();
					}
				}
			}
			else if (intent.getAction().equals("wait_install"))
			{
				// The open counts as limited when AppConfig.exchangeData is empty and as external
				// otherwise; installs are then awaited by a single PendingAdsThread.
				String apppackage = intent.getStringExtra("apppackage");
				if (TextUtils.isEmpty(AppConfig.exchangeData))
					reportOpenLimited(apppackage);
				else
					reportOpenExternal(apppackage);
				//добавляем приложение в список ожидаемых установок
				if (!pendingInstalls.contains(apppackage))
					pendingInstalls.add(apppackage);
				//если поток ожидания еще не запущен - запустим
				if (installThread==null)
				{
					installThread = new PendingAdsThread(this);
					installThread.start();
				}
			}
		}
	}
	
	/**
	 * Send intent with click info
	 * @param packageName package of the advertised app
	 * @param appsource referrer of the advertised app
	 */
	private void sendClickIntent(String packageName, String appsource)
	{
		// Adding 50000 to the package hash gives each package its own PendingIntent; the sum may
		// wrap to a negative int, which is still a valid request code. AdClickReceiver receives
		// the broadcast and opens the store with appsource appended.
		int reqcode = 50000+packageName.hashCode();
		
		Intent intent = new Intent(this, AdClickReceiver.class);
		intent.setAction("ad.intent.action.NOTIFICATION_CLICK");
		intent.putExtra("apppackage", packageName);
		intent.putExtra("appsource", appsource);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent pit = PendingIntent.getBroadcast(getApplicationContext(), 
				reqcode, intent, 0);
		try {
			pit.send();
		} catch (PendingIntent.CanceledException e) {
			e.printStackTrace();
		}
		reportOpenExternal(packageName);
	}

	/**
	 * Открыть последнюю ссылку на рекламу
	 */
	final void openLastAdLink()
	{
		// Requires pendingAds to be non-empty. The last entry of the insertion-ordered map is the
		// most recently queued package: after clicks on a, then b, then a again, it opens b. The
		// other queued ads are dropped by the clear below.
		ArrayList<Map.Entry<String, AdInfo>> entries = new ArrayList<Map.Entry<String,AdInfo>>(pendingAds.entrySet());
		String apppackage = entries.get(entries.size()-1).getKey();
		Logger.debug("open link about \""+apppackage+"\"");
		int reqcode = 50000+apppackage.hashCode();
		AdInfo ai = pendingAds.get(apppackage);
		
		Intent intent = new Intent(this, AdClickReceiver.class);
		intent.setAction("ad.intent.action.NOTIFICATION_CLICK");
		intent.putExtra("apppackage", apppackage);
		intent.putExtra("appsource", ai.getReferrer());
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent pit = PendingIntent.getBroadcast(getApplicationContext(), 
				reqcode, intent, 0);
		try {
			pit.send();
		} catch (PendingIntent.CanceledException e) {
			e.printStackTrace();
		}
		reportOpenExternal(apppackage);
		// Opened, so nothing waits any more and stopIfIdle can stop the service.
		pendingAds.clear();
	}
	
	/**
	 * Показать уведомление об установке приложения
	 */
	public void showNotifications()
	{
		// Posts one notification per queued package, passing its request code as the notification
		// id, and records a notify event that is flushed at once; the queue is cleared afterwards
		// so stopIfIdle can stop the service.
		Set<String> apppackages = pendingAds.keySet();
		for (String apppackage : apppackages) 
		{
			Logger.debug("create notification about \""+apppackage+"\"");
			int reqcode = 50000+apppackage.hashCode();
			AdInfo ai = pendingAds.get(apppackage);
			Intent intent = new Intent(this, AdClickReceiver.class);
			intent.setAction("ad.intent.action.NOTIFICATION_CLICK");
			intent.putExtra("apppackage", apppackage);
			intent.putExtra("appsource", ai.getReferrer());
			PendingIntent pit = PendingIntent.getBroadcast(getApplicationContext(), 
					reqcode, intent, 0);

			NotificationHelper.show(getApplicationContext(), reqcode, ai.getName(), 
					getString(StringIds.announce_now),
					pit,((BaseApplication)getApplication()).getIconResId(), 
					ai.getIconBitmap(getApplicationContext()), 
					false, true, null, true);
			
			reportNotify(apppackage);
		}
		pendingAds.clear();
	}

	/**
	 * The saved restart state is cleared before stopping so a later sticky restart does not replay
	 * a finished wait.
	 */
	final void stopIfIdle() 
	{
		if ((pendingAds==null || pendingAds.size()==0)
				&& (pendingInstalls==null || pendingInstalls.size()==0))
		{
			getSharedPreferences("adwaitservice", Context.MODE_PRIVATE).edit().clear().apply();
			stopSelf();
		}
	}
	
	/**
	 * Each report helper stores a timestamped EventStore record; notify and install events are
	 * also flushed at once, the others are left for a later flush.
	 */
	protected static void reportShowInterstitial(String adId) 
	{
		EventStore.recordEvent("adv_ad.show_int", adId, Clock.currentTimeMillis());
	}
	
	protected static void reportShowBanner(String adId) 
	{
		EventStore.recordEvent("adv_ad.show_ban", adId, Clock.currentTimeMillis());
	}
	
	protected static void reportClickInterstitial(String adId) 
	{
		EventStore.recordEvent("adv_ad.click_int", adId, Clock.currentTimeMillis());
	}
	
	protected static void reportClickBanner(String adId) 
	{
		EventStore.recordEvent("adv_ad.click_ban", adId, Clock.currentTimeMillis());
	}
	
	protected static void reportNotify(String adId) 
	{
		EventStore.recordEvent("adv_ad.notify", adId, Clock.currentTimeMillis());
		EventStore.flush();
	}
	
	protected static void reportOpenExternal(String adId) 
	{
		EventStore.recordEvent("adv_ad.open_ext", adId, Clock.currentTimeMillis());
	}
	
	protected static void reportOpenLimited(String adId) 
	{
		EventStore.recordEvent("adv_ad.open_lim", adId, Clock.currentTimeMillis());
	}
	
	protected static void reportInstallExternal(String adId) 
	{
		EventStore.recordEvent("adv_ad.install_ext", adId, Clock.currentTimeMillis());
		EventStore.flush();
	}
	
	protected static void reportInstallLimited(String adId) 
	{
		EventStore.recordEvent("adv_ad.install_lim", adId, Clock.currentTimeMillis());
		EventStore.flush();
	}

	/**
	 * запуск сервиса и маркета
	 * @param context
	 * @param apppackage
	 */
	public static void openMarket(Context context, String apppackage, String appsource)
	{
		Intent intent = new Intent(context, AdWaitService.class);
		intent.setAction("wait_install");
		intent.putExtra("apppackage", apppackage);
		context.startService(intent);
		
		try 
		{
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse("market://details?id=" 
					+ apppackage+"&"+appsource));
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.setClassName("com.android.vending",
					"com.android.vending.AssetBrowserActivity");
			context.startActivity(i);
		} 
		catch (ActivityNotFoundException e) 
		{
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse("http://play.google.com/store/apps/details?id="
					+ apppackage+"&"+appsource));
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);
		}
	}
}
