package com.veltefen.imagenesdeamor;

import com.google.android.gms.ads.AdListener;

class HomeAdListener extends AdListener {
	final ActHome activity;
	HomeAdListener(ActHome activity) {
		this.activity = activity;
	}
	
    @Override
    public void onAdClosed() {
    	// Every onAdClosed() callback loads a new interstitial.
    	activity.loadInterstitial();
    }
}
