/*
 * Ties the grid fragment's imageLoader to scroll state. A fling may pause image work, and any
 * other state resumes it.
 */
package com.veltefen.imagenesdeamor;

import android.widget.AbsListView;

import com.veltefen.cache.VersionUtils;

class GridScrollListener implements AbsListView.OnScrollListener {
	final ImageGridFragment fragment;
	GridScrollListener(ImageGridFragment fragment) {
		this.fragment = fragment;
	}
    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
    	if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
    		// When isHoneycombOrLater() is true, flings never pause loading.
    		if (!VersionUtils.isHoneycombOrLater()) {
    		fragment.imageLoader.setPauseWork(true);
    		}
    	} else {
    		// Idle and touch scrolling both clear the pause. A fling that paused loading is
    		// therefore undone once scrolling settles or the user touches the grid.
    		fragment.imageLoader.setPauseWork(false);
    	}
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
    }
}
