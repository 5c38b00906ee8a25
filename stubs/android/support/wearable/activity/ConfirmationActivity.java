/*
 * Stand-in for android.support.wearable.activity.ConfirmationActivity of the Wearable Support Library, which no
 * registry serves. Shows a short confirmation (success, failure or "open on phone", with an optional message) and
 * closes itself after the animation time. The animation is a plain mark: a filled circle (green, red or blue) with
 * a check, a cross or an arrow, drawn in code. Declared in the watch manifest as the library's manifest declares it.
 */
package android.support.wearable.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ConfirmationActivity extends Activity {
	public static final String EXTRA_MESSAGE = "message";
	public static final String EXTRA_ANIMATION_TYPE = "animation_type";
	public static final int SUCCESS_ANIMATION = 1;
	public static final int OPEN_ON_PHONE_ANIMATION = 2;
	public static final int FAILURE_ANIMATION = 3;

	private static final long DISPLAY_MILLIS = 1000;

	private final Handler handler = new Handler(Looper.getMainLooper());

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int type = getIntent().getIntExtra(EXTRA_ANIMATION_TYPE, SUCCESS_ANIMATION);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		layout.setBackgroundColor(Color.BLACK);
		int size = (int) (getResources().getDisplayMetrics().density * 64);
		layout.addView(new Mark(this, type), new LinearLayout.LayoutParams(size, size));
		String message = getIntent().getStringExtra(EXTRA_MESSAGE);
		if (message != null) {
			TextView text = new TextView(this);
			text.setText(message);
			text.setTextColor(Color.WHITE);
			text.setGravity(Gravity.CENTER);
			layout.addView(text);
		}
		setContentView(layout);
		handler.postDelayed(this::finish, DISPLAY_MILLIS);
	}

	@Override
	protected void onDestroy() {
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	private static class Mark extends View {
		private final int type;
		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

		Mark(Context context, int type) {
			super(context);
			this.type = type;
		}

		@Override
		protected void onDraw(Canvas canvas) {
			float w = getWidth();
			float h = getHeight();
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(type == FAILURE_ANIMATION ? 0xFFD32F2F : type == OPEN_ON_PHONE_ANIMATION ? 0xFF1976D2 : 0xFF388E3C);
			canvas.drawCircle(w / 2, h / 2, Math.min(w, h) / 2, paint);
			paint.setColor(Color.WHITE);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(w / 12);
			if (type == FAILURE_ANIMATION) {
				canvas.drawLine(w * 0.3f, h * 0.3f, w * 0.7f, h * 0.7f, paint);
				canvas.drawLine(w * 0.7f, h * 0.3f, w * 0.3f, h * 0.7f, paint);
			} else if (type == OPEN_ON_PHONE_ANIMATION) {
				canvas.drawLine(w * 0.3f, h * 0.5f, w * 0.7f, h * 0.5f, paint);
				canvas.drawLine(w * 0.55f, h * 0.35f, w * 0.7f, h * 0.5f, paint);
				canvas.drawLine(w * 0.55f, h * 0.65f, w * 0.7f, h * 0.5f, paint);
			} else {
				canvas.drawLine(w * 0.28f, h * 0.52f, w * 0.44f, h * 0.68f, paint);
				canvas.drawLine(w * 0.44f, h * 0.68f, w * 0.72f, h * 0.36f, paint);
			}
		}
	}
}
