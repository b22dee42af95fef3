package com.veltefen.imagenesdeamor;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.Toast;

import com.veltefen.entity.ImageCategory;
import com.veltefen.entity.StringPair;
import com.veltefen.cache.AppInitializer;
import com.veltefen.cache.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid adapter with headerCount blank cells of ActionBar height at the top. Any position at or
 * past headerCount maps to items[position - headerCount].
 */
class ImageGridAdapter extends BaseAdapter {
	final ImageGridFragment fragment;
	private final Context context;
	private int itemHeight = 0;
	private int headerCount = 0;
	private int actionBarHeight = 0;
	private AbsListView.LayoutParams itemLayoutParams;
	private ArrayList items;

	public ImageGridAdapter(ImageGridFragment fragment, Context context) {
		super();
		this.fragment = fragment;
		this.context = context;
		List<ImageCategory> categories = AppInitializer.getCategories((Activity)context);
		// Category 6 holds the favorites
		if (fragment.selectedCategory == 6) {
			// Favorites are read fresh and written back into category 6. Its size is set to their
			// count, or 0 when the list is null.
			items = AppUtils.loadFavorites((Activity)context);
			ImageCategory category = categories.get(fragment.selectedCategory);
			category.items = items;
			category.size = (items != null) ? items.size() : 0;
			// An empty or null favorites list shows a notice.
			if (items == null || items.size() == 0) {
				Toast.makeText(
						context,
						context.getString(R.string.no_favorite),
						Toast.LENGTH_LONG).show();
			}
		} else {
			// The category's own list is shared here, not copied.
			items = categories.get(fragment.selectedCategory).items;
		}

		itemLayoutParams = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		// Calculate ActionBar height
		TypedValue tv = new TypedValue();
		// actionBarHeight stays 0 when the theme has no actionBarSize.
		if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
			actionBarHeight = TypedValue.complexToDimensionPixelSize(
					tv.data,
					context.getResources().getDisplayMetrics());
		}
	}

	@Override
	public long getItemId(int position) {
		// Header cells all report id 0. Other cells report their index into items, which
		// ImageGridFragment sends as the picture index.
		return position < headerCount ? 0 : position - headerCount;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup container) {
		// First check if this is the top row
		if (position < headerCount) {
			if (convertView == null) {
				convertView = new View(context);
			}
			// Set empty view with height of ActionBar
			convertView.setLayoutParams(new AbsListView.LayoutParams(
					LayoutParams.MATCH_PARENT, 
					actionBarHeight));
			return convertView;
		}

		// Now handle the main ImageView thumbnails
		ImageView imageView;
		if (convertView == null) {
			imageView = new RecyclingImageView(context);
			imageView.setScaleType(ScaleType.CENTER_CROP);
			imageView.setLayoutParams(itemLayoutParams);
		} else {
			imageView = (ImageView) convertView;
		}

		// Check the height matches our calculated column width
		if (imageView.getLayoutParams().height != itemHeight) {
			// A recycled view may still carry layout params from before the last setItemHeight.
			imageView.setLayoutParams(itemLayoutParams);
		}
		fragment.imageLoader.loadImage(((StringPair)items.get(position - headerCount)).getValue(), imageView);
		return imageView;
	}

	/**
	 * Sets the item height. Useful for when we know the column width so the height can be set
	 * to match.
	 *
	 * @param height
	 */
	public void setItemHeight(int height) {
		// An unchanged height skips rebuilding the params and refreshing.
		if (height == itemHeight) {
			return;
		}
		itemHeight = height;
		itemLayoutParams = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, itemHeight);
		// Thumbnails are requested at the new height from now on.
		fragment.imageLoader.setSize(itemHeight);
		notifyDataSetChanged();
	}

	@Override
	public int getViewTypeCount() {
		// Two types of views, the normal ImageView and the top row of empty views
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Type 1 is a header cell and type 0 a thumbnail. Values must stay below
		// getViewTypeCount().
		return (position < headerCount) ? 1 : 0;
	}

	@Override
	public int getCount() {
		// If columns have yet to be determined, return no items
		if (getHeaderCount() == 0) {
			// Reporting 0 items until GridLayoutListener sets the header count keeps getView from
			// running before itemHeight is known.
			return 0;
		}

		// Size + number of columns for top empty row
		return items.size() + headerCount;
	}

	@Override
	public Object getItem(int position) {
		return position < headerCount ? null : ((StringPair)items.get(position - headerCount)).getValue();
	}

	public int getHeaderCount() {
		return headerCount;
	}

	public void setHeaderCount(int headerCount) {
		// This does not refresh the grid. GridLayoutListener calls setItemHeight next, which
		// refreshes when the height changes.
		this.headerCount = headerCount;
	}
}
