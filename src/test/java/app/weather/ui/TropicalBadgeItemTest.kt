/*
 * Shows TropicalBadgeItem inside a ScalingLazyColumn in a bare activity and reads its visible
 * texts through shared test helpers. The test then clicks it and raises the storm count. The count
 * is a Compose state passed in, so setting it and idling the main looper recomposes the item; the
 * click callback only counts calls.
 */
package app.weather.ui

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.mutableStateOf
import androidx.wear.compose.foundation.lazy.ScalingLazyColumn
import mobi.cylerix.instaweather.base.watchface.activity.click
import mobi.cylerix.instaweather.base.watchface.activity.texts
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w300dp-h600dp")
class TropicalBadgeItemTest {

    /** The home's tropical button counts the new storms only when there are some, and opens the tropical screen. */
    @Test
    fun badgeShowsOnlyNewStorms() {
        val count = mutableStateOf(0)
        var opened = 0
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent { ScalingLazyColumn { item(content = TropicalBadgeItem({ opened++ }, count)) } }
        val root = activity.window.decorView
        ShadowLooper.idleMainLooper()
        // With a count of zero only the label shows, with no badge.
        assertEquals(listOf("Tropical storms"), texts(root))
        click(root, "Tropical storms")
        assertEquals(1, opened)
        count.value = 3
        // Idling lets the state change recompose before the texts are read.
        ShadowLooper.idleMainLooper()
        assertEquals(listOf("Tropical storms", "3"), texts(root))
    }
}
