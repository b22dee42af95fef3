package com.veltefen.cache;

import android.app.Activity;

import com.veltefen.entity.ImageCategory;
import com.veltefen.entity.StringPair;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the seven categories in the order of AppUtils.getCategoryName: 1-5 from the asset
 * folders and their list files, 0 with all their pictures, 6 with the favourites.
 */
public class AppInitializer {
	public static List<ImageCategory> categories;

	private static final String[] FOLDERS = { "nuevo", "romantico", "teextrano", "buenosdias", "duermebien" };

	public static void initialize(Activity ctx) {
		List<ImageCategory> built = new ArrayList<ImageCategory>();
		ArrayList all = new ArrayList();
		for (int i = 0; i < FOLDERS.length; i++) {
			ArrayList items = new ArrayList();
			// Each line of <folder>.txt names one picture of that folder.
			for (Object line : ListStorage.readAssetLines(FOLDERS[i] + ".txt", ctx)) {
				StringPair picture = new StringPair();
				picture.setName(FOLDERS[i] + "/" + line);
				picture.setValue(picture.getName());
				items.add(picture);
			}
			all.addAll(items);
			built.add(newCategory(i + 1, FOLDERS[i], items, ctx));
		}
		built.add(0, newCategory(0, "", all, ctx));
		built.add(newCategory(6, "", AppUtils.loadFavorites(ctx), ctx));
		categories = built;
	}

	public static List<ImageCategory> getCategories(Activity ctx) {
		if (categories == null) {
			initialize(ctx);
		}
		return categories;
	}

	private static ImageCategory newCategory(int order, String path, ArrayList items, Activity ctx) {
		ImageCategory category = new ImageCategory(AppUtils.getCategoryName(order), items.size(), 0, path, order, ctx);
		category.items = items;
		return category;
	}
}
