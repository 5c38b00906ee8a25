/*
 * Stand-in for android.support.wearable.view.WearableRecyclerView of the Wearable Support Library, which no registry
 * serves. A vertical RecyclerView for round screens: after every layout and scroll it hands each child to its
 * OffsettingHelper (which may move it along the screen's curve), and with centred edge items it pads itself so that
 * the first and last items can reach the middle of the screen. The circular scrolling gesture (scrolling by moving a
 * finger round the screen's edge) is a device input that this host does not give; the setting is kept.
 */
package android.support.wearable.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class WearableRecyclerView extends RecyclerView {
	private OffsettingHelper offsettingHelper;
	private boolean centerEdgeItems;
	private boolean circularScrollingGestureEnabled;

	public WearableRecyclerView(Context context) {
		this(context, null);
	}

	public WearableRecyclerView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WearableRecyclerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setHasFixedSize(true);
		setClipToPadding(false);
		setLayoutManager(new LinearLayoutManager(context) {
			@Override
			public void onLayoutChildren(Recycler recycler, State state) {
				super.onLayoutChildren(recycler, state);
				updateChildren();
			}

			@Override
			public int scrollVerticallyBy(int dy, Recycler recycler, State state) {
				int scrolled = super.scrollVerticallyBy(dy, recycler, state);
				updateChildren();
				return scrolled;
			}
		});
	}

	public void setOffsettingHelper(OffsettingHelper offsettingHelper) {
		this.offsettingHelper = offsettingHelper;
		requestLayout();
	}

	public void setCenterEdgeItems(boolean centerEdgeItems) {
		this.centerEdgeItems = centerEdgeItems;
		requestLayout();
	}

	public void setCircularScrollingGestureEnabled(boolean enabled) {
		circularScrollingGestureEnabled = enabled;
	}

	public boolean isCircularScrollingGestureEnabled() {
		return circularScrollingGestureEnabled;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (centerEdgeItems && getChildCount() > 0) {
			int padding = (getHeight() - getChildAt(0).getHeight()) / 2;
			if (padding != getPaddingTop() || padding != getPaddingBottom()) {
				int firstPosition = getChildAdapterPosition(getChildAt(0));
				setPadding(getPaddingLeft(), padding, getPaddingRight(), padding);
				getLayoutManager().scrollToPosition(Math.max(0, firstPosition));
				super.onLayout(changed, l, t, r, b);
			}
		}
	}

	private void updateChildren() {
		if (offsettingHelper != null) {
			for (int i = 0; i < getChildCount(); i++) {
				offsettingHelper.updateChild(getChildAt(i), this);
			}
		}
	}

	public abstract static class OffsettingHelper {
		public abstract void updateChild(View child, WearableRecyclerView parent);
	}
}
