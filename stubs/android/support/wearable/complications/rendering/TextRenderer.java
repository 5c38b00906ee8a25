/*
 * Stand-in for android.support.wearable.complications.rendering.TextRenderer of the Wearable Support Library, which
 * no registry serves. Draws a complication's text inside given bounds: the bounds less the relative padding, as many
 * whole lines as fit (ellipsized at the end), centred vertically, with the set alignment; in ambient mode the text is
 * drawn without its styling spans.
 */
package android.support.wearable.complications.rendering;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

public class TextRenderer {
	private CharSequence text;
	private TextPaint paint;
	private Layout.Alignment alignment = Layout.Alignment.ALIGN_CENTER;
	private float paddingLeft;
	private float paddingTop;
	private float paddingRight;
	private float paddingBottom;
	private boolean inAmbientMode;

	public void setText(CharSequence text) {
		this.text = text;
	}

	public void setPaint(TextPaint paint) {
		this.paint = paint;
	}

	public void setAlignment(Layout.Alignment alignment) {
		this.alignment = alignment;
	}

	public void setRelativePadding(float left, float top, float right, float bottom) {
		paddingLeft = left;
		paddingTop = top;
		paddingRight = right;
		paddingBottom = bottom;
	}

	public void setInAmbientMode(boolean inAmbientMode) {
		this.inAmbientMode = inAmbientMode;
	}

	public boolean hasText() {
		return !TextUtils.isEmpty(text);
	}

	public void draw(Canvas canvas, Rect bounds) {
		if (!hasText() || paint == null || bounds.isEmpty()) {
			return;
		}
		int left = bounds.left + (int) (bounds.width() * paddingLeft);
		int right = bounds.right - (int) (bounds.width() * paddingRight);
		int top = bounds.top + (int) (bounds.height() * paddingTop);
		int bottom = bounds.bottom - (int) (bounds.height() * paddingBottom);
		if (right <= left || bottom <= top) {
			return;
		}
		CharSequence shown = inAmbientMode ? text.toString() : text;
		float lineHeight = paint.getFontSpacing();
		int maxLines = lineHeight <= 0 ? 1 : Math.max(1, (int) ((bottom - top) / lineHeight));
		StaticLayout layout = StaticLayout.Builder.obtain(shown, 0, shown.length(), paint, right - left)
				.setAlignment(alignment)
				.setMaxLines(maxLines)
				.setEllipsize(TextUtils.TruncateAt.END)
				.build();
		canvas.save();
		canvas.clipRect(left, top, right, bottom);
		canvas.translate(left, top + ((bottom - top) - layout.getHeight()) / 2f);
		layout.draw(canvas);
		canvas.restore();
	}
}
