package app.cyclone.ui

import L2.F0_2
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composer
import mobi.cylerix.instaweather.base.watchface.activity.placelist.TropicalCyclonePlaceListActivity

internal class SpeedCardContent(
    private val speed: Int,
    private val useMetric: Boolean,
    private val distanceMeters: Int,
    private val activity: TropicalCyclonePlaceListActivity,
) : Function3<Any?, Any?, Any?, Any?> {
    override fun invoke(
        p1: Any?,
        p2: Any?,
        p3: Any?
    ): Any? {
        val `$this$AppCard` = p1 as ColumnScope
        val `$composer` = p2 as Composer
        val `$changed` = (p3 as Number).toInt()
        // Emits the text unless the change flags say nothing changed and the composer is skipping.
        // In that case the group is skipped as a whole.
        if ((`$changed` and 17) != 16 || !`$composer`.skipping) {
            val unit = if (useMetric) "km" else "mi"
            // For example, speed 120 with metric on gives "120 km". Only the unit label changes;
            // the number is not converted.
            val subtitle = "$speed $unit"
            // At or under 100000 meters (100 km) uses the high color; anything farther uses the
            // low color.
            val color = if (distanceMeters <= 100000.0) PlaceListDefaults.highColor else PlaceListDefaults.lowColor
            F0_2.b(
                subtitle, null, color, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                PlaceListDefaults.subtitleStyle(`$composer`), `$composer`, 0, 0, 65530
            )
        } else {
            `$composer`.skipToGroupEnd()
        }
        return Unit
    }
}
