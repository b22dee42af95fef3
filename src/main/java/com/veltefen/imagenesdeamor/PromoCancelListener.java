/*
 * Dismisses a detail-screen promo dialog when it is cancelled. No other state changes.
 */
package com.veltefen.imagenesdeamor;

import android.content.DialogInterface;

class PromoCancelListener implements DialogInterface.OnCancelListener {
	final ActViewDetail detail;
	PromoCancelListener(ActViewDetail detail) {
		this.detail = detail;
    }
	
	public void onCancel(DialogInterface dialog) {
		dialog.dismiss();
	}
}
