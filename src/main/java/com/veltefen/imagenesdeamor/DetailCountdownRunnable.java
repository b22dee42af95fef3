package com.veltefen.imagenesdeamor;

class DetailCountdownRunnable implements Runnable {
	final ActViewDetail detail;
	
	DetailCountdownRunnable(ActViewDetail detail) {
	   this.detail = detail;
    }

	@Override
	public void run() { 
	   // At count 2 the interstitial shows if interstitialAd.isLoaded() is true. At count 4 the timer
	   // stops, the count resets and the loading dialog closes.
	   detail.loadingTicks++;
	   if (detail.loadingTicks == 2 && detail.interstitialAd.isLoaded()) {
		   detail.interstitialAd.show();
	   }
	   if (detail.loadingTicks == 4) {
		   detail.loadingTimer.cancel();
		   detail.loadingTimer = null;
		   detail.loadingTicks = 0;
		   detail.loadingDialog.dismiss();
	   }
	}
}
