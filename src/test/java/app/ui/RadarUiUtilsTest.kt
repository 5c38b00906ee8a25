/*
 * Checks that a radar picture saved through RadarUiUtils is loaded back only for a matching
 * request. saved() stores a 40 x 30 bitmap for place 48, 11 at zoom 7 as a radar image, and each
 * load changes one argument from that.
 */
package app.ui

import android.graphics.Bitmap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class RadarUiUtilsTest {

    private val context = RuntimeEnvironment.getApplication()

    private fun saved(): Bitmap {
        val bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(0xFF2266AA.toInt())
        RadarUiUtils.saveRadarCache(context, bitmap, 48.0, 11.0, "foreca_-1", 7, "radar", 40, 30, null)
        return bitmap
    }

    /** A saved radar picture comes back for the same place, zoom, type and size. */
    @Test
    fun savedRadarImageIsLoadedBack() {
        saved()
        val loaded = RadarUiUtils.loadRadarCache(context, 48.0, 11.0, 60_000L, 5_000, "foreca_-1", 7, "radar", 40, 30, null)
        assertNotNull(loaded)
        assertEquals(40, loaded!!.width)
        assertEquals(30, loaded.height)
    }

    /** The cache is refused when the watch moved beyond the range, or the zoom, type or size differs. */
    @Test
    fun cacheIsRefusedWhenItDoesNotFit() {
        saved()
        // Moving 0.5 degree of latitude, some 55 km, is refused, while the unmoved request in the
        // first test is accepted.
        assertNull(RadarUiUtils.loadRadarCache(context, 48.5, 11.0, 60_000L, 5_000, "foreca_-1", 7, "radar", 40, 30, null))
        assertNull(RadarUiUtils.loadRadarCache(context, 48.0, 11.0, 60_000L, 5_000, "foreca_-1", 8, "radar", 40, 30, null))
        assertNull(RadarUiUtils.loadRadarCache(context, 48.0, 11.0, 60_000L, 5_000, "foreca_-1", 7, "satellite", 40, 30, null))
        assertNull(RadarUiUtils.loadRadarCache(context, 48.0, 11.0, 60_000L, 5_000, "foreca_-1", 7, "radar", 80, 60, null))
        // The key joins its four parts with underscores and writes a null part as the text null.
        assertEquals("eu_5_null_dark", RadarUiUtils.buildRadarKey("eu", 5, null, "dark"))
    }
}
