/*
 * Declares an interface with no members, which other types can implement as a shared marker type.
 */
package app.watchface.ui;

public interface ConfigDestination {
}
