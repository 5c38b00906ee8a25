/*
 * Hands a frame's background bitmaps and its daily, hourly and alert item lists to the watch face
 * service and its renderer. The values arrive in Ref holders, so run reads whatever each holder
 * contains when it executes, not when the updater was built. The bitmaps go to the service first.
 * Then each section sets its dirty flag and its list, writes the shared item index and count, and
 * requests a redraw.
 */
package app.weather3

import android.graphics.Bitmap
import kotlin.jvm.internal.Ref

private class FrameDataUpdater(
    private val service: AbstractWatchFaceService,
    private val baseBitmap: Ref.ObjectRef<Bitmap?>,
    private val overlayBitmap: Ref.ObjectRef<Bitmap?>,
    private val maskBitmap: Ref.ObjectRef<Bitmap?>,
    private val dailyList: Ref.ObjectRef<List<Any>?>,
    private val index: Ref.IntRef,
    private val count: Ref.IntRef,
    private val hourlyList: Ref.ObjectRef<List<Any>?>,
    private val alertsList: Ref.ObjectRef<List<Any>?>
) {
    private suspend fun run() {
        // Feed backgrounds and sections
        service.onWatchFaceBackgroundUpdate2(baseBitmap.element, overlayBitmap.element, maskBitmap.element)

        service.watchFaceRenderer?.let {
            it.isDailyDataDirty = true
            it.dailyItems = dailyList.element
            it.itemIndex = index.element
            it.itemCount = count.element
            it.invalidateSurface()
        }

        service.watchFaceRenderer?.let {
            it.isHourlyDataDirty = true
            it.hourlyItems = hourlyList.element
            it.itemIndex = index.element
            it.itemCount = count.element
            it.invalidateSurface()
        }

        service.watchFaceRenderer?.let {
            it.isAlertsDataDirty = true
            it.alertItems = alertsList.element
            it.itemIndex = index.element
            it.itemCount = count.element
            it.invalidateSurface()
        }
    }
}
