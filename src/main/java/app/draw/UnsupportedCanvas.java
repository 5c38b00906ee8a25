/*
 * Canvas in which every operation throws UnsupportedOperationException: transforms, save and
 * restore, clipping, drawing, flush and reset. It holds no state and does nothing before throwing,
 * so any call that reaches it fails at once.
 */
package app.draw;

import app.geometry.FocusRect;
import app.graphics.Canvas;
import app.graphics.ComposableSingletons;
import app.graphics.Path;
import app.paint.Paint;

public final class UnsupportedCanvas implements Canvas {
    @Override
    public final void translate(float dx, float dy) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final void transform(float scaleX, float skewX, float transX, float skewY, float scaleY, float transY, Paint paint) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final void save() {
        // save and restore both throw, so no save/restore pairing can be made on this canvas.
        throw new UnsupportedOperationException();
    }

    @Override
    public final void concatMatrix(float[] matrixValues) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final void drawImageRect(ComposableSingletons image, long srcOffset, long srcSize, long dstOffset, long dstSize, Paint paint) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final void saveLayerRect(float left, float top, float right, float bottom, Paint paint) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final void drawPath(Path path, Paint paint) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final void drawRect(FocusRect rect, Paint paint) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final void translateBy(long offset1, long offset2, Paint paint) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final void scale(float sx, float sy) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final void restore() {
        throw new UnsupportedOperationException();
    }

    @Override
    public final void rotate(float degrees, long pivot, Paint paint) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final void clipPath(Path path, int clipOp) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final void flush() {
        throw new UnsupportedOperationException();
    }

    @Override
    public final void reset() {
        throw new UnsupportedOperationException();
    }

    @Override
    public final void skew(float sx, float kx, float tx, float ky, float sy, float ty, Paint paint) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final void clipRect(float left, float top, float right, float bottom, int clipOp) {
        throw new UnsupportedOperationException();
    }
}
