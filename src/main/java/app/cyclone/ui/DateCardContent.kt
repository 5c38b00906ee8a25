/*
 * Renders a Wear Compose text line for a card, styled by the hosting activity: a long-form date in
 * upper case, a space, then a short time. invoke must run inside a composition.
 */
package app.cyclone.ui

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.wear.compose.material.Text
import app.format.FormatUtils
import mobi.cylerix.instaweather.base.watchface.activity.placelist.TropicalCyclonePlaceListActivity
import java.util.Date
import java.util.Locale

internal class DateCardContent(
    private val context: Context,
    private val date: Date,
    private val showTime: Boolean,
    private val activity: TropicalCyclonePlaceListActivity,
) {
    @Composable
    operator fun invoke() {
        // Locale.ROOT keeps the upper-casing the same whatever the device language is.
        val dateString = FormatUtils.formatLongDate(context, date).uppercase(Locale.ROOT)
        val timeString = FormatUtils.formatShortTime(showTime, date)
        Text(dateString + " " + timeString, style = activity.bodyStyle())
    }
}
