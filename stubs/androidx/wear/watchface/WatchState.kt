// Stand-in for androidx.wear.watchface (watchface 1.2/1.3), which no registry serves: the state of the
// watch that a face reads (ambient, visible, low-bit, burn-in, headless). The engine in WatchFaceService
// owns the MutableWatchState and changes it; faces get the read-only WatchState.
package androidx.wear.watchface

import android.app.NotificationManager
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

public class WatchState(
    public val interruptionFilter: StateFlow<Int?>,
    public val isAmbient: StateFlow<Boolean?>,
    public val isBatteryLowAndNotCharging: StateFlow<Boolean?>,
    public val isVisible: StateFlow<Boolean?>,
    @get:JvmName("hasLowBitAmbient") public val hasLowBitAmbient: Boolean,
    @get:JvmName("hasBurnInProtection") public val hasBurnInProtection: Boolean,
    public val analogPreviewReferenceTimeMillis: Long,
    public val digitalPreviewReferenceTimeMillis: Long,
    public val chinHeight: Int,
    public val isHeadless: Boolean,
    public val watchFaceInstanceId: StateFlow<String>,
)

/** The engine's writable side of [WatchState]. */
internal class MutableWatchState(
    val isHeadless: Boolean,
    val hasLowBitAmbient: Boolean = false,
    val hasBurnInProtection: Boolean = false,
) {
    val interruptionFilter = MutableStateFlow<Int?>(NotificationManager.INTERRUPTION_FILTER_ALL)
    val isAmbient = MutableStateFlow<Boolean?>(false)
    val isBatteryLowAndNotCharging = MutableStateFlow<Boolean?>(false)
    val isVisible = MutableStateFlow<Boolean?>(!isHeadless)
    val watchFaceInstanceId = MutableStateFlow(DEFAULT_INSTANCE_ID)

    fun asWatchState(): WatchState = WatchState(
        interruptionFilter, isAmbient, isBatteryLowAndNotCharging, isVisible, hasLowBitAmbient,
        hasBurnInProtection, DEFAULT_ANALOG_PREVIEW_TIME_MILLIS, DEFAULT_DIGITAL_PREVIEW_TIME_MILLIS, 0, isHeadless,
        watchFaceInstanceId
    )

    companion object {
        const val DEFAULT_INSTANCE_ID = "defaultInstance"
        // 10:10:32 and 10:10:00 on 2020-01-01 UTC: the usual preview times of analog and digital faces.
        const val DEFAULT_ANALOG_PREVIEW_TIME_MILLIS = 1577873432000L
        const val DEFAULT_DIGITAL_PREVIEW_TIME_MILLIS = 1577873400000L
    }
}
