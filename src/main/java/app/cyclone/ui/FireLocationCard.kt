/*
 * Draws one of two pieces of a fire card, chosen by which public constructor was used: the
 * location name as bold body text, or a status icon. The private kind field records that choice,
 * and invoke branches on it.
 */
package app.cyclone.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import mobi.cylerix.instaweather.base.watchface.activity.placelist.FirePlaceListActivity
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.IFireData
import java.util.Locale

internal class FireLocationCard private constructor(
    private val kind: Int,
    private val fireData: IFireData,
    private val activity: FirePlaceListActivity
) {
    /**
     * Argument order picks the branch: fireData first gives kind 0, the name text.
     */
    constructor(fireData: IFireData, activity: FirePlaceListActivity) : this(0, fireData, activity)

    /**
     * activity first gives kind 1, the icon.
     */
    constructor(activity: FirePlaceListActivity, fireData: IFireData) : this(1, fireData, activity)

    @Composable
    operator fun invoke() {
        when (kind) {
            0 -> {
                // A null location name renders as an empty string.
                androidx.wear.compose.material.Text(
                    text = fireData.getLocationName()?.uppercase(Locale.ROOT).orEmpty(),
                    style = activity.bodyStyle()
                )
            }
            else -> {
                // The icon is square, sized by cardPadding, which is 24.dp.
                val modifier = Modifier.size(activity.cardPadding())
                // New fires get a separate icon
                val iconRes = if (fireData.isNewFire()) 2131231787 else 2131231791
                // A null contentDescription leaves the icon out of accessibility output.
                Image(
                    painter = painterResource(iconRes),
                    contentDescription = null,
                    modifier = modifier
                )
            }
        }
    }
}
