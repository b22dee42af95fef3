/*
 * Adds or removes the picture at currentIndex in the favorites, using the favorite button's tag as
 * the current state. Each click also counts toward the interstitial check.
 */
package com.veltefen.imagenesdeamor;

import android.view.View;

import com.veltefen.cache.AdCounter;

class FavoriteToggleListener implements View.OnClickListener {
	final ActViewDetail detail;
	FavoriteToggleListener(ActViewDetail detail) {
		this.detail = detail;
    }

	@Override
	public void onClick(View v) {
		// Every click bumps the shared count before maybeShowInterstitial checks it, whichever way
		// the toggle goes.
		AdCounter.count++;
		detail.maybeShowInterstitial();
		// A tag of "UN_FAVORITE" means the picture is not yet a favorite, so it is added and the
		// tag becomes "FAVORITE". Any other tag, null included, takes the remove branch.
		if ("UN_FAVORITE".equals(detail.favoriteButton.getTag())) {
			detail.addFavorite(detail.pagerAdapter.getPicture(detail.currentIndex));
			detail.favoriteButton.setBackgroundResource(R.drawable.add_favourite_button_grey);
			detail.favoriteButton.setTag("FAVORITE");
		} else {
			detail.removeFavorite(detail.pagerAdapter.getPicture(detail.currentIndex));
			// Keep the favorite button or not depending on the selected category.
			if (detail.selectedCategory != 6) {
				// Outside category 6, the button returns to its add look and its tag to
				// "UN_FAVORITE".
				detail.favoriteButton.setBackgroundResource(R.drawable.add_favourite_button);
				detail.favoriteButton.setTag("UN_FAVORITE");
			}
		}
	}
}
