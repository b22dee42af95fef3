/*
 * Closes the dialog given at construction when its view is clicked. Nothing else changes.
 */
package com.veltefen.imagenesdeamor;

import android.app.Dialog;
import android.view.View;

class HomeDismissListener implements View.OnClickListener {
	private final Dialog dialog;
	final ActHome activity;
	
	HomeDismissListener(ActHome activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}
	
	public void onClick(View v) {
		dialog.dismiss();
		return;
	}
}
