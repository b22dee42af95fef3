/*
 * Handles the save button: counts the press toward the loading-dialog threshold, writes the
 * current picture to the ImagenesdeAmor folder, then shows its full path. saveImageToStorage
 * returns nothing, so the message appears whether or not the write succeeded.
 */
package com.veltefen.imagenesdeamor;

import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import com.veltefen.cache.AdCounter;

import java.io.File;

class SaveImageClickListener implements View.OnClickListener {
	final ActViewDetail actViewDetail;

	SaveImageClickListener(ActViewDetail actViewDetail) {
		this.actViewDetail = actViewDetail;
	}

	@Override
	public void onClick(View view) {
		AdCounter.count = AdCounter.count + 1;
		actViewDetail.maybeShowInterstitial();
		actViewDetail.saveImageToStorage();
		Toast.makeText(actViewDetail.activity, "Your picture has been saved at: "
						+ Environment.getExternalStorageDirectory()
								.getAbsolutePath() + File.separator
						+ "ImagenesdeAmor" + File.separator
						+ actViewDetail.imageFileName, Toast.LENGTH_LONG)
				.show();
	}
}
