/*
 * Stand-in for android.support.wearable.view.WatchViewStub of the Wearable Support Library, which no registry
 * serves. A FrameLayout that inflates one of two layouts into itself once the screen's shape is known: the
 * roundLayout on a round screen, the rectLayout otherwise (layout attributes app:rectLayout and app:roundLayout, or
 * the setters), then tells its listener. The shape comes from the window insets it is given, or, if it is measured
 * before any insets came, from the configuration.
 */
package android.support.wearable.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.WindowInsets;
import android.widget.FrameLayout;

public class WatchViewStub extends FrameLayout {
	private int rectLayout;
	private int roundLayout;
	private boolean inflated;
	private OnLayoutInflatedListener listener;

	public WatchViewStub(Context context) {
		this(context, null);
	}

	public WatchViewStub(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WatchViewStub(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		rectLayout = layoutAttribute(context, attrs, "rectLayout");
		roundLayout = layoutAttribute(context, attrs, "roundLayout");
	}

	private static int layoutAttribute(Context context, AttributeSet attrs, String name) {
		int attr = context.getResources().getIdentifier(name, "attr", context.getPackageName());
		if (attr == 0 || attrs == null) {
			return 0;
		}
		TypedArray a = context.obtainStyledAttributes(attrs, new int[]{attr});
		int layout = a.getResourceId(0, 0);
		a.recycle();
		return layout;
	}

	public void setRectLayout(int layout) {
		rectLayout = layout;
	}

	public void setRoundLayout(int layout) {
		roundLayout = layout;
	}

	public void setOnLayoutInflatedListener(OnLayoutInflatedListener listener) {
		this.listener = listener;
	}

	@Override
	public WindowInsets onApplyWindowInsets(WindowInsets insets) {
		inflate(insets.isRound());
		return super.onApplyWindowInsets(insets);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		inflate(getResources().getConfiguration().isScreenRound());
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	private void inflate(boolean round) {
		if (inflated) {
			return;
		}
		int layout = round && roundLayout != 0 ? roundLayout : rectLayout;
		if (layout == 0) {
			return;
		}
		inflated = true;
		removeAllViews();
		LayoutInflater.from(getContext()).inflate(layout, this, true);
		if (listener != null) {
			listener.onLayoutInflated(this);
		}
	}

	public interface OnLayoutInflatedListener {
		void onLayoutInflated(WatchViewStub stub);
	}
}
