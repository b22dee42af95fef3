/*
 * Timer task that hands each tick to ActViewDetail.runRefreshTask, on the Timer's own thread.
 */
package com.veltefen.imagenesdeamor;

import java.util.TimerTask;

class DetailTimerTask extends TimerTask {
	final ActViewDetail detail;
	DetailTimerTask(ActViewDetail detail) {
		this.detail = detail;
    }
	
	@Override
	public void run() {
		detail.runRefreshTask();
	}

}
