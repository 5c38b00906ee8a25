/*
 * Stand-in for android.support.wearable.view.DismissOverlayView of the Wearable Support Library, which no registry
 * serves. A full-screen overlay, hidden until show(): a dark veil with a round close button in its middle (a red
 * circle with a white cross). A tap on the button finishes the activity; a tap elsewhere (or performClick) hides the
 * overlay again.
 */
package android.support.wearable.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

public class DismissOverlayView extends FrameLayout {

	public DismissOverlayView(Context context) {
		this(context, null);
	}

	public DismissOverlayView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DismissOverlayView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setVisibility(GONE);
		setBackgroundColor(0xDD000000);
		setClickable(true);
		setOnClickListener(view -> setVisibility(GONE));
		int size = (int) (64 * context.getResources().getDisplayMetrics().density);
		View close = new CloseButton(context);
		close.setOnClickListener(view -> {
			if (getContext() instanceof Activity) {
				((Activity) getContext()).finish();
			}
		});
		addView(close, new LayoutParams(size, size, Gravity.CENTER));
	}

	public void show() {
		setVisibility(VISIBLE);
	}

	private static class CloseButton extends View {
		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

		CloseButton(Context context) {
			super(context);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			float w = getWidth();
			float h = getHeight();
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(0xFFD32F2F);
			canvas.drawCircle(w / 2, h / 2, Math.min(w, h) / 2, paint);
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(Color.WHITE);
			paint.setStrokeWidth(w / 12);
			canvas.drawLine(w * 0.35f, h * 0.35f, w * 0.65f, h * 0.65f, paint);
			canvas.drawLine(w * 0.65f, h * 0.35f, w * 0.35f, h * 0.65f, paint);
		}
	}
}
