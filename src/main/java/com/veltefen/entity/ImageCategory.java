package com.veltefen.entity;

import android.app.Activity;

import java.util.ArrayList;

/**
 * items is left null by both constructors. The Activity parameter is not kept.
 */
public class ImageCategory{
	public String title;
	public int size;
	public int position;
	public String path;
	public int order;
	// items of this category
	public ArrayList items;


	/**
	 * 
	 * @param t - title
	 * @param i - size of category
	 * @param s - saved position
	 */
	public ImageCategory(String t, int i, int s, String p, int o, Activity a){
		title = t;
		size = i;
		position = s;
		path=p;
		order=o;
	}

	public ImageCategory() {
	}	
}
