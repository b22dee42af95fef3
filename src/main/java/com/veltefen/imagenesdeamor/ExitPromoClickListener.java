package com.veltefen.imagenesdeamor;

import android.app.Dialog;
import android.view.View;

import com.veltefen.cache.AppUtils;

/**
 * Promo image of the exit dialog: opens the promoted app's market page through
 * AppUtils.openAppInMarket, then dismisses the dialog.
 */
class ExitPromoClickListener implements View.OnClickListener {
	private final Dialog dialog;
	final ActHome activity;
	private final String packagePrefix;
	private final String appName;
	
	ExitPromoClickListener(ActHome activity, String packagePrefix, String appName, Dialog dialog) {
		this.activity = activity;
		this.packagePrefix = packagePrefix;
		this.appName = appName;
		this.dialog = dialog;
	}
	
	public void onClick(View v) {
		AppUtils.openAppInMarket(activity.activity, packagePrefix, appName);
	    dialog.dismiss();
	}
}
