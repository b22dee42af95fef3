/*
 * Starts ActFeature from the home screen's activity and finishes that activity, so it is dropped
 * from the back stack.
 */
package com.veltefen.imagenesdeamor;

import android.content.Intent;
import android.view.View;

class FeatureOpenListener implements View.OnClickListener {
	final ActHome activity;
	FeatureOpenListener(ActHome activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {		
		Intent i = new Intent(activity.activity, ActFeature.class);
		activity.activity.startActivity(i);
		activity.activity.finish();
		return;
	}
}
