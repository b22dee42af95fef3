package com.veltefen.imagenesdeamor;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.ViewTreeObserver;
import android.widget.GridView;

import com.veltefen.cache.VersionUtils;

	/**
	 * Runs on each layout until the grid has a usable width. It then sets the header count and
	 * thumbnail height and unregisters itself.
	 */
	class GridLayoutListener implements
			ViewTreeObserver.OnGlobalLayoutListener {
		final ImageGridFragment fragment;
		private final GridView gridView;
		
		GridLayoutListener (ImageGridFragment fragment, GridView gridView) {
			this.fragment = fragment;
			this.gridView = gridView;
		}
		
		@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
		@Override
		public void onGlobalLayout() {
			// A nonzero header count means sizing is already done.
			if (fragment.adapter.getHeaderCount() != 0) {
				return;
			}

			// Calculate the number of columns based on the view (gridView) width and
			// the size of the image thumbnails plus the spacing between each..
			final int columnCount = (int) Math.floor(gridView.getWidth()
					/ (fragment.thumbnailSize + fragment.thumbnailSpacing));

			// Example: width 1080, size 200 and spacing 10 give 1080/210 = 5 columns. At width 0
			// the listener stays registered for the next layout.
			if (columnCount > 0) {
				// Column width without the spacing
				final int columnWidth = gridView.getWidth() / columnCount - fragment.thumbnailSpacing;

				fragment.adapter.setHeaderCount(columnCount);
				// Set the image height to the column width
				fragment.adapter.setItemHeight(columnWidth);

				// Remove the current layout listener
				if (VersionUtils.hasJellyBean()) {
					// removeOnGlobalLayoutListener exists from API 16. Older versions need the
					// older method name.
					gridView.getViewTreeObserver()
                        .removeOnGlobalLayoutListener(this);
				} else {
					gridView.getViewTreeObserver()
							.removeGlobalOnLayoutListener(this);
				}
			}
		}
	}
