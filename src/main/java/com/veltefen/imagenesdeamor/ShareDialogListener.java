package com.veltefen.imagenesdeamor;

import android.app.Dialog;
import android.view.View;

import com.veltefen.cache.AppUtils;

/**
 * Dialog button that passes the stored subject and text to AppUtils.openAppInMarket, then
 * dismisses the dialog.
 */
class ShareDialogListener implements View.OnClickListener {
	private final Dialog dialog;
	final ActHome activity;
	private final String shareSubject;
	private final String shareText;
	
	ShareDialogListener(ActHome activity, String shareSubject, String shareText, Dialog dialog) {
		this.activity = activity;
		this.shareSubject = shareSubject;
		this.shareText = shareText;
		this.dialog = dialog;
	}
	
	public void onClick(View v) {
		AppUtils.openAppInMarket(activity.activity, shareSubject, shareText);
	    dialog.dismiss();
	}
}
