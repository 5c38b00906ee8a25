/*
 * Draws a storm category icon in Compose, mapping the category code to a drawable through the
 * place list activity's lookup.
 */
package watchface

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import mobi.cylerix.instaweather.base.watchface.activity.placelist.TropicalCyclonePlaceListActivity

/**
 * The member of WatchFaceUtils that the storm card calls, built on its own: WatchFaceUtils.kt,
 * which holds it among merged library internals, is left out (README, "Not in the build").
 */
object WatchFaceUtils {

    /** The icon of a storm category ("H1", "TS", ...), drawn at 48 whatever size is passed, as DrawableIcon draws. */
    @JvmStatic
    @Composable
    fun showIcon(threatIcon: String, iconSize: Float) {
        // The lookup gets null as its first argument, so only the code chooses the icon. No
        // content description is set, so accessibility services treat the image as decorative.
        Image(painterResource(TropicalCyclonePlaceListActivity.getCategoryIconRes(null, threatIcon)), null, Modifier.size(48.dp))
    }
}
