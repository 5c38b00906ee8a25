package app.cyclone.ui

import L2.F0_2
import android.content.Context
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composer
import app.format.FormatUtils
import app.util.StringUtils
import mobi.cylerix.instaweather.base.watchface.activity.placelist.TropicalCyclonePlaceListActivity
import java.util.Date
import java.util.Locale

internal class DateCardContent(
    private val context: Context,
    private val date: Date,
    private val showTime: Boolean,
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
        if ((`$changed` and 17) != 16 || !`$composer`.skipping) {
            // Locale.ROOT keeps the uppercasing the same on every device locale. For example, a
            // Turkish locale would otherwise turn "i" into a dotted capital.
            val dateString = FormatUtils.formatLongDate(context, date).uppercase(Locale.ROOT)
            val timeString = FormatUtils.formatTime(showTime, date)
            F0_2.b(
                StringUtils.join(dateString, " ", timeString), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0,
                false, 0, 0, null, PlaceListDefaults.bodyStyle(`$composer`), `$composer`, 0, 0, 65534
            )
        } else {
            `$composer`.skipToGroupEnd()
        }
        return Unit
    }
}
