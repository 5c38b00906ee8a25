/*
 * Shows a horizontal row of page-indicator dots, one child view per page, with at most one marked
 * selected. setCount rebuilds the dots using the current resources and tint, so those setters only
 * affect dots built afterwards. setCurrentItem clamps the index and moves the selected state from
 * the remembered dot to the new one.
 */
package mobi.cylerix.instaweather.watchface.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import mobi.cylerix.instaweather.watchface.R;

public class ViewPagerIndicator extends LinearLayout {

	private int count = 0;
	/**
	 * -1 means nothing selected yet, so the next setCurrentItem is never skipped as a repeat.
	 */
	private int currentItem = -1;
	private int selectedResource = R.drawable.view_pager_indicator_active;
	private int unselectedResource = R.drawable.view_pager_indicator_inactive;
	private int tint = Color.WHITE;
	private ViewPagerIndicatorItem selectedDot;

	public ViewPagerIndicator(Context context) {
		super(context);
	}

	public ViewPagerIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ViewPagerIndicator(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setResourceSelected(int resourceSelected) {
		selectedResource = resourceSelected;
	}

	public void setResourceNotSelected(int resourceNotSelected) {
		unselectedResource = resourceNotSelected;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		setupOrientation();
	}

	private void setupOrientation() {
		setOrientation(HORIZONTAL);
	}

	public int getCount() {
		return count;
	}

	public void setTint(int color) {
		 tint = color;
	}
	
	/**
	 * Old dots are released and removed, and the selection is cleared. Every dot shares one
	 * LayoutParams with 5dp side margins and takes its index as its view id.
	 */
	public void setCount(int count) {
		if (this.count > 0) {
			removeIndicators();
		}
		currentItem = -1;
		selectedDot = null;

		this.count = count;

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.leftMargin = dpToPixels(5);
		layoutParams.rightMargin = dpToPixels(5);

		for (int i = 0; i < this.count; i++) {
			ViewPagerIndicatorItem dot = new ViewPagerIndicatorItem(getContext());
			dot.setResourceNotSelected(unselectedResource);
			dot.setResourceSelected(selectedResource);
			dot.initialize();
			dot.setTint(tint);
			dot.setLayoutParams(layoutParams);
			dot.setId(i);
			addView(dot);
		}
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * Clamps into 0..count-1: with count 4, item 7 becomes 3. With count 0 the item ends up -1,
	 * getChildAt returns null, and no dot is selected.
	 */
	public void setCurrentItem(int item) {
		if (this.currentItem == item) {
			return;
		}
		if (item < 0) {
			item = 0;
		}
		if (item > this.count - 1) {
			item = this.count - 1;
		}

		currentItem = item;
		if (selectedDot != null) {
			selectedDot.setSelected(false);
		}
		selectedDot = (ViewPagerIndicatorItem) getChildAt(item);
		if (selectedDot != null) {
			selectedDot.setSelected(true);
		}
	}

	private int dpToPixels(int dpValue) {
		// The fraction is truncated: 5dp at density 1.5 gives 7px.
		return (int) (dpValue * Resources.getSystem().getDisplayMetrics().density);
	}

	/**
	 * Each dot is released before all children are removed.
	 */
	public void removeIndicators() {
		int cnt = getChildCount();
		for (int i = 0; i < cnt; i++) {
			ViewPagerIndicatorItem dot = (ViewPagerIndicatorItem) getChildAt(i);
			if (dot != null) {
				dot.release();
			}
		}
		if (cnt > 0)
			removeAllViews();
	}
}
