package com.veltefen.imagenesdeamor;

import android.content.DialogInterface;

class DetailCancelListener implements DialogInterface.OnCancelListener {
	final ActViewDetail detail;
	DetailCancelListener(ActViewDetail detail) {
		this.detail = detail;
    }
	
	/**
	 * Dismisses the dialog when it is cancelled.
	 */
	public void onCancel(DialogInterface dialog) {
		dialog.dismiss();
	}
}
