/*
 * Defines a drawing surface: primitive calls for rects, lines, circles, images, paths and round
 * rects, plus the draw context and layout direction. Static helpers fill in default arguments
 * chosen by a bit mask, then delegate to the matching primitive. Default sizes and centers are
 * derived from getSize and getCenter, and both read the draw context.
 */
package app.draw;

import app.font.FontLoader;
import app.fires.StormCellRepository;
import app.geometry.Offset;
import app.geometry.SizeValue;
import app.graphics.ComposableSingletons;
import app.graphics.IndexOverflowKt;
import app.graphics.MapOverlay;
import app.graphics.Path;
import app.time.TimeContext;
import app.time.TimeParams;

public interface DrawScope extends TimeParams {
    // In the helpers below, each set bit of the mask marks an argument left at its default.
    static void drawRectWithDefaults(DrawScope drawScope, long colorARGB, long offset, float alpha, MapOverlay colorFilter, int i) {
        // Bit 4 makes the size argument the whole scope size minus a zero offset, so with the
        // fixed top-left of 0 the rect covers the full area.
        if ((i & 4) != 0) {
            offset = subtractOffsets(drawScope.getSize(), 0L);
        }
        if ((i & 8) != 0) {
            alpha = 1.0f;
        }
        if ((i & 0x20) != 0) {
            colorFilter = null;
        }
        // topLeft is always 0 and style is always FILL; bit 0x40 picks blend mode 3, otherwise 0.
        drawScope.drawRect(colorARGB, 0L, offset, alpha, RadarListItems.FILL, colorFilter, (i & 0x40) != 0 ? 3 : 0);
    }

    public static void drawLineWithDefaults(DrawScope drawScope, long j, long j2, long j3, float f, int i, int i2) {
        // Only the cap is defaultable here (bit 16 resets it to 0). Alpha is always 1, the color
        // filter is always null and the blend mode is always 3.
        if ((i2 & 16) != 0) {
            i = 0;
        }
        drawScope.drawLine(j, j2, j3, f, i, 1.0f, null, 3);
    }

    /**
     * Width minus x and height minus y, packed back into one long; for example, size 100x50 with
     * offset (20,10) gives 80x40.
     */
    public static long subtractOffsets(long footer, long header) {
        return FontLoader.packOffset(SizeValue.width(footer) - Offset.x(header), SizeValue.height(footer) - Offset.y(header));
    }

    public static void drawImageRectWithDefaults(DrawScope drawScope, ComposableSingletons composableSingletons, long j, long j2, long j3, float f, MapOverlay mapOverlay, int i, int i2) {
        if ((i2 & 2) != 0) {
            j = 0;
        }
        // Bit 16 makes the destination size equal to the source size. The destination offset is
        // always passed as 0.
        if ((i2 & 16) != 0) {
            j3 = j2;
        }
        if ((i2 & 32) != 0) {
            f = 1.0f;
        }
        // Bit 512 sets the last argument, filter quality, to 1.
        if ((i2 & 512) != 0) {
            i = 1;
        }
        drawScope.drawImageRect(composableSingletons, j, j2, 0, j3, f, RadarListItems.FILL, mapOverlay, 3, i);
    }

    public static void drawCircleWithDefaults(DrawScope drawScope, long j, float f, long j2, int i) {
        if ((i & 2) != 0) {
            // The default radius is half the smaller side; for example, a 100x60 scope gives 30.
            f = SizeValue.minDimension(drawScope.getSize()) / 2.0f;
        }
        if ((i & 4) != 0) {
            j2 = drawScope.getCenter();
        }
        drawScope.drawCircle(j, f, j2, 1.0f, RadarListItems.FILL, null, 3);
    }

    public static void drawImageWithDefaults(DrawScope drawScope, IndexOverflowKt indexOverflowKt, long j, long j2, float f, DrawStyle drawStyle, MapOverlay mapOverlay, int i) {
        if ((i & 2) != 0) {
            j = 0;
        }
        if ((i & 4) != 0) {
            // The default size is what remains of the scope past the top-left, so the image
            // reaches the far edges; it uses j after bit 2 may have zeroed it.
            j2 = subtractOffsets(drawScope.getSize(), j);
        }
        if ((i & 8) != 0) {
            f = 1.0f;
        }
        if ((i & 16) != 0) {
            drawStyle = RadarListItems.FILL;
        }
        if ((i & 32) != 0) {
            mapOverlay = null;
        }
        drawScope.drawImage(indexOverflowKt, j, j2, f, drawStyle, mapOverlay, 3);
    }

    public static void drawPathWithDefaults(DrawScope drawScope, Path path, IndexOverflowKt indexOverflowKt, float f, VelroTroListContinuation velroTroListContinuation, int i) {
        if ((i & 4) != 0) {
            f = 1.0f;
        }
        // Bit 8 replaces the given style with FILL, and bit 0x20 picks blend mode 3, else 0; the
        // color filter is always null.
        drawScope.drawPath(path, indexOverflowKt, f, (i & 8) != 0 ? RadarListItems.FILL : velroTroListContinuation, null, (i & 0x20) != 0 ? 3 : 0);
    }

    default public long getCenter() {
        // The center is computed from the draw context's size each call, not cached.
        return FontLoader.centerOf(getDrawContext().getSize());
    }

    default public long getSize() {
        return getDrawContext().getSize();
    }

    void drawCircle(long color, float radius, long center, float alpha, DrawStyle style, MapOverlay colorFilter, int blendMode);

    void drawImage(IndexOverflowKt image, long topLeft, long size, float alpha, DrawStyle style, MapOverlay colorFilter, int blendMode);

    void drawImageRect(ComposableSingletons image, long srcOffset, long srcSize, long dstOffset, long dstSize, float alpha, DrawStyle style, MapOverlay colorFilter, int blendMode, int filterQuality);

    void drawLine(long color, long start, long end, float strokeWidth, int cap, float alpha, MapOverlay colorFilter, int blendMode);

    void drawPath(Path path, IndexOverflowKt brush, float alpha, DrawStyle style, MapOverlay colorFilter, int blendMode);

    void drawRect(long color, long topLeft, long size, float alpha, DrawStyle style, MapOverlay colorFilter, int blendMode);

    void drawRoundRect(long color, float radiusX, float radiusY, long topLeft, long size, float alpha, DrawStyle style, MapOverlay colorFilter, int blendMode);

    /**
     * getSize and getCenter both read through this, so the context an implementation returns sets
     * every default extent used by the helpers.
     */
    StormCellRepository getDrawContext();

    TimeContext getLayoutDirection();
}
