/*
 * Load result carrying an optional list, as one LoadState case.
 */
package app.watchface.ui

public data class LoadComplete(public val result: List<*>?) : LoadState()
