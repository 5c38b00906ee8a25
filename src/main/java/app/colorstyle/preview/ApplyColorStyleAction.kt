package app.colorstyle.preview

import app.watchface.WatchFaceComponent

/**
 * The action to apply the selected color style under the hood
 *
 * @param holder The holder of the watch face component
 * @param colorStyleId The color style id
 */
class ApplyColorStyleAction(
    private val holder: ComponentHolder,
    private val colorStyleId: Int
) {

    /**
     * Apply the color style
     */
    suspend operator fun invoke() {
        // A target that is not a WatchFaceComponent throws ClassCastException here; it is caught,
        // so nothing is applied and no error reaches the caller.
        try {
            val watchFaceService = holder.target as WatchFaceComponent
            watchFaceService.setColorStyle(colorStyleId)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }
}
