/*
 * Handles the next button: counts the press toward the loading-dialog threshold, then moves to the
 * next picture, wrapping from the last to the first.
 */
package com.veltefen.imagenesdeamor;

import android.view.View;

import com.veltefen.cache.AdCounter;

class NextClickListener implements View.OnClickListener {
	final ActViewDetail actViewDetail;

	NextClickListener(ActViewDetail actViewDetail) {
		this.actViewDetail = actViewDetail;
	}

	@Override
	public void onClick(View view) {
		AdCounter.count = AdCounter.count + 1;
		actViewDetail.maybeShowInterstitial();
		actViewDetail.showNextPicture();
	}
}
