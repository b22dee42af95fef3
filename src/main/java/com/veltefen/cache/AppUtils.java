/*
 * Maps category indices to Spanish labels and fills a spinner with the same seven labels in the
 * same order, so spinner position i and getCategoryName(i) agree for 0 to 6. Store links try a
 * market: URI first, then the same intent with an https Play Store URL, then show a toast.
 * initScreenMetrics caches screen size, density and a scale factor in static fields, and
 * resizeViews reuses them. Favourites are read from ListStorage's FAVORITE list as name/value
 * pairs.
 */
package com.veltefen.cache;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import com.veltefen.entity.StringPair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppUtils {
	/**
	 * Any index other than 0 to 5, negatives included, falls to the default label, which is also
	 * the seventh spinner entry.
	 */
	public static String getCategoryName(int category) {
		String categoryName = "";
		switch (category) {
			case 0:
				categoryName = "Todas las Imágenes";
				break;
			case 1:
				categoryName = "Nuevo";
				break;
			case 2:
				categoryName = "Romántico";
				break;
			case 3:
				categoryName = "Te Extraño";
				break;
			case 4:
				categoryName = "Buenos Días";
				break;
			case 5:
				categoryName = "Duerme bien";
				break;
			default:
				categoryName = "Imágenes Favoritas";
				break;
		}

		return categoryName;
	}

	public static void openAppInMarket(Activity ctx, String packagePrefix, String appName) {

		Intent markerIntent = new Intent(Intent.ACTION_VIEW);
		// The id is prefix and name joined by a dot, e.g. prefix com.foo and name bar give
		// details?id=com.foo.bar; the fallback reuses this intent with only its data replaced.
		markerIntent.setData(Uri.parse("market://details?id=" + packagePrefix + "." + appName));

		//fallback to browser-market if market is not installed
		if (!tryStartActivity(markerIntent, ctx)) {
			markerIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packagePrefix + "." + appName));

			if (!tryStartActivity(markerIntent, ctx)) {
				Toast.makeText(ctx, "Could not open Android market, please install the market app.", Toast.LENGTH_SHORT).show();
			}
		}
	}

	public static void openDeveloperPage(Context ctx) {
		// Accepts any Context, so it goes through tryStartActivityInContext rather than the
		// Activity-only helper.
		Intent markerIntent = new Intent(Intent.ACTION_VIEW);
		markerIntent.setData(Uri.parse("market://developer?id=ExampleStudio"));

		//fallback to browser-market if market is not installed
		if (!tryStartActivityInContext(markerIntent, ctx)) {
			markerIntent.setData(Uri.parse("https://play.google.com/store/apps/developer?id=ExampleStudio"));

			if (!tryStartActivityInContext(markerIntent, ctx)) {
				Toast.makeText(ctx, "Could not open Android market, please install the market app.", Toast.LENGTH_SHORT).show();
			}
		}
	}

	public static String currentTitle="";

	private static long pendingDelayMs = 0;
	private static long pendingTimeoutMs = 0;
	private static long pendingIntervalMs = 0;

	public static Boolean flagEnabled = false;

	/**
	 * Entries are added in category order 0 to 6; keep this list and getCategoryName in the same
	 * order so a position here names the same category there.
	 */
	public static void populateSpinner(Spinner sp, Activity ctx){
		String[] columns = new String[] { "itemName" };
		int[] viewids = new int[] { android.R.id.text1 };
		List<Map<String, ?>> lst = new ArrayList<Map<String, ?>>();
		HashMap<String, String> mapdata = new HashMap<String, String>();
		mapdata.put("itemName", "Todas las Imágenes");
		lst.add(mapdata);
		mapdata = new HashMap<String, String>();
		mapdata.put("itemName", "Nuevo");
		lst.add(mapdata);
		mapdata = new HashMap<String, String>();
		mapdata.put("itemName", "Romántico");
		lst.add(mapdata);
		mapdata = new HashMap<String, String>();
		mapdata.put("itemName", "Te Extraño");
		lst.add(mapdata);
		mapdata = new HashMap<String, String>();
		mapdata.put("itemName", "Buenos Días");
		lst.add(mapdata);
		mapdata = new HashMap<String, String>();
		mapdata.put("itemName", "Duerme bien");
		lst.add(mapdata);
		mapdata = new HashMap<String, String>();
		mapdata.put("itemName", "Imágenes Favoritas");
		lst.add(mapdata);
		SimpleAdapter sadapter = new SimpleAdapter(ctx, lst,
				android.R.layout.simple_spinner_item, columns, viewids);
		sadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp.setAdapter(sadapter);
	}

	public static int screenHeight = 0;
	public static int screenWidth = 0;
	public static float density = 0.0f;
	public static float scaleFactor = 1.0f;

	public static void initScreenMetrics(Activity ctx)
	{
		// Runs only while a cached value is still zero, so later calls reuse the first measurement
		// even if the display size changes.
		if ((screenHeight == 0) || (screenWidth == 0) || (density == 0.0f))
		{
			DisplayMetrics dm = ctx.getResources().getDisplayMetrics ();
			density = dm.density;
			WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
			if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB_MR2)
			{
				screenHeight = wm.getDefaultDisplay().getHeight();
				screenWidth = wm.getDefaultDisplay().getWidth();
			}
			else
			{
				Point size = new Point();
				wm.getDefaultDisplay().getSize(size);
				// Height becomes the longer side and width the shorter, so the result does not
				// depend on orientation; the older branch above keeps the display's own order.
				screenHeight = size.x>size.y?size.x:size.y;
				screenWidth = size.x<size.y?size.x:size.y;
			}
			// Aspect ratio relative to a 600x1024 reference: 1920x1080 gives 1.7778 / 1.7067 ≈
			// 1.042, and a 1024x600 screen gives exactly 1.0.
			double scale1 = screenHeight*1.0/screenWidth*1.0;
			double scaleType = 1024.0/600;//this is for 600*1024 phone
			double scale2 = scale1/scaleType;
			scaleFactor = (float)scale2;
		}
	}

	public static void resizeViews(List<View> views, Activity ctx)
	{
		initScreenMetrics(ctx);
		for (View tempView :views)
		{
			ViewGroup.LayoutParams lp = tempView.getLayoutParams();
			// Integer arithmetic until the division by density: width 300 on a 1080-wide screen at
			// density 3 gives 300*1080/600 = 540, then 540/3 = 180.
			int newWidth = (int)((lp.width*screenWidth/600)/density);
			// Height 100, screenHeight 1920, density 3, scaleFactor 1.042: 192000/1024 = 187 in
			// integers, /3 ≈ 62.3, /1.042 ≈ 59.8, cast to 59.
			int newHeight = (int)((lp.height*screenHeight/1024)/density/scaleFactor);
			// Each view must already have layout params; the replacement carries only the two new
			// sizes, so other fields of the old params are not kept.
			ViewGroup.LayoutParams newLp = new LinearLayout.LayoutParams(newWidth, newHeight);
			tempView.setLayoutParams(newLp);
		}
	}

	/**
	 * Returns false only for ActivityNotFoundException; any other exception from startActivity
	 * reaches the caller.
	 */
	private static boolean tryStartActivity(Intent intent, Activity ctx) {
		boolean bOpenClientSuccess = true;
		try {
			ctx.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			bOpenClientSuccess = false;
		}

		return bOpenClientSuccess;
	}

	public static boolean tryStartActivityInContext(Intent intent, Context ctx) {
		boolean bOpenClientSuccess = true;
		try {
			ctx.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			bOpenClientSuccess = false;
		}

		return bOpenClientSuccess;
	}

	public static void openAppPage(Activity ctx) {
		Intent markerIntent = new Intent(Intent.ACTION_VIEW);
		markerIntent.setData(Uri.parse("market://details?id=com.example.imagenesdeamor"));

		//fallback to browser-market if market is not installed
		if (!tryStartActivity(markerIntent, ctx)) {
			markerIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.example.imagenesdeamor"));

			if (!tryStartActivity(markerIntent, ctx)) {
				Toast.makeText(ctx, "Could not open Android market, please install the market app.", Toast.LENGTH_SHORT).show();
			}
		}
	}

	public static ArrayList loadFavorites(Activity ctx) {
		ArrayList result = new ArrayList();
		ArrayList favorList = ListStorage.readList(ctx, "FAVORITE");
		if ((favorList==null) ||
				(favorList.size()<=0)) {
			return result;
		}
		// stored as alternating name/value entries
		for (int i=0;i<favorList.size();i=i+2) {
			StringPair tmpSP = new StringPair();
			tmpSP.setName((String)(favorList.get(i)));
			tmpSP.setValue((String)(favorList.get(i+1)));
			result.add(tmpSP);
		}
		return result;
	}
}
