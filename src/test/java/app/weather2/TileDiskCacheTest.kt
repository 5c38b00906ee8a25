/*
 * Checks the disk cache of map tiles on a Robolectric application. A PNG written straight into the
 * cache's tile folder must decode back to the same size and pixels. The expired-tile cleaner must
 * remove radar overlay files by their age and keep every other tile, whatever its age.
 */
package app.weather2

import android.graphics.Bitmap
import java.io.File
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class TileDiskCacheTest {

    private val cache = TileDiskCache(RuntimeEnvironment.getApplication())

    /** A tile kept in the cache folder is read back as a bitmap; a missing one gives none. */
    @Test
    fun cachedTileIsReadBack() {
        val tile = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).apply { eraseColor(0xff3366cc.toInt()) }
        // The file name has no extension, and readBitmap finds the tile by that same bare name.
        File(cache.getTileDirectory(), "roadmap-5-3-7").outputStream().use { tile.compress(Bitmap.CompressFormat.PNG, 100, it) }
        val read = cache.readBitmap("roadmap-5-3-7", Bitmap.Config.ARGB_8888)!!
        assertEquals(4, read.width)
        // 0xff3366cc is fully opaque, so the lossless PNG keeps it exactly and the read pixel
        // compares equal.
        assertEquals(0xff3366cc.toInt(), read.getPixel(1, 1))
        assertNull(cache.readBitmap("absent", Bitmap.Config.ARGB_8888))
    }

    /** Only radar overlays older than twelve hours are deleted. */
    @Test
    fun cleanerDeletesOnlyExpiredRadarOverlays() {
        val now = System.currentTimeMillis()
        fun file(name: String, ageHours: Long) = File(cache.getTileDirectory(), name).apply {
            // Age is set through the modification time. At 13 hours the overlay is past the
            // twelve-hour limit and at 11 it is within it. The 48-hour roadmap tile stays because
            // only radar overlays expire.
            writeText(name); setLastModified(now - TimeUnit.HOURS.toMillis(ageHours))
        }
        val oldRadar = file("radar-overlay-1", 13)
        val newRadar = file("radar-overlay-2", 11)
        val oldMap = file("roadmap-1", 48)
        ExpiredTileCleaner(cache).deleteExpiredCache()
        assertFalse(oldRadar.exists())
        assertTrue(newRadar.exists())
        assertTrue(oldMap.exists())
    }
}
