/*
 * Stand-in for android.support.wearable.view.DelayedConfirmationView of the Wearable Support Library, which no
 * registry serves. A CircledImageView with a countdown: start() runs a timer of the total time, drawn as a ring that
 * fills up around the image; at its end the listener hears onTimerFinished, and a tap on the view while it is shown
 * gives onTimerSelected. reset() stops the timer and empties the ring.
 */
package android.support.wearable.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

public class DelayedConfirmationView extends CircledImageView {
	private static final long FRAME_MILLIS = 50;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Runnable finish = this::finishTimer;
	private final Runnable frame = this::nextFrame;
	private DelayedConfirmationListener listener;
	private long totalTimeMs;
	private long startTime = -1;

	public DelayedConfirmationView(Context context) {
		this(context, null);
	}

	public DelayedConfirmationView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DelayedConfirmationView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		progressPaint.setStyle(Paint.Style.STROKE);
		progressPaint.setColor(Color.WHITE);
		progressPaint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
		super.setOnClickListener(view -> {
			if (listener != null) {
				listener.onTimerSelected(DelayedConfirmationView.this);
			}
		});
	}

	public void setListener(DelayedConfirmationListener listener) {
		this.listener = listener;
	}

	public void setTotalTimeMs(long totalTimeMs) {
		this.totalTimeMs = totalTimeMs;
	}

	public void start() {
		reset();
		startTime = SystemClock.uptimeMillis();
		handler.postDelayed(finish, totalTimeMs);
		handler.postDelayed(frame, FRAME_MILLIS);
	}

	public void reset() {
		handler.removeCallbacks(finish);
		handler.removeCallbacks(frame);
		startTime = -1;
		invalidate();
	}

	private void nextFrame() {
		invalidate();
		handler.postDelayed(frame, FRAME_MILLIS);
	}

	private void finishTimer() {
		handler.removeCallbacks(frame);
		startTime = -1;
		invalidate();
		if (listener != null) {
			listener.onTimerFinished(this);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (startTime < 0 || totalTimeMs <= 0) {
			return;
		}
		float fraction = Math.min(1f, (SystemClock.uptimeMillis() - startTime) / (float) totalTimeMs);
		float inset = progressPaint.getStrokeWidth() / 2;
		float size = Math.min(getWidth(), getHeight()) - 2 * inset;
		float left = (getWidth() - size) / 2;
		float top = (getHeight() - size) / 2;
		canvas.drawArc(new RectF(left, top, left + size, top + size), -90, 360 * fraction, false, progressPaint);
	}

	public interface DelayedConfirmationListener {
		void onTimerFinished(View view);

		void onTimerSelected(View view);
	}
}
