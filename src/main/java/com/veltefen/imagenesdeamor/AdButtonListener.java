/*
 * Turns a click on the detail screen's ad button into a promo dialog. It calls showInternalPromo
 * with the fixed name tied to whichever AdCounter key selectedAdKey holds, and a null or unmatched
 * key does nothing.
 */
package com.veltefen.imagenesdeamor;

import android.view.View;

import com.veltefen.cache.AdCounter;

class AdButtonListener implements View.OnClickListener {
	final ActViewDetail detail;
	AdButtonListener(ActViewDetail detail) {
		this.detail = detail;
    }

	@Override
	public void onClick(View v) {
		if (detail.selectedAdKey != null) {
			// The checks run in order and stop at the first match, so each key opens exactly one
			// promo name.
			if (AdCounter.goodNightApp.equals(detail.selectedAdKey)) {
				detail.showInternalPromo("goodnightpics");
			} else if (AdCounter.loveApp.equals(detail.selectedAdKey)) {
				detail.showInternalPromo("lovepicture");
			} else if (AdCounter.greetingCardApp.equals(detail.selectedAdKey)) {
				detail.showInternalPromo("greetingcard");
			} else if (AdCounter.goodMorningApp.equals(detail.selectedAdKey)) {
				detail.showInternalPromo("goodmorningpics2");
			} 
		}
	 }
}
