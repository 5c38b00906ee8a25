/*
 * Renders the optional caption lines for one fire: acres count, duration, percent contained, cause
 * and fuels. Each line is its string resource label followed by the value, and uses the activity's
 * caption style. A line appears only when its value is positive or non-null, and the lines keep
 * this fixed order.
 */
package app.cyclone.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import mobi.cylerix.instaweather.base.R
import mobi.cylerix.instaweather.base.watchface.activity.placelist.FirePlaceListActivity
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.IFireData
import java.util.Locale

internal class FireDetailsCard(
    private val count: Int,
    private val activity: FirePlaceListActivity,
    private val amount: Long,
    private val unit: String,
    private val percent: Int,
    private val fireData: IFireData
) {
    @Composable
    operator fun invoke() {
        // Zero or negative counts hide the line instead of showing "0".
        if (count > 0) {
            androidx.wear.compose.material.Text(
                text = count.toString() + " " + stringResource(R.string.fire_acres),
                style = activity.captionStyle()
            )
        }

        // amount and unit are joined with spaces, so amount 3 with unit "h" renders the label,
        // then "3 h".
        if (amount > 0) {
            androidx.wear.compose.material.Text(
                text = stringResource(R.string.fire_duration) + " " + amount + " " + unit,
                style = activity.captionStyle()
            )
        }

        // A percent of 40 renders the label followed by "40%", and 0 hides the line entirely.
        if (percent > 0) {
            androidx.wear.compose.material.Text(
                text = stringResource(R.string.fire_contained) + " " + percent + "%",
                style = activity.captionStyle()
            )
        }

        val fireCause = fireData.getFireCause()
        if (fireCause != null) {
            androidx.wear.compose.material.Text(
                text = stringResource(R.string.fire_cause) + " " + fireCause.lowercase(
                    Locale.ROOT
                ),
                style = activity.captionStyle()
            )
        }

        val fireFuels = fireData.getFireFuels()
        // Same null rule and root-locale lowercasing as the cause line.
        if (fireFuels != null) {
            androidx.wear.compose.material.Text(
                text = stringResource(R.string.fire_fuels) + " " + fireFuels.lowercase(
                    Locale.ROOT
                ),
                style = activity.captionStyle()
            )
        }
    }
}
