/*
 * Moves the home spinner to category 6, then counts the click in AdCounter and lets checkAdCounter
 * act on the new count.
 */
package com.veltefen.imagenesdeamor;

import android.view.View;

import com.veltefen.cache.AdCounter;

	class FavoritesCategoryListener implements View.OnClickListener {
		final ActHome activity;

		FavoritesCategoryListener(ActHome activity) {
			this.activity = activity;
		}
		
		@Override
		public void onClick(View view) {
			activity.categorySpinner.setSelection(6);
			AdCounter.count++;
			activity.checkAdCounter();				
		}
	}
