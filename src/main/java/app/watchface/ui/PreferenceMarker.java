/*
 * Declares no members; implementing it only adds a type to a class.
 */
package app.watchface.ui;

public interface PreferenceMarker {
}
