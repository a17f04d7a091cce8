package com.ixmeno.lib.adv;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.Timer;

/**
 * View (баннер), который содержит в себе, либо AdMob View, либо локальный врапер
 */
public class AdBannerView extends FrameLayout {
	//внутренняя класс Гугла для показа рекламы
	AdView adView;
	//ImageView-заглушка, которая показывает баннер при отсутвствии связи
	ImageView offlineImage;
	//AdInfo оффлайн-показа, для обработки нажатий, содержит информацию для показа баннера
	AdInfo offlineAd;
	
	//в случае анимации - показанный, но еще невиден View (AdView или ImageView)
	View pendingView;
	//текущий режим показа баннера
	AdMode adMode;
	//слушатель событий баннера
	AdEventListener listener;
	//хранимый рекламный запрос AdMob
	AdRequest adRequest;
	
	OnClickListener clickListener;
	
	/**
	 * Read from the timer thread, hence volatile. While it is true, the rotation task posts
	 * nothing.
	 */
	volatile boolean suspended = false;
	
	private Timer timer;
	/**
	 * Created in showOffline on the calling thread. Timer tasks post view changes through it.
	 */
	Handler handler;
	
	private Animation outAnimation;
	
	public AdBannerView(Context context) {
		super(context);
		clickListener = new BannerClickListener(this);
		initViews(context);
	}
	
	private void initViews(Context context) {
		// The banner starts online, and the offline image stays hidden until a network load fails.
		adMode = AdMode.ONLINE;
		adView = new AdView(context);
		adView.setAdListener(getAdViewListener());
		addView(adView);
		
		offlineImage = new ImageView(context);
		offlineImage.setVisibility(GONE);
		addView(offlineImage);
	}
	
	public void setAdSize(AdSize size){
		// The frame and the offline image share one size, so swapping views leaves the layout
		// unchanged.
		LayoutParams lp = new LayoutParams(size.getWidthInPixels(getContext()), size.getHeightInPixels(getContext()));
		setLayoutParams(lp);
		offlineImage.setLayoutParams(lp);
		adView.setAdSize(size);
	}
	
	public void setAdUnitId(String unitId) {
		adView.setAdUnitId(unitId);
	}
	
	public void setAdListener(AdEventListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Устанавка рекламного запроса.
	 * Запрос сохраняется на время всего цикла жизни, например, во время переключения на оффлайналный баннер и обратно.
	 * @param request
	 */
	public void loadAd(AdRequest request) {
		// The request is kept so the rotation task can retry online. With no stored request, the
		// banner never goes back online.
		adRequest = request;
		adView.loadAd(request);
	}
	
	/**
	 * Остановка AdView и таймера офлайн-ротации.
	 */
	public void destroy(){
		adView.destroy();
		// Stops offline rotation so no further tasks post to the handler.
		if (timer!=null){
			timer.cancel();
			timer = null;
		}
	}
	
	protected void showOffline() {
		Log.d("AD VIEW", "setting to offline mode");
		
		//пробуем взять случайный AdInfo, и проверить, что в нем есть файл баннера
		offlineAd = AdManager.getInstance(getContext()).pickRandomAd();
		// At most two random picks are made. If neither has a banner image, nothing changes and
		// the banner stays online.
		if (offlineAd==null || !offlineAd.hasBannerImage(getContext())) {
			//пытаемся еще раз взять баннер
			offlineAd = AdManager.getInstance(getContext()).pickRandomAd();
		}
		
		if (offlineAd!=null && offlineAd.hasBannerImage(getContext())) {
			offlineImage.setImageBitmap(offlineAd.getBannerBitmap(getContext()));
			offlineImage.setTag(offlineAd.getPackage());
			offlineImage.setVisibility(VISIBLE);
			offlineImage.setOnClickListener(clickListener);

			AdWaitService.reportShowBanner(offlineAd.getPackage());
			
			if (listener!=null) {
				listener.onShowOffline();
				listener.onLoaded(offlineAd.getPackage());
			}
		
			switchViews(adView, offlineImage);
			
			adMode = AdMode.OFFLINE;
			
			handler = new Handler();
			timer = new Timer();
			// Rotate to another offline ad every 30 s, the first time 30 s from now.
			timer.schedule(new OfflineRotationTask(this), 30000, 30000);
		}
	}
	
	final void switchViews(View viewOut, View viewIn) {
		Log.d("AD VIEW", "switching pics to " + viewIn);
		// The outgoing view loses its click listener, so a view that is sliding out cannot open
		// the market.
		viewOut.setOnClickListener(null);
		viewOut.startAnimation(getOutAnim());
		viewIn.startAnimation(getInAnim());
	}
	
	final ImageView getNewOfflineView() {
		ImageView img = new ImageView(getContext());
		img.setLayoutParams(offlineImage.getLayoutParams());
		
		//пробуем взять случайный AdInfo, и проверить, что в нем есть файл баннера
		offlineAd = AdManager.getInstance(getContext()).pickRandomAd();
		if (offlineAd==null || !offlineAd.hasBannerImage(getContext())) {
			//пытаемся еще раз взять баннер
			offlineAd = AdManager.getInstance(getContext()).pickRandomAd();
		}
		// With no usable ad, the new image is still added, but it has no bitmap and no tag.
		if (offlineAd!=null && offlineAd.hasBannerImage(getContext())) {
			img.setImageBitmap(offlineAd.getBannerBitmap(getContext()));
			img.setTag(offlineAd.getPackage());
		}
		
		addView(img);
		return img;
	}
	
	private Animation getOutAnim() {
		// The out animation is cached. The in animation is built each time with a new end
		// listener.
		if (outAnimation==null) {
			outAnimation = AnimationUtils.loadAnimation(getContext(), android.R.anim.slide_out_right);
		}
		return outAnimation;
	}

	private Animation getInAnim() {
		Animation anim = AnimationUtils.loadAnimation(getContext(), android.R.anim.slide_in_left); 
		anim.setAnimationListener(new BannerAnimationListener(this));
		return anim;
	}

	
	/**
	 * Переключение на обычный AdMob-вид
	 */
	final void showOnline() {
		Log.d("AD VIEW", "setting online mode");
		// onShowOnline fires only on a real change of mode.
		if (adMode!=AdMode.ONLINE && listener!=null) {
			listener.onShowOnline();
		}
		adMode = AdMode.ONLINE;
		if (timer!=null) {
			timer.cancel();
			timer = null;
		}
		// Drop an image that is still mid-rotation, so it does not stay attached.
		if (pendingView!=null) {
			removeView(pendingView);
			pendingView = null;
		}
		switchViews(offlineImage, adView);
	}

	private AdListener getAdViewListener() {
		return new BannerAdListener(this);
	}
	
}
