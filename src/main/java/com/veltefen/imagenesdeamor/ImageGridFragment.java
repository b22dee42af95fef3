package com.veltefen.imagenesdeamor;

import android.annotation.TargetApi;
import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.veltefen.cache.AdCounter;
import com.veltefen.cache.VersionUtils;
import com.veltefen.cache.ImageCacheParams;
import com.veltefen.cache.ImageWorker;

/**
 * Thumbnail grid for one category. Each thumbnail's height follows the measured column width, and
 * a tap opens ActViewDetail.
 */
public class ImageGridFragment extends Fragment implements AdapterView.OnItemClickListener  {
	int thumbnailSize;
	int thumbnailSpacing;
	ImageGridAdapter adapter;
	ImageWorker imageLoader;
	/**
	 * Category index read from "SELECTED_CATEGORY". It defaults to 0 without arguments, and the
	 * value 6 selects favorites in ImageGridAdapter.
	 */
	int selectedCategory;

	public static ImageGridFragment newInstance(int category) {
		final ImageGridFragment f = new ImageGridFragment();
		final Bundle args = new Bundle();
		args.putInt("SELECTED_CATEGORY", category);

		f.setArguments(args);
		return f;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View v = inflater.inflate(R.layout.image_grid_fragment, container,
				false);
		final GridView mGridView = (GridView) v.findViewById(R.id.gridview);
		mGridView.setAdapter(adapter);
		mGridView.setOnItemClickListener(this);
		mGridView.setOnScrollListener(new GridScrollListener(this));
		
		// This listener gets the final width of the GridView to calculate the
		// number of columns and the width of each column, which is then used as
		// the height of each thumbnail.
		mGridView.getViewTreeObserver().addOnGlobalLayoutListener(
				new GridLayoutListener(this, mGridView));

		return v;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Configuration related with the image category.
		
		selectedCategory = getArguments() != null ? getArguments().getInt("SELECTED_CATEGORY", 0) : 0;

		this.setHasOptionsMenu(true);

		thumbnailSize = getResources().getDimensionPixelSize(
				R.dimen.image_thumbnail_size);
		thumbnailSpacing = getResources().getDimensionPixelSize(
				R.dimen.image_thumbnail_spacing);

		// selectedCategory must be set before this line, because the ImageGridAdapter constructor
		// reads it to choose its items.
		adapter = new ImageGridAdapter(this, getActivity());

		// Thumbnails use the "thumbs" cache, which gets a memory fraction of 0.25.
		ImageCacheParams cacheParams =
				new ImageCacheParams(getActivity(), "thumbs");
		cacheParams.setMemCacheSizePercent(0.25f);
		// thumbnailSize is only the starting size. GridLayoutListener replaces it with the
		// measured column width through setItemHeight.
		imageLoader = new ImageWorker(getActivity(), thumbnailSize);
       	imageLoader.setLoadingImage(R.drawable.empty_photo);
		imageLoader.setImageCache(getActivity().getSupportFragmentManager(), cacheParams);
		
	}

	@Override
	public void onResume() {
		super.onResume();
		// Undoes the setExitTasksEarly(true) set in onPause(). The refresh then redraws cells whose
		// loads exited early.
		imageLoader.setExitTasksEarly(false);
		adapter.notifyDataSetChanged();

	}

	@Override
	public void onPause() {
		super.onPause();
		// Pause from a fling is cleared here, because onResume() only resets exit-early and would
		// otherwise leave loading paused.
		imageLoader.setPauseWork(false);
		imageLoader.setExitTasksEarly(true);
		imageLoader.flushDiskCache();
		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		imageLoader.clearDiskCache();

	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public void onItemClick(AdapterView parent, View v, int position,
			long id) {

		final Intent i = new Intent(getActivity(), ActViewDetail.class);

		// The item id already excludes header cells (see getItemId), so it indexes the category's
		// items directly.
		i.putExtra("extra_image", (int) id);
		i.putExtra("SELECTED_CATEGORY", selectedCategory);
		i.putExtra("SELECTED_PIC_INDEX", (int) id);

		if (VersionUtils.hasJellyBean()) {
			// Only this branch increments AdCounter.count.
			AdCounter.count++;
			ActivityOptions options = ActivityOptions
			.makeScaleUpAnimation(v, 0, 0, v.getWidth(), v.getHeight());
			this.getActivity().startActivityForResult(i, 1, options.toBundle());
		} else {
			// Both paths use request code 1.
			startActivityForResult(i, 1);
		}
	}

}
