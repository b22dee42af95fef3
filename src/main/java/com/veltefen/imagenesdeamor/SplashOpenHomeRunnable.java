/*
 * Leaves the splash screen by starting ActHome and then finishing the splash, so back does not
 * return to it.
 */
package com.veltefen.imagenesdeamor;

import android.content.Intent;

class SplashOpenHomeRunnable implements Runnable {
	
	final ActSplash splash;
	SplashOpenHomeRunnable(ActSplash splash) {
		this.splash = splash;
    }

	@Override
	public void run() {
		Intent intent = new Intent(splash, ActHome.class);     
		splash.startActivity(intent);
		splash.finish();
	}
}
