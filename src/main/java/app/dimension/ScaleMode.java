/*
 * Two scaling choices, FILL and FIT; the empty constructor gives neither constant any state.
 */
package app.dimension;

public enum ScaleMode {
    FILL,
    FIT;

    ScaleMode() {
    }
}
