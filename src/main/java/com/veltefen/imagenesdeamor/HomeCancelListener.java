/*
 * Handles cancel of a home-screen dialog, such as a back press, by dismissing it.
 */
package com.veltefen.imagenesdeamor;

import android.content.DialogInterface;

class HomeCancelListener implements DialogInterface.OnCancelListener {
	final ActHome activity;
	HomeCancelListener(ActHome activity) {
		this.activity = activity;
	}
	
	public void onCancel(DialogInterface dialog) {
		dialog.dismiss();
	}
}
