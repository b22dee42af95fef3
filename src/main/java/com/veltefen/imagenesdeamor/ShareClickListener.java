/*
 * Shares the current picture through ActViewDetail.sharePicture, but only for clicks from the
 * buttonShareImage view. Other ids are ignored.
 */
package com.veltefen.imagenesdeamor;

import android.view.View;

class ShareClickListener implements View.OnClickListener {
	final ActViewDetail detail;
	ShareClickListener(ActViewDetail detail) {
		this.detail = detail;
    }
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.buttonShareImage:
			detail.sharePicture();
			break;
		}
	}
}
