/*
 * Calls AppUtils.openDeveloperPage with the home screen's activity, then dismisses the dialog
 * whose button was clicked.
 */
package com.veltefen.imagenesdeamor;

import android.app.Dialog;
import android.view.View;

import com.veltefen.cache.AppUtils;

class MoreAppsListener implements View.OnClickListener {
	private final Dialog dialog;
	final ActHome activity;
	
	MoreAppsListener(ActHome activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}
	
	public void onClick(View v) {
		AppUtils.openDeveloperPage(activity.activity);
		dialog.dismiss();
	}
}
