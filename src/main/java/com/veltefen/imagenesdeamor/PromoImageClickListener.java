/*
 * Handles a click on the promo image itself, with the same steps as the download button. It sets
 * the matching shown flag to 1, opens appName through AppUtils.openAppInMarket, then dismisses the
 * dialog and hides the ad button.
 */
package com.veltefen.imagenesdeamor;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.veltefen.cache.AdCounter;
import com.veltefen.cache.AppUtils;

class PromoImageClickListener implements View.OnClickListener {
	private final Dialog dialog;
	private final String appName;
	final ActViewDetail detail;
	PromoImageClickListener(ActViewDetail detail, String appName, Dialog dialog) {
		this.detail = detail;
		this.appName = appName;
		this.dialog = dialog;
    }
	@Override
	public void onClick(View v) {
		// The flag is kept in the detail activity's field and also committed to the private
		// "APP_PREF" preferences under the matching AdCounter key. The commit happens before the
		// market opens.
		SharedPreferences settings = detail.activity.getSharedPreferences("APP_PREF", Context.MODE_PRIVATE);	
		// With a key matching none of the four constants, nothing is stored, yet the rest of the
		// click still runs.
		if (detail.selectedAdKey == AdCounter.goodNightApp) {
			detail.goodNightShown = 1;
			settings.edit().putInt(AdCounter.goodNightShownKey, detail.goodNightShown).commit();     				
		} else if (detail.selectedAdKey == AdCounter.loveApp) {
			detail.loveShown = 1;
			settings.edit().putInt(AdCounter.loveShownKey, detail.loveShown).commit();     				
		} else if (detail.selectedAdKey == AdCounter.greetingCardApp) {
			detail.greetingCardShown = 1;
			settings.edit().putInt(AdCounter.greetingCardShownKey, detail.greetingCardShown).commit();     				
		} else if (detail.selectedAdKey == AdCounter.goodMorningApp) {
			detail.morningShown = 1;
			settings.edit().putInt(AdCounter.goodMorningShownKey, detail.morningShown).commit();     				
		}    		
		// Opens the store with "com.veltefen" and appName, then hides the ad button after the
		// dialog closes.
		AppUtils.openAppInMarket(detail.activity, "com.veltefen", appName);
		dialog.dismiss();    
		detail.adButton.setVisibility(View.INVISIBLE);
	}
}
