/*
 * Confirms leaving the home screen. It stops sound through AnalyticsHelper, dismisses the
 * confirmation dialog, then finishes the home screen's activity.
 */
package com.veltefen.imagenesdeamor;

import android.app.Dialog;
import android.view.View;

import com.veltefen.cache.AnalyticsHelper;

class ExitConfirmListener implements View.OnClickListener {
	private final Dialog dialog;
	final ActHome activity;
	ExitConfirmListener(ActHome activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}
	
	public void onClick(View v) {
		AnalyticsHelper.stopSound();
		dialog.dismiss();
		activity.activity.finish();
		return;
	}
}
