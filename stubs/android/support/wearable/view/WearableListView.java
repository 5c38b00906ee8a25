/*
 * Stand-in for android.support.wearable.view.WearableListView of the Wearable Support Library, which no registry
 * serves. A vertical RecyclerView list that shows three items at a time, each a third of its height, and settles an
 * item in the middle: the list is padded by a third at top and bottom, snaps to the nearest item, and tells each
 * item whether it is the central one (ViewHolder.onCenterProximity, which reaches an item view that is an
 * OnCenterProximityListener). A tap on the central item goes to the ClickListener; a tap on another scrolls it to the
 * middle; a tap on the empty top third (when the first item is in the middle) goes to onTopEmptyRegionClick.
 */
package android.support.wearable.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class WearableListView extends RecyclerView {
	private ClickListener clickListener;
	private View centralChild;

	public WearableListView(Context context) {
		this(context, null);
	}

	public WearableListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WearableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setLayoutManager(new ThirdsLayoutManager(context));
		setClipToPadding(false);
		new LinearSnapHelper().attachToRecyclerView(this);
		final GestureDetector tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapUp(MotionEvent event) {
				if (clickListener != null && event.getY() < getHeight() / 3f && findChildViewUnder(event.getX(), event.getY()) == null) {
					clickListener.onTopEmptyRegionClick();
				}
				return false;
			}
		});
		addOnItemTouchListener(new SimpleOnItemTouchListener() {
			@Override
			public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent event) {
				tapDetector.onTouchEvent(event);
				return false;
			}
		});
		addOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				updateCentralChild();
			}
		});
	}

	public void setClickListener(ClickListener clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		setPadding(getPaddingLeft(), h / 3, getPaddingRight(), h / 3);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		centralChild = null;
		updateCentralChild();
	}

	@Override
	public void onChildAttachedToWindow(View child) {
		super.onChildAttachedToWindow(child);
		child.setOnClickListener(view -> {
			ViewHolder holder = (ViewHolder) getChildViewHolder(view);
			if (view == centralChild) {
				if (clickListener != null) {
					clickListener.onClick(holder);
				}
			} else {
				smoothScrollToPosition(holder.getAdapterPosition());
			}
		});
	}

	private void updateCentralChild() {
		float middle = getHeight() / 2f;
		View central = null;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (central == null || Math.abs((child.getTop() + child.getBottom()) / 2f - middle)
					< Math.abs((central.getTop() + central.getBottom()) / 2f - middle)) {
				central = child;
			}
		}
		if (central == centralChild) {
			return;
		}
		centralChild = central;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			((ViewHolder) getChildViewHolder(child)).onCenterProximity(child == central, false);
		}
	}

	/** Lays the items out one under the other, each a third of the list's height. */
	private static class ThirdsLayoutManager extends LinearLayoutManager {
		ThirdsLayoutManager(Context context) {
			super(context, VERTICAL, false);
		}

		private int itemHeight() {
			return getHeight() > 0 ? getHeight() / 3 : ViewGroup.LayoutParams.WRAP_CONTENT;
		}

		@Override
		public RecyclerView.LayoutParams generateDefaultLayoutParams() {
			return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight());
		}

		@Override
		public RecyclerView.LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
			return generateDefaultLayoutParams();
		}

		@Override
		public boolean checkLayoutParams(RecyclerView.LayoutParams lp) {
			return lp.height == itemHeight();
		}
	}

	public static class ViewHolder extends RecyclerView.ViewHolder {
		public ViewHolder(View itemView) {
			super(itemView);
		}

		protected void onCenterProximity(boolean isCentralItem, boolean animate) {
			if (itemView instanceof OnCenterProximityListener) {
				if (isCentralItem) {
					((OnCenterProximityListener) itemView).onCenterPosition(animate);
				} else {
					((OnCenterProximityListener) itemView).onNonCenterPosition(animate);
				}
			}
		}
	}

	public abstract static class Adapter extends RecyclerView.Adapter<ViewHolder> {
	}

	public interface ClickListener {
		void onClick(ViewHolder viewHolder);

		void onTopEmptyRegionClick();
	}

	public interface OnCenterProximityListener {
		void onCenterPosition(boolean animate);

		void onNonCenterPosition(boolean animate);
	}
}
