/*
 * Full-screen interstitial that shows the ad's cached vertical image with a close button at the
 * top, recording a show event on creation. Taps on the container go to AdClickListener. Closing
 * through closeAd or the back key sends the local adv_ad_closed broadcast, which AdEventReceiver
 * turns into a listener callback. The ad arrives as the AdInfo bundle extra.
 */
package com.ixmeno.lib.adv;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.Gravity;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class AdvancedAdActivity extends Activity {

    private FrameLayout container;
    AdInfo adInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before the content view is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Log.d("INT AD ACTIVITY", "create activity");
        super.onCreate(savedInstanceState);
        container = new FrameLayout(this);
        adInfo = new AdInfo(getIntent().getBundleExtra("AdInfo"));
        AdWaitService.reportShowInterstitial(adInfo.getPackage());

        ImageView adImage = new ImageView(this);
        container.addView(adImage, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
        // The shared cache directory is set only by an earlier load or has*Image call in this
        // process; without one, this returns null and the activity closes.
        Bitmap img = adInfo.getVerticalBitmap(getBaseContext());
        if (isBitmapValid(img))
            adImage.setImageBitmap(img);
        else //изображение недоступно, закрываем окно
        {
            // closeAd finishes the activity, but onCreate still builds the views; it also deletes
            // the cached image and marks the ad list for refetch.
            closeAd();
        }

        adImage.setTag(adInfo.getPackage());
        container.setOnClickListener(new AdClickListener(this));

        ImageView closeButton = new ImageView(this);
        closeButton.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.TOP;
        closeButton.setPadding(8, 8, 8, 8);
        container.addView(closeButton, lp);
        closeButton.setOnClickListener(new AdCloseListener(this));

        setContentView(container);
    }

    private void closeAd()
    {
        adInfo.deleteCachedImage(this);
        Intent intent = new Intent("adv_ad_closed");
        intent.putExtra("package", adInfo.getPackage());
        LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(intent);
        finish();
    }


    private boolean isBitmapValid(Bitmap img)
    {
        return img != null;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
    
	/**
	 * Sends the same close broadcast as closeAd but keeps the cached image.
	 */
	@Override
	public void onBackPressed() 
	{
        Intent intent = new Intent("adv_ad_closed");
        intent.putExtra("package", adInfo.getPackage());
        LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(intent);
		finish();
	}
}
