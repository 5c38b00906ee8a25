/*
 * Stand-in for android.support.wearable.view.DotsPageIndicator of the Wearable Support Library, which no registry
 * serves. A row of dots, one for each column of the GridViewPager's current row, the current column's dot white and
 * the others grey; it follows the pager it is given.
 */
package android.support.wearable.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class DotsPageIndicator extends View implements GridViewPager.OnPageChangeListener, GridViewPager.OnAdapterChangeListener {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float dotRadius;
	private final float dotSpacing;
	private GridViewPager pager;

	public DotsPageIndicator(Context context) {
		this(context, null);
	}

	public DotsPageIndicator(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DotsPageIndicator(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		float density = context.getResources().getDisplayMetrics().density;
		// The dots' size, spacing and colours are fixed here and no attributes are read, where the
		// library's indicator takes them from its dot attributes and setters and can fade the dots
		// out when idle.
		dotRadius = 3 * density;
		dotSpacing = 10 * density;
	}

	public void setPager(GridViewPager pager) {
		if (this.pager != null) {
			this.pager.setOnPageChangeListener(null);
			this.pager.setOnAdapterChangeListener(null);
		}
		this.pager = pager;
		if (pager != null) {
			pager.setOnPageChangeListener(this);
			pager.setOnAdapterChangeListener(this);
		}
		requestLayout();
		invalidate();
	}

	private int dotCount() {
		return pager == null || pager.getAdapter() == null || pager.getAdapter().getRowCount() == 0 ? 0
				: pager.getAdapter().getColumnCount(pager.getCurrentItem().y);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(resolveSize((int) (Math.max(1, dotCount()) * dotSpacing) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize((int) dotSpacing + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = dotCount();
		if (count <= 1) {
			return;
		}
		float x = (getWidth() - (count - 1) * dotSpacing) / 2f;
		for (int i = 0; i < count; i++) {
			paint.setColor(i == pager.getCurrentItem().x ? 0xFFFFFFFF : 0x80FFFFFF);
			canvas.drawCircle(x + i * dotSpacing, getHeight() / 2f, dotRadius, paint);
		}
	}

	@Override
	public void onPageScrolled(int row, int column, float rowOffset, float columnOffset, int rowOffsetPixels, int columnOffsetPixels) {
	}

	@Override
	public void onPageSelected(int row, int column) {
		requestLayout();
		invalidate();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onAdapterChanged(GridPagerAdapter oldAdapter, GridPagerAdapter newAdapter) {
		requestLayout();
		invalidate();
	}

	@Override
	public void onDataSetChanged() {
		requestLayout();
		invalidate();
	}
}
