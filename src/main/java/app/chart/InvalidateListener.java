/*
 * One argument-free callback; implementers redraw the face when it is called.
 */
package app.chart;

/** Told when a view of a watch face changed and the face has to be drawn again. */
public interface InvalidateListener {
    void onInvalidate();
}
