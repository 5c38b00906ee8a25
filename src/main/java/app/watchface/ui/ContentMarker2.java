/*
 * Declares an empty marker interface with no members to implement.
 */
package app.watchface.ui;

public interface ContentMarker2 {
}
