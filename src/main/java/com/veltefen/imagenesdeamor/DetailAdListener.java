package com.veltefen.imagenesdeamor;

import com.google.android.gms.ads.AdListener;

class DetailAdListener extends AdListener {
	final ActViewDetail detail;
	DetailAdListener(ActViewDetail detail) {
		this.detail = detail;
    }
	
    @Override
    public void onAdClosed() {
    	// Every onAdClosed() callback loads a new interstitial.
    	detail.loadInterstitial();
    }
}
