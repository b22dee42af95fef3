/*
 * Calls AppUtils.openAppPage with the home screen's activity, then dismisses the dialog that owns
 * the clicked button.
 */
package com.veltefen.imagenesdeamor;

import android.app.Dialog;
import android.view.View;

import com.veltefen.cache.AppUtils;

class RateAppListener implements View.OnClickListener {
	private final Dialog dialog;
	final ActHome activity;

	RateAppListener(ActHome activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}
	
	public void onClick(View v) {
		AppUtils.openAppPage(activity.activity);
		dialog.dismiss();
		return;
	}
}
