package com.veltefen.imagenesdeamor;

import android.view.View;

class DetailButtonListener implements View.OnClickListener {
	final ActViewDetail detail;
	DetailButtonListener(ActViewDetail detail) {
		this.detail = detail;
    }
	
	@Override
	public void onClick(View v) {
		// Only buttonShareImage is handled. Other ids are ignored.
		switch (v.getId()) {
		case R.id.buttonShareImage:
			detail.sharePicture();
			break;
		}
	}
}
