/*
 * Holds small text composables for place and storm labels: single-line, ellipsized texts in the
 * shared primary or secondary styles, plus section titles read from mutable state. Empty or
 * placeholder values are left out rather than drawn as blank lines, except the storm title, which
 * falls back to an empty string.
 */
package app.tropical.ui

import app.fires.ComposeSupport.SectionTitle as LocationTitle
import app.fires.ComposeSupport.SectionTitle as StormTitle
import app.fires.ComposeSupport.primaryTextStyle as chipLabelStyle
import app.fires.ComposeSupport.secondaryTextStyle as chipSecondaryLabelStyle
import app.weather.loader.MetarEntity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.style.TextOverflow
import androidx.wear.compose.material.Text
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.ITropicalWeatherData

@Composable
fun ChipLabelContent(currentLocationName: MutableState<String?>) {
    // Reading value here subscribes this composable, so it recomposes once the name arrives; while
    // it is null nothing is drawn.
    val locationName = currentLocationName.value
    if (locationName != null) {
        Text(
            text = locationName,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = chipSecondaryLabelStyle()
        )
    }
}

@Composable
fun MetarNameLabel(entity: MetarEntity) {
    Text(
        text = entity.stationId,
        overflow = TextOverflow.Ellipsis,
        maxLines = 1,
        style = chipLabelStyle()
    )
}

@Composable
fun MetarSubtitleLabel(entity: MetarEntity) {
    val subtitle = entity.observationTime
    // "?" stands for an unknown value and is not shown.
    if (subtitle.length > 0 && subtitle != "?") {
        Text(
            text = subtitle,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = chipSecondaryLabelStyle()
        )
    }
}

@Composable
fun LocationNameItem(locationName: MutableState<String?>) {
    // Both title aliases refer to the same SectionTitle; callers must compose this only once the
    // name is non-null, since !! throws on null.
    LocationTitle(locationName.value!!)
}

@Composable
fun StormNameItem(weatherData: MutableState<ITropicalWeatherData?>) {
    val stormName = weatherData.value?.stormName ?: ""
    StormTitle(stormName)
}
