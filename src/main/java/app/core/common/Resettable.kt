/*
 * Defines the single call a screen makes on each view it recycles.
 */
package app.core.common

/** A view that lets go of what it holds (its data, paths and bitmaps) when its screen recycles it. */
interface Resettable {
    fun reset()
}
