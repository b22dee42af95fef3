package com.veltefen.imagenesdeamor;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

class DetailItemSelectedListener implements AdapterView.OnItemSelectedListener {
	final ActViewDetail detail;
	DetailItemSelectedListener(ActViewDetail detail) {
		this.detail = detail;
    }

	@Override
	public void onItemSelected(AdapterView<?> spinner, View view, int position, long id) {
		try {
			TextView display = (TextView) spinner.getChildAt(0);
			display.setVisibility(View.GONE);
		} catch (Exception e) {
		}
		// While firstRun is true, the selection is not applied. firstRun is cleared after any selection,
		// so only one is skipped.
		if (!detail.firstRun) {
			detail.selectedCategory = position;
			detail.reloadCategory();
		}
		detail.categorySpinner.setSelection(detail.selectedCategory);
		detail.firstRun = false;
	}

	@Override
	public void onNothingSelected(AdapterView<?> spinner) {
	}
}
