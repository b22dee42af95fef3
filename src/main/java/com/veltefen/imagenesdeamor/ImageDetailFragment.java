package com.veltefen.imagenesdeamor;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.veltefen.cache.VersionUtils;
import com.veltefen.cache.ImageWorker;
import com.veltefen.cache.BaseImageWorker;

/**
 * Shows one image in the detail pager. The image string travels in the arguments bundle under
 * "extra_image_data".
 */
public class ImageDetailFragment extends Fragment {
	private String imageData;
	private ImageView imageView;
	private ImageWorker imageLoader;

	/**
	 * Factory method to generate a new instance of the fragment given the
	 * image data.
	 * 
	 * @param image The image data to load
	 * @return A new instance of ImageDetailFragment with the image data in its arguments
	 */
	public static ImageDetailFragment newInstance(String image) {
		// Use this factory so the image string is stored in the arguments bundle and not passed
		// through a constructor.
		final ImageDetailFragment f = new ImageDetailFragment();

		final Bundle args = new Bundle();
		args.putString("extra_image_data", image);
		f.setArguments(args);
		return f;
	}

	/**
	 * Inflates the layout and finds the image view. Use the convenience factory
	 * method {@link ImageDetailFragment#newInstance(String)} to create this
	 * fragment.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		final View v = inflater.inflate(R.layout.image_detail_fragment,
				container, false);
		imageView = (ImageView) v.findViewById(R.id.imageView);
		return v;
	}

	/**
	 * Reads the image data from the arguments.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// When getArguments() returns null, imageData stays null and is passed to loadImage unchanged.
		imageData = getArguments() != null ? getArguments().getString(
				"extra_image_data") : null;
	}

	/**
	 * Loads the image through the image worker of the detail activity.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The image is loaded only when getActivity() is an ActViewDetail. Otherwise the view is left empty.
		if (ActViewDetail.class.isInstance(getActivity())) {
			final ActViewDetail mainActivity = (ActViewDetail) getActivity();
			imageLoader = mainActivity.getImageWorker();   
                      imageLoader.loadImage(imageData, imageView);
		}

		// Pass clicks on the ImageView to the parent activity to handle
		if (View.OnClickListener.class.isInstance(getActivity())
				&& VersionUtils.isHoneycombOrLater()) {
			// Clicks are forwarded only when getActivity() implements View.OnClickListener and
			// VersionUtils.isHoneycombOrLater() is true.
			imageView.setOnClickListener((View.OnClickListener) getActivity());
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// imageView is null if onCreateView(...) never ran, and then the cancel and clear steps are skipped.
		if (imageView != null) {
			// Cancel any pending image work
			BaseImageWorker.cancelWork(imageView);
			// The drawable is cleared after the pending work is cancelled, so the view no longer
			// holds the bitmap.
			imageView.setImageDrawable(null);
		}
	}
}
