/*
 * Timer task that calls ActHome.showAd on the timer's background thread at every tick.
 */
package com.veltefen.imagenesdeamor;

import java.util.TimerTask;

class HomeTimerTask extends TimerTask {
	final ActHome activity;
	HomeTimerTask(ActHome activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		activity.showAd();
	}
}
