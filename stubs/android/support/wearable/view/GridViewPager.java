/*
 * Stand-in for android.support.wearable.view.GridViewPager of the Wearable Support Library, which no registry
 * serves. Shows one page of its adapter's grid at a time, full size: a swipe left or right (more than a fifth of the
 * width) moves along the row, a swipe up or down moves to the next or previous row (at the column the adapter names
 * for it). The page-change and adapter-change listeners hear of each move and adapter.
 */
package android.support.wearable.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

public class GridViewPager extends ViewGroup {
	public static final int SCROLL_STATE_IDLE = 0;

	private final int touchSlop;
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			showPage(Math.min(row, adapter.getRowCount() - 1), column);
			if (adapterChangeListener != null) {
				adapterChangeListener.onDataSetChanged();
			}
		}
	};
	private GridPagerAdapter adapter;
	private OnPageChangeListener pageChangeListener;
	private OnAdapterChangeListener adapterChangeListener;
	private Object page;
	private int row;
	private int column;
	private float downX;
	private float downY;

	public GridViewPager(Context context) {
		this(context, null);
	}

	public GridViewPager(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public GridViewPager(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setAdapter(GridPagerAdapter adapter) {
		GridPagerAdapter old = this.adapter;
		if (old != null) {
			old.unregisterDataSetObserver(observer);
			if (page != null) {
				old.startUpdate(this);
				old.destroyItem(this, row, column, page);
				old.finishUpdate(this);
				page = null;
			}
		}
		removeAllViews();
		this.adapter = adapter;
		row = 0;
		column = 0;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
			showPage(0, 0);
		}
		if (adapterChangeListener != null) {
			adapterChangeListener.onAdapterChanged(old, adapter);
		}
	}

	public GridPagerAdapter getAdapter() {
		return adapter;
	}

	public void setOnPageChangeListener(OnPageChangeListener listener) {
		pageChangeListener = listener;
	}

	public void setOnAdapterChangeListener(OnAdapterChangeListener listener) {
		adapterChangeListener = listener;
	}

	/** The page shown: x is its column, y its row. */
	public Point getCurrentItem() {
		return new Point(column, row);
	}

	public void setCurrentItem(int row, int column) {
		if (adapter != null && row >= 0 && row < adapter.getRowCount()) {
			showPage(row, column);
		}
	}

	private void showPage(int newRow, int newColumn) {
		if (adapter == null || adapter.getRowCount() == 0) {
			return;
		}
		newColumn = Math.max(0, Math.min(newColumn, adapter.getColumnCount(newRow) - 1));
		adapter.startUpdate(this);
		if (page != null) {
			adapter.destroyItem(this, row, column, page);
		}
		row = newRow;
		column = newColumn;
		page = adapter.instantiateItem(this, row, column);
		adapter.finishUpdate(this);
		if (page instanceof View && ((View) page).getParent() == null) {
			addView((View) page);
		}
		// Only the current page stays a child here, while the library's pager also keeps
		// neighbouring pages alive, as many as its offscreen page count allows.
		for (int i = getChildCount() - 1; i >= 0; i--) {
			if (!adapter.isViewFromObject(getChildAt(i), page)) {
				removeViewAt(i);
			}
		}
		// Only onPageSelected and the idle state are ever sent here; onPageScrolled and the
		// dragging and settling states, which the library's pager reports while a swipe is under
		// way, never come.
		if (pageChangeListener != null) {
			pageChangeListener.onPageSelected(row, column);
			pageChangeListener.onPageScrollStateChanged(SCROLL_STATE_IDLE);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
		setMeasuredDimension(width, height);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).layout(0, 0, r - l, b - t);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = event.getX();
			downY = event.getY();
			return false;
		}
		return event.getActionMasked() == MotionEvent.ACTION_MOVE
				&& Math.max(Math.abs(event.getX() - downX), Math.abs(event.getY() - downY)) > touchSlop;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = event.getX();
			downY = event.getY();
		} else if (event.getActionMasked() == MotionEvent.ACTION_UP && adapter != null) {
			float dx = event.getX() - downX;
			float dy = event.getY() - downY;
			if (Math.abs(dx) >= Math.abs(dy) && Math.abs(dx) > getWidth() / 5f) {
				int next = column + (dx < 0 ? 1 : -1);
				if (next >= 0 && next < adapter.getColumnCount(row)) {
					showPage(row, next);
				}
			} else if (Math.abs(dy) > Math.abs(dx) && Math.abs(dy) > getHeight() / 5f) {
				int next = row + (dy < 0 ? 1 : -1);
				if (next >= 0 && next < adapter.getRowCount()) {
					showPage(next, adapter.getCurrentColumnForRow(next, column));
				}
			}
		}
		return true;
	}

	public interface OnPageChangeListener {
		void onPageScrolled(int row, int column, float rowOffset, float columnOffset, int rowOffsetPixels, int columnOffsetPixels);

		void onPageSelected(int row, int column);

		void onPageScrollStateChanged(int state);
	}

	public interface OnAdapterChangeListener {
		void onAdapterChanged(GridPagerAdapter oldAdapter, GridPagerAdapter newAdapter);

		void onDataSetChanged();
	}
}
