package app.tile

import android.graphics.Bitmap
import app.settings.MultiTypeHolder
import app.graphics.BitmapLoader
import mobi.cylerix.instaweather.base.tile.ByssTileService
import prefs.PreferenceSource
import proto.ButtonPreferences
import proto.ImageProto
import app.layout.proto.ImageResources
import resource.ResourcesResult
import watchface.isActive

/**
 * Builds the tile's image resources, versioned by the user ID.
 */
suspend fun loadTileResources(
    tileService: ByssTileService,
    holder: MultiTypeHolder,
): ResourcesResult {

    tileService.remoteConfig.fetchAndActivate()

    // Inactive builds only the preview bitmap; active builds only the full-screen trial lock
    // image.
    val active = isActive()
    val bitmap: Bitmap? = if (!active) {
        val parameters = tileService.repository.loadPreferences()
        ByssTileService.buildPreviewBitmap(tileService, parameters)
    } else {
        null
    }
    val freeTrialImage = if (active) {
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
    var resources = ImageResources.newBuilder()
        .setVersion((holder.target as PreferenceSource).getUserId())
    // Chart and button images exist only with the preview, so an active tile never has them.
    if (bitmap != null) {
        resources = resources.putIdToImage(
            "chart_image_inline",
            (BitmapLoader.toProtoImage(bitmap).target as ImageProto)
        )
        resources = resources.putIdToImage(
            "button_preferences",
            ImageProto.newBuilder()
                .setButton(ButtonPreferences.newBuilder().setDefaults().build())
                .build()
        )
    }
    // If the trial image fails to load while active, the resources carry no images at all.
    return if (!(freeTrialImage == null)) {
        ResourcesResult(
            resources.putIdToImage(
                "trial_lock_image_inline",
                (BitmapLoader.toProtoImage(freeTrialImage).target as ImageProto)
            ).build()
        )
    } else {
        ResourcesResult(resources.build())
    }
}
