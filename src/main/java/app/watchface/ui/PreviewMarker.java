/*
 * Declares a member-less marker interface; implementing it adds no methods.
 */
package app.watchface.ui;

public interface PreviewMarker {
}
