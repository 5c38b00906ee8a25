/*
 * Builds the tile's image resources after a remote config fetch, based on whether the trial lock
 * is active. When it is inactive, the resources carry a preview bitmap built from stored
 * preferences plus a preferences button image. When it is active, they carry only a display-sized
 * free trial image. The version is copied from the request.
 */
package app.tile

import android.graphics.Bitmap
import androidx.wear.protolayout.ResourceBuilders
import androidx.wear.protolayout.proto.ResourceProto
import androidx.wear.tiles.RequestBuilders
import app.core.lists.TrialLock.isActive
import app.graphics.BitmapLoader
import mobi.cylerix.instaweather.base.tile.ByssTileService
import mobi.cylerix.instaweather.watchface.R

suspend fun loadTileResources(
    tileService: ByssTileService,
    request: RequestBuilders.ResourcesRequest,
): ResourceBuilders.Resources {

    // This suspends until the fetch completes, before any image is built.
    tileService.remoteConfig.fetchAndActivate()

    // isActive is read once, so both branches below see the same state. As a result, at most one
    // of bitmap and freeTrialImage is non-null.
    val active = isActive()
    val bitmap: Bitmap? = if (!active) {
        val parameters = tileService.repository.loadPreferences()
        ByssTileService.buildPreviewBitmap(tileService, parameters)
    } else {
        null
    }
    val freeTrialImage = if (active) {
        // The trial image matches the full display in pixels, for example 450 by 450 on a 450
        // pixel round screen.
        val width: Int = tileService.applicationContext.resources.displayMetrics.widthPixels
        val height: Int = tileService.applicationContext.resources.displayMetrics.heightPixels

        BitmapLoader.loadBitmap(
            tileService.applicationContext,
            R.drawable.free_trial,
            width,
            height
        )
    } else {
        null
    }
    var resources = ResourceProto.Resources.newBuilder()
        .setVersion(request.version)
    // The preferences button is added only alongside the preview, never with the trial image.
    if (bitmap != null) {
        resources = resources.putIdToImage(
            "chart_image_inline",
            BitmapLoader.toProtoImage(bitmap)
        )
        resources = resources.putIdToImage(
            "button_preferences",
            ResourceProto.ImageResource.newBuilder()
                .setAndroidResourceByResId(ResourceProto.AndroidImageResourceByResId.newBuilder().setResourceId(R.drawable.button_preferences))
                .build()
        )
    }
    return if (!(freeTrialImage == null)) {
        ResourceBuilders.Resources.fromProto(
            resources.putIdToImage(
                "trial_lock_image_inline",
                BitmapLoader.toProtoImage(freeTrialImage)
            ).build()
        )
    } else {
        ResourceBuilders.Resources.fromProto(resources.build())
    }
}
