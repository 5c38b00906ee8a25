// Stand-in for androidx.wear.watchface.WatchFace and LegacyWatchFaceOverlayStyle (watchface 1.2/1.3, not
// served): what createWatchFace returns, the face's type, its renderer, its tap listener and the overlay
// style of the system's status icons.
package androidx.wear.watchface

import java.time.Instant

public class WatchFace(public var watchFaceType: Int, public val renderer: Renderer) {

    public interface TapListener {
        public fun onTapEvent(tapType: Int, tapEvent: TapEvent, complicationSlot: ComplicationSlot?)
    }

    public var tapListener: TapListener? = null
        private set

    public var overridePreviewReferenceInstant: Instant? = null
        private set

    public var legacyWatchFaceStyle: LegacyWatchFaceOverlayStyle = LegacyWatchFaceOverlayStyle(0, 0, true)
        private set

    public fun setTapListener(tapListener: TapListener?): WatchFace = apply { this.tapListener = tapListener }

    public fun setOverridePreviewReferenceInstant(previewReferenceInstant: Instant): WatchFace = apply {
        overridePreviewReferenceInstant = previewReferenceInstant
    }

    public fun setLegacyWatchFaceStyle(legacyWatchFaceStyle: LegacyWatchFaceOverlayStyle): WatchFace = apply {
        this.legacyWatchFaceStyle = legacyWatchFaceStyle
    }
}

/** Where the system draws its status icons over the face (gravity) and whether taps reach the face. */
public class LegacyWatchFaceOverlayStyle @JvmOverloads constructor(
    public val viewProtectionMode: Int,
    public val statusBarGravity: Int,
    @get:JvmName("isTapEventsAccepted") public val tapEventsAccepted: Boolean,
    public val accentColor: Int = DEFAULT_ACCENT_COLOR,
) {
    public companion object {
        public const val DEFAULT_ACCENT_COLOR: Int = 0xff4285f4.toInt()
    }
}
