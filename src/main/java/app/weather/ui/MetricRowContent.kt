package app.weather.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import watchface.WatchFaceUtils

/**
 * Draws a labeled value row again on recomposition.
 *
 * @property modifier The modifier for the row.
 * @property title The title of the row.
 * @property value The value text of the row.
 * @property unit The unit text of the row.
 * @property color The color passed to the row.
 * @property changedFlags The changed flags of the original call.
 * @property defaultFlags The default flags of the original call.
 */
class MetricRowContent(
    private val modifier: Modifier,
    private val title: String,
    private val value: String,
    private val unit: String,
    private val color: Long,
    private val changedFlags: Int,
    private val defaultFlags: Int
) : (Composer, Int) -> Unit {
    /**
     * The incoming changed argument is not used; the flags stored from the original call are
     * reused.
     */
    override fun invoke(composer: Composer, changed: Int) {
        // Setting the lowest bit marks this restart as forced, so the row is recomposed with the
        // same arguments rather than skipped.
        WatchFaceUtils.showLabeledValue(
            modifier,
            title,
            value,
            unit,
            color,
            composer,
            updateChangedFlags(changedFlags or 1),
            defaultFlags
        )
    }
}
