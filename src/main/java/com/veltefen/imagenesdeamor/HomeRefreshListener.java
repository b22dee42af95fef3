package com.veltefen.imagenesdeamor;

import android.view.View;

class HomeRefreshListener implements View.OnClickListener {
	final ActHome activity;
	HomeRefreshListener(ActHome activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view) {
		// This button opens the exit dialog.
		activity.showExitDialog();
	}
}
