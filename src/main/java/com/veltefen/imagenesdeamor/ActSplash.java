/*
 * Splash screen that calls Preloader.preload, starts analytics, resizes the splash image, resets
 * the shared AdCounter to 0 and then, after 1.6 seconds, runs SplashOpenHomeRunnable.
 */
package com.veltefen.imagenesdeamor;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import com.veltefen.cache.AdCounter;
import com.veltefen.cache.AnalyticsHelper;
import com.veltefen.cache.AppUtils;
import com.veltefen.cache.Preloader;

import java.util.ArrayList;
import java.util.List;

public class ActSplash extends Activity {
	
	private List imageViews;	

	@Override
	public void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.flash);
		
		Preloader.preload(this);
		
		AnalyticsHelper.initialize();
		AnalyticsHelper.startSession(this);

		this.imageViews = new ArrayList();	
		ImageView imgFlash = (ImageView)this.findViewById(R.id.imgFlash);
		this.imageViews.add(imgFlash);

		AppUtils.resizeViews(this.imageViews, this);

		AdCounter.count = 0;
		
		// The Handler is created on the UI thread, so the runnable runs there once the 1600 ms
		// delay has passed.
		new Handler().postDelayed(new SplashOpenHomeRunnable(this), 1600L);
	}
}
