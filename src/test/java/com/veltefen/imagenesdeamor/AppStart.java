/*
 * Runs the whole app inside Robolectric on a fixed 480 by 800 dp mdpi screen, from the host start
 * until the home activity shows its grid. It waits until every thumbnail in the grid has a
 * picture, prints the category and the thumbnail count, and saves a PNG of the window.
 */
package com.veltefen.imagenesdeamor;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start (README): Robolectric hosts the app, the launcher ActSplash opens ActHome after its
 * delay, and the home screen is printed and saved as target/home.png. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class AppStart {
	@Test
	public void start() throws Exception {
		final ActHome home = Host.start().get();
		final GridView grid = (GridView) home.findViewById(R.id.gridview);
		// The condition needs at least one ImageView and every ImageView showing a picture, so the
		// screenshot is not taken while thumbnails are still loading.
		Host.waitFor(() -> thumbnails(grid) > 0 && thumbnails(grid) == loaded(grid));
		System.out.println("Category: " + ((TextView) home.findViewById(R.id.txtCategory)).getText());
		System.out.println("Thumbnails shown: " + loaded(grid));
		Host.frame(home);
		View root = home.getWindow().getDecorView();
		// The decor view is drawn onto a bitmap of its own laid-out size and written as lossless
		// PNG at quality 100.
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		File file = new File("target/home.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: " + file.getAbsolutePath());
	}

	/**
	 * Counts only ImageView children, so other kinds of grid cells are left out.
	 */
	private static int thumbnails(GridView grid) {
		int n = 0;
		for (int i = 0; i < grid.getChildCount(); i++) {
			n += grid.getChildAt(i) instanceof ImageView ? 1 : 0;
		}
		return n;
	}

	/**
	 * Counts the ImageView children for which Host.shown returns a non-null result.
	 */
	private static int loaded(GridView grid) {
		int n = 0;
		for (int i = 0; i < grid.getChildCount(); i++) {
			View v = grid.getChildAt(i);
			n += v instanceof ImageView && Host.shown((ImageView) v) != null ? 1 : 0;
		}
		return n;
	}
}
