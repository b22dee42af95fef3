/*
 * Supplies one ImageDetailFragment per picture of a category and reads that category's items once,
 * from AppInitializer.getCategories, when it is built. Because the count is fixed at that point, a
 * change to the items needs a new adapter. setPrimaryItem keeps the view of the page the pager
 * treats as current, and currentBitmap takes the displayed image out of that view for saving,
 * sharing and the wallpaper.
 */
package com.veltefen.imagenesdeamor;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.veltefen.cache.AppInitializer;
import com.veltefen.entity.StringPair;

import java.util.ArrayList;

class PicturePagerAdapter extends android.support.v4.app.FragmentStatePagerAdapter {
	private View currentView;
	ArrayList pictures;
	private int count;
	private Context context;
	final ActViewDetail actViewDetail;
	private int category;

	public PicturePagerAdapter(ActViewDetail actViewDetail, Context context,
			FragmentManager fm, int category) {
		super(fm);
		this.actViewDetail = actViewDetail;
		this.context = context;
		this.category = category;
		this.pictures = AppInitializer.getCategories(
				(Activity) this.context).get(this.category).items;
		// The page count is fixed here and is not updated if the category's list changes later.
		this.count = this.pictures.size();
	}

	@Override
	public Fragment getItem(int position) {
		// The fragment gets only the name field of the pair; the value is not passed on.
		String picture = ((StringPair) this.pictures.get(position)).getName();
		return ImageDetailFragment.newInstance(picture);
	}

	@Override
	public int getCount() {
		return this.count;
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		Fragment fragment = (Fragment) object;
		// The pager can pass null here; the last known view is kept in that case.
		if (fragment != null)
			this.currentView = fragment.getView();
	}

	public Bitmap currentBitmap() {
		// Relies on setPrimaryItem having already run for a page that has a view.
		ImageView img = (ImageView) this.currentView
				.findViewById(R.id.imageView);
		BitmapDrawable drawable = null;
		Bitmap bitmap = null;
		Drawable d = img.getDrawable();
		// A BitmapDrawable hands over its own bitmap. Any other drawable is drawn into a new
		// ARGB_8888 bitmap of its intrinsic width and height.
		if ((d instanceof BitmapDrawable)){
			drawable = (BitmapDrawable)d;
			bitmap = drawable.getBitmap();

		}
		else
		{
			bitmap = Bitmap.createBitmap(d.getIntrinsicWidth(), d.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
		    Canvas canvas = new Canvas(bitmap);
		    d.draw(canvas);
		}
	

		return bitmap;
	}

	public StringPair getPicture(int index) {
		return (StringPair) this.pictures.get(index);
	}
}
