/*
 * Click listener that forwards a tap on its button to the home activity's showExitDialog.
 */
package com.veltefen.imagenesdeamor;

import android.view.View;

class ExitClickListener implements View.OnClickListener {
	final ActHome activity;
	ExitClickListener(ActHome activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view) {
		// This button opens the exit dialog.
		activity.showExitDialog();
	}
}
