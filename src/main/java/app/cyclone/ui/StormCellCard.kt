/*
 * Draws one half of a storm cell card, chosen by constructor argument order: the cell id as bold
 * body text, or an icon for its first matching flag. kind stores the choice, and invoke branches
 * on it.
 */
package app.cyclone.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import mobi.cylerix.instaweather.base.watchface.activity.placelist.StormCellPlaceListActivity
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.IStormCellData

internal class StormCellCard private constructor(
    private val kind: Int,
    private val stormData: IStormCellData,
    private val activity: StormCellPlaceListActivity
) {
    /**
     * Data first yields kind 0, the id text.
     */
    constructor(stormData: IStormCellData, activity: StormCellPlaceListActivity) : this(0, stormData, activity)

    /**
     * Activity first yields kind 1, the icon.
     */
    constructor(activity: StormCellPlaceListActivity, stormData: IStormCellData) : this(1, stormData, activity)

    @Composable
    operator fun invoke() {
        when (kind) {
            0 -> {
                androidx.wear.compose.material.Text(
                    text = stormData.getId(),
                    style = activity.bodyStyle()
                )
            }
            else -> {
                // The icon is square, sized by cardPadding, which is 24.dp.
                val modifier = Modifier.size(activity.cardPadding())
                // Hail is checked first, then rotation, threat and tornado
                val iconRes = when {
                    stormData.isHail() -> 2131232159
                    stormData.isRotating() -> 2131232163
                    stormData.isThreat() -> 2131232173
                    stormData.isTornado() -> 2131232177
                    else -> 2131232169
                }
                // With no content description, screen readers skip the icon.
                Image(
                    painter = painterResource(iconRes),
                    contentDescription = null,
                    modifier = modifier
                )
            }
        }
    }
}
