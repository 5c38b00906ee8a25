/*
 * Declares no methods, so implementing it adds no obligations to a class.
 */
package app.watchface.ui;

public interface WatchFaceOptions {
}
