/*
 * On each call, advances ActHome's tick count. On tick 2 it shows the interstitial if one has
 * loaded, and on tick 4 it cancels the timer, resets the count and dismisses the loading dialog.
 */
package com.veltefen.imagenesdeamor;

class HomeCountdownRunnable implements Runnable {
	final ActHome actHome;

	HomeCountdownRunnable(ActHome actHome) {
		this.actHome = actHome;
	}

	@Override
	public void run() {
		actHome.loadingTicks = actHome.loadingTicks + 1;
		if ((actHome.loadingTicks == 2)
				&& (actHome.interstitialAd.isLoaded())) {
			actHome.interstitialAd.show();
		}
		if (actHome.loadingTicks == 4){
			actHome.loadingTimer.cancel();
			actHome.loadingTimer = null;
			actHome.loadingTicks = 0;
			actHome.loadingDialog.dismiss();
		}
	}
}
