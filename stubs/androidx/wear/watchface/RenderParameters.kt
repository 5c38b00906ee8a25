// Stand-in for androidx.wear.watchface.RenderParameters, DrawMode, TapEvent, TapType, WatchFaceType and
// CanvasType (watchface 1.2/1.3, not served): what a frame is drawn with, and what a tap carries.
package androidx.wear.watchface

import androidx.wear.watchface.style.UserStyleSetting
import androidx.wear.watchface.style.WatchFaceLayer
import java.time.Instant

public enum class DrawMode {
    INTERACTIVE,
    LOW_BATTERY_INTERACTIVE,
    MUTE,
    AMBIENT,
}

/**
 * This stub accepts an empty layer set together with a null highlight layer without complaint. The
 * library's constructor requires either a non-empty watchFaceLayers or a non-null highlightLayer.
 */
public class RenderParameters @JvmOverloads constructor(
    public val drawMode: DrawMode,
    public val watchFaceLayers: Set<WatchFaceLayer>,
    public val highlightLayer: HighlightLayer? = null,
    public val lastComplicationTapDownEvents: Map<Int, TapEvent> = emptyMap(),
) {
    /** Whether the frame is a screenshot (the editor's previews) rather than a frame on the screen. */
    public var isForScreenshot: Boolean = false

    /** Draws [highlightedElement] tinted with [highlightTint] over [backgroundTint] (the editor's highlight). */
    public class HighlightLayer(
        public val highlightedElement: HighlightedElement,
        public val highlightTint: Int,
        public val backgroundTint: Int,
    ) {
        override fun equals(other: Any?): Boolean = other is HighlightLayer &&
            other.highlightedElement == highlightedElement && other.highlightTint == highlightTint &&
            other.backgroundTint == backgroundTint
        override fun hashCode(): Int = (highlightedElement.hashCode() * 31 + highlightTint) * 31 + backgroundTint
    }

    public sealed class HighlightedElement {
        public object AllComplicationSlots : HighlightedElement()

        public class ComplicationSlot(public val id: Int) : HighlightedElement() {
            override fun equals(other: Any?): Boolean = other is ComplicationSlot && other.id == id
            override fun hashCode(): Int = id
        }

        public class UserStyle(public val id: UserStyleSetting.Id) : HighlightedElement() {
            override fun equals(other: Any?): Boolean = other is UserStyle && other.id == id
            override fun hashCode(): Int = id.hashCode()
        }
    }

    override fun equals(other: Any?): Boolean = other is RenderParameters && other.drawMode == drawMode &&
        other.watchFaceLayers == watchFaceLayers && other.highlightLayer == highlightLayer &&
        other.lastComplicationTapDownEvents == lastComplicationTapDownEvents
    override fun hashCode(): Int = (drawMode.hashCode() * 31 + watchFaceLayers.hashCode()) * 31 +
        (highlightLayer?.hashCode() ?: 0)
    override fun toString(): String = "RenderParameters($drawMode, $watchFaceLayers, $highlightLayer)"

    public companion object {
        @JvmField
        public val DEFAULT_INTERACTIVE: RenderParameters =
            RenderParameters(DrawMode.INTERACTIVE, WatchFaceLayer.ALL_WATCH_FACE_LAYERS, null)

        internal val AMBIENT: RenderParameters =
            RenderParameters(DrawMode.AMBIENT, WatchFaceLayer.ALL_WATCH_FACE_LAYERS, null)

    }
}

public class TapEvent(public val xPos: Int, public val yPos: Int, public val tapTime: Instant?) {
    override fun toString(): String = "TapEvent($xPos, $yPos, $tapTime)"
}

public object TapType {
    public const val DOWN: Int = 0
    public const val UP: Int = 1
    public const val CANCEL: Int = 2
}

public object WatchFaceType {
    public const val DIGITAL: Int = 0
    public const val ANALOG: Int = 1
}

public object CanvasType {
    public const val SOFTWARE: Int = 0
    public const val HARDWARE: Int = 1
}
