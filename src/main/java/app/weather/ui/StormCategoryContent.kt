package app.weather.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import watchface.WatchFaceUtils

/**
 * Draws the storm category icon again on recomposition.
 *
 * @param iconSize The size of the icon in the view.
 * @param changedFlags The changed flags of the original call.
 * @param stormCategory The storm category string.
 */
class StormCategoryContent(private val iconSize: Float, private val changedFlags: Int, private val stormCategory: String) :
    (Composer, Int) -> Unit {

    override fun invoke(composer: Composer, changed: Int) {
        // As with the row content, the lowest bit forces recomposition; the changed argument
        // passed in is ignored.
        WatchFaceUtils.showIcon(
            threatIcon = stormCategory,
            iconSize = iconSize,
            composer = composer,
            changedFlags = updateChangedFlags(changedFlags or 1)
        )
    }
}
