/*
 * ViewPager whose swiping can be turned off: while paging is disabled, both touch hooks return
 * false, so the pager neither intercepts nor consumes touches and its children still receive them.
 */
package com.veltefen.entity;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MyViewPager extends ViewPager {

	/**
	 * Starts true, so the pager swipes normally until setPagingEnabled(false) is called.
	 */
	private boolean pagingEnabled = true;

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (this.pagingEnabled) {
			return super.onInterceptTouchEvent(ev);
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (this.pagingEnabled) {
			return super.onTouchEvent(ev);
		}
		return false;
	}

	public void setPagingEnabled(boolean enabled) {
		this.pagingEnabled = enabled;
	}

}
