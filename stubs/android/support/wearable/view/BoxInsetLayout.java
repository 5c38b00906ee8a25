/*
 * Stand-in for android.support.wearable.view.BoxInsetLayout of the Wearable Support Library, which no registry
 * serves. A FrameLayout that learns the screen's shape from the window insets it is given.
 */
package android.support.wearable.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.WindowInsets;
import android.widget.FrameLayout;

public class BoxInsetLayout extends FrameLayout {
	private boolean round;

	public BoxInsetLayout(Context context) {
		super(context);
	}

	public BoxInsetLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BoxInsetLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** The window's insets reach this layout also where a parent that fits system windows consumed them. */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (getRootWindowInsets() != null) {
			dispatchApplyWindowInsets(getRootWindowInsets());
		}
	}

	@Override
	public WindowInsets onApplyWindowInsets(WindowInsets insets) {
		// Only the shape is kept: children are never boxed here, unlike the library class, which
		// fits layout_box children into the square inside a round screen.
		round = insets.isRound();
		return super.onApplyWindowInsets(insets);
	}

	public boolean isRound() {
		return round;
	}
}
