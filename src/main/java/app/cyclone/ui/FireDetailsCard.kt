package app.cyclone.ui

import androidx.compose.runtime.Composable
import app.ui.RadarUiUtils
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
    /**
     * Each row is optional; rows that are shown always appear in this order.
     */
    @Composable
    operator fun app.res.styleables.AppCardScope2.invoke() {
        // Zero or negative counts, amounts and percentages hide their row rather than showing a
        // zero.
        if (count > 0) {
            app.progress.AppText(
                text = count.toString() + " " + RadarUiUtils.getStringResource(R.string.wind_direction),
                style = activity.captionStyle()
            )
        }

        if (amount > 0) {
            app.progress.AppText(
                text = RadarUiUtils.getStringResource(R.string.loading) + " " + amount + " " + unit,
                style = activity.captionStyle()
            )
        }

        if (percent > 0) {
            app.progress.AppText(
                text = RadarUiUtils.getStringResource(R.string.clouds) + " " + percent + "%",
                style = activity.captionStyle()
            )
        }

        // Cause and fuels are skipped when null and lower-cased with Locale.ROOT so the text is
        // the same in every locale.
        val fireCause = fireData.getFireCause()
        if (fireCause != null) {
            app.progress.AppText(
                text = RadarUiUtils.getStringResource(R.string.fire_cause) + " " + fireCause.lowercase(
                    Locale.ROOT
                ),
                style = activity.captionStyle()
            )
        }

        val fireFuels = fireData.getFireFuels()
        if (fireFuels != null) {
            app.progress.AppText(
                text = RadarUiUtils.getStringResource(R.string.fire_fuels) + " " + fireFuels.lowercase(
                    Locale.ROOT
                ),
                style = activity.captionStyle()
            )
        }
    }
}
