/*
 * Completes a banner view swap when the incoming slide-in animation ends. It is attached only to
 * the incoming animation, so it runs once per switchViews call.
 */
package com.ixmeno.lib.adv;

import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

class BannerAnimationListener implements Animation.AnimationListener {
	final AdBannerView banner;
	
	BannerAnimationListener(AdBannerView banner) {
		this.banner = banner;
	}
	
	@Override
	public void onAnimationEnd(Animation animation) {
		Log.d("AD VIEW", "anim ends");
		// A pending rotated image replaces the old offlineImage, which is removed from the layout,
		// and takes over the click listener.
		if (banner.pendingView!=null){
			if (banner.pendingView instanceof ImageView){
				banner.removeView(banner.offlineImage);
				banner.offlineImage = (ImageView)banner.pendingView;
				banner.pendingView = null;
				banner.offlineImage.setOnClickListener(banner.clickListener);
				if (banner.listener!=null) {
					banner.listener.onOpened(banner.offlineAd.getPackage());
				}
			}
		}else if (banner.adMode==AdMode.ONLINE){
			// The switch back to AdMob is finished by hiding the offline image and showing the
			// AdView.
			banner.offlineImage.setVisibility(View.GONE);
			banner.adView.setVisibility(View.VISIBLE);
		}else {
			// In offline mode the AdView is hidden but still keeps its layout space.
			banner.adView.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
}
