/*
 * Applies home spinner choices. It hides the spinner's selected-text view, then stores the
 * position and calls updateCategory, but skips that while firstRun is true.
 */
package com.veltefen.imagenesdeamor;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

class HomeItemSelectedListener implements
		AdapterView.OnItemSelectedListener {
	final ActHome activity;
	HomeItemSelectedListener(ActHome activity) {
		this.activity = activity;
	}
	
	@Override
	public void onItemSelected(AdapterView<?> spinner, View view, int position, long id) {
		// The first child may be missing or may not be a TextView. Any exception is swallowed so
		// selection handling still runs.
		try {
			TextView display = (TextView) spinner.getChildAt(0);
			display.setVisibility(View.GONE);
		} catch (Exception e) {
		}
		if (!activity.firstRun) {
			activity.selectedCategory = position;
			activity.updateCategory();
		}
		// Re-selecting the stored category keeps the spinner on it after the skipped first
		// callback.
		activity.categorySpinner.setSelection(activity.selectedCategory);
		activity.firstRun = false;
	}

	@Override
	public void onNothingSelected(AdapterView<?> spinner) {
	}
	
}
