/*
 * Close button of a detail-screen promo dialog. It dismisses the dialog passed at construction and
 * does nothing else.
 */
package com.veltefen.imagenesdeamor;

import android.app.Dialog;
import android.view.View;

class PromoCloseListener implements View.OnClickListener {
	private final Dialog dialog;
	final ActViewDetail detail;
	
	PromoCloseListener(ActViewDetail detail, Dialog dialog) {
		this.detail = detail;
		this.dialog = dialog;
    }
	
	public void onClick(View v) {
		dialog.dismiss();
	}
}
