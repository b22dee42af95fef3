/*
 * Handles the social-share button: counts the press toward the loading-dialog threshold, then
 * saves the picture and opens a chooser limited to the matched apps.
 */
package com.veltefen.imagenesdeamor;

import android.view.View;

import com.veltefen.cache.AdCounter;

class ShareAppsClickListener implements View.OnClickListener {
	final ActViewDetail actViewDetail;

	ShareAppsClickListener(ActViewDetail actViewDetail) {
		this.actViewDetail = actViewDetail;
	}

	@Override
	public void onClick(View view) {
		AdCounter.count = AdCounter.count + 1;
		actViewDetail.maybeShowInterstitial();
		actViewDetail.shareToSocialApps();
	}
}
