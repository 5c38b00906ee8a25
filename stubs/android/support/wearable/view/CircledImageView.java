/*
 * Stand-in for android.support.wearable.view.CircledImageView of the Wearable Support Library, which no registry
 * serves. A view that draws a filled circle with a border (its radius growing to the pressed radius while pressed)
 * and an image centred on it, scaled down to fit the view and tinted when a tint is set. The image may come from
 * android:src in a layout.
 */
package android.support.wearable.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

public class CircledImageView extends View {
	private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Drawable drawable;
	private Integer imageTint;
	private float circleRadius;
	private float circleRadiusPressed;
	private boolean circleHidden;

	public CircledImageView(Context context) {
		this(context, null);
	}

	public CircledImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircledImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		fillPaint.setStyle(Paint.Style.FILL);
		fillPaint.setColor(0);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setColor(0);
		// Only android:src is read from the layout in this stub, so circle attributes such as the
		// circle colour, radius and border set in XML are ignored and must be set through the
		// setters; the library's CircledImageView reads those attributes from its styleable as
		// well.
		TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.src}, defStyleAttr, 0);
		setImageDrawable(a.getDrawable(0));
		a.recycle();
	}

	public void setImageDrawable(Drawable drawable) {
		this.drawable = drawable == null ? null : drawable.mutate();
		applyTint();
		requestLayout();
		invalidate();
	}

	public void setImageResource(int resId) {
		setImageDrawable(resId == 0 ? null : getContext().getDrawable(resId));
	}

	public void setImageTint(int tint) {
		imageTint = tint;
		applyTint();
		invalidate();
	}

	private void applyTint() {
		if (drawable != null && imageTint != null) {
			drawable.setColorFilter(new PorterDuffColorFilter(imageTint, PorterDuff.Mode.SRC_IN));
		}
	}

	public void setCircleColor(int color) {
		fillPaint.setColor(color);
		invalidate();
	}

	public void setCircleRadius(float radius) {
		circleRadius = radius;
		invalidate();
	}

	public float getCircleRadius() {
		return circleRadius;
	}

	public void setCircleRadiusPressed(float radius) {
		circleRadiusPressed = radius;
		invalidate();
	}

	public void setCircleBorderColor(int color) {
		borderPaint.setColor(color);
		invalidate();
	}

	public void setCircleBorderWidth(float width) {
		borderPaint.setStrokeWidth(width);
		invalidate();
	}

	public void setCircleHidden(boolean hidden) {
		circleHidden = hidden;
		invalidate();
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int wanted = (int) Math.ceil(2 * (Math.max(circleRadius, circleRadiusPressed) + borderPaint.getStrokeWidth()));
		if (drawable != null) {
			wanted = Math.max(wanted, Math.max(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()));
		}
		setMeasuredDimension(resolveSize(wanted + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(wanted + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
		float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		float radius = isPressed() && circleRadiusPressed > 0 ? circleRadiusPressed : circleRadius;
		if (!circleHidden && radius > 0) {
			canvas.drawCircle(cx, cy, radius, fillPaint);
			if (borderPaint.getStrokeWidth() > 0) {
				canvas.drawCircle(cx, cy, radius, borderPaint);
			}
		}
		if (drawable != null) {
			int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : getWidth();
			int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : getHeight();
			float scale = Math.min(1f, Math.min((float) getWidth() / width, (float) getHeight() / height));
			int w = (int) (width * scale);
			int h = (int) (height * scale);
			drawable.setBounds((int) (cx - w / 2f), (int) (cy - h / 2f), (int) (cx + w / 2f), (int) (cy + h / 2f));
			drawable.draw(canvas);
		}
	}
}
