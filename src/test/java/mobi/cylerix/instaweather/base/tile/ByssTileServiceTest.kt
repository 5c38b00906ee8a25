package mobi.cylerix.instaweather.base.tile

import android.Manifest
import android.os.Looper
import androidx.wear.tiles.EventBuilders
import androidx.wear.tiles.RequestBuilders
import androidx.wear.tiles.TileService
import app.core.lists.TrialLock
import com.google.common.util.concurrent.ListenableFuture
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ByssTileServiceTest {

    private fun <T> ListenableFuture<T>.await(): T {
        for (i in 0 until 300) {
            if (isDone) break
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return get()
    }

    private fun service() = Robolectric.buildService(ByssTileService::class.java).create().get()

    @After
    fun unlock() {
        TrialLock.enabled = false
        TrialLock.setLocked(false)
    }

    /** The tile shows the chart, which opens the chart settings; without a forecast no image is sent. */
    @Test
    fun tileShowsTheChartLayout() {
        val service = service()
        val tile = service.onTileRequest(RequestBuilders.TileRequest.Builder().build()).await()
        val root = tile.tileTimeline.toProto().getTimelineEntries(0).layout.root
        val chart = root.box.getContents(0).image
        assertEquals("chart_image_inline", chart.resourceId.value)
        assertEquals("mobi.cylerix.instaweather.base.watchface.activity.TileChartPreferencesActivity",
            chart.modifiers.clickable.onClick.launchAction.androidActivity.className)
        val resources = service.onTileResourcesRequest(
            RequestBuilders.ResourcesRequest.Builder().setVersion(tile.resourcesVersion).build()).await()
        assertEquals(tile.resourcesVersion, resources.version)
        assertTrue(resources.toProto().idToImageMap.isEmpty())
    }

    /** Once the trial has run out the tile is the trial-lock image, sent inline. */
    @Test
    fun trialLockReplacesTheChart() {
        TrialLock.enabled = true
        TrialLock.lockAfterMinutes = 0
        TrialLock.setLocked(true)
        val service = service()
        val tile = service.onTileRequest(RequestBuilders.TileRequest.Builder().build()).await()
        assertEquals("trial_lock_image_inline", tile.tileTimeline.toProto().getTimelineEntries(0).layout.root.image.resourceId.value)
        val resources = service.onTileResourcesRequest(RequestBuilders.ResourcesRequest.Builder().build()).await()
        assertEquals(setOf("trial_lock_image_inline"), resources.toProto().idToImageMap.keys)
        assertTrue(resources.toProto().getIdToImageOrThrow("trial_lock_image_inline").inlineResource.data.size() > 0)
    }

    /** Entering the tile asks for a refresh only with location permission and stale data. */
    @Test
    fun enterRefreshesOnlyWithPermission() {
        val service = service()
        TileService.takeUpdateRequests()
        service.onTileEnterEvent(EventBuilders.TileEnterEvent(1))
        assertTrue(TileService.takeUpdateRequests().isEmpty())
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION)
        service.onTileEnterEvent(EventBuilders.TileEnterEvent(1))
        assertEquals(listOf(ByssTileService::class.java), TileService.takeUpdateRequests())
    }
}
