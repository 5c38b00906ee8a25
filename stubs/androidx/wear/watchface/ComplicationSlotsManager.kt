// Stand-in for androidx.wear.watchface.ComplicationSlotsManager (watchface 1.2/1.3, not served): the
// face's complication slots by id. It makes each slot's CanvasComplication, takes the complication data
// that the host (the data sources) hands in, finds the slot under a tap and sends the slot's tap action.
package androidx.wear.watchface

import android.app.PendingIntent
import android.graphics.Rect
import android.util.Log
import androidx.wear.watchface.complications.data.ComplicationData
import androidx.wear.watchface.style.CurrentUserStyleRepository

public class ComplicationSlotsManager(
    complicationSlotCollection: Collection<ComplicationSlot>,
    currentUserStyleRepository: CurrentUserStyleRepository,
) {
    /** Told when a slot is tapped (after its tap action is sent). */
    public interface TapCallback {
        public fun onComplicationSlotTapped(complicationSlotId: Int) {}
    }

    public val complicationSlots: Map<Int, ComplicationSlot> = complicationSlotCollection.associateBy { it.id }

    private val tapCallbacks = LinkedHashSet<TapCallback>()

    /** The screen the slots are laid on; the engine keeps it up to date. */
    internal var screenBounds: Rect = Rect()

    init {
        require(complicationSlots.size == complicationSlotCollection.size) { "Complication slot ids must be unique" }
    }

    /** Makes each slot's renderer; its invalidations ask the engine for a new frame. */
    internal fun createRenderers(watchState: WatchState, invalidateCallback: CanvasComplication.InvalidateCallback) {
        for (slot in complicationSlots.values) {
            slot.createRenderer(watchState, invalidateCallback)
        }
    }

    internal fun onRendererCreated(renderer: Renderer) {
        for (slot in complicationSlots.values) {
            slot.renderer.onRendererCreated(renderer)
        }
    }

    /** Hands [data] to the slot [complicationSlotId]; unknown ids are ignored. */
    internal fun onComplicationDataUpdate(complicationSlotId: Int, data: ComplicationData) {
        val slot = complicationSlots[complicationSlotId]
        if (slot == null) {
            Log.w(TAG, "onComplicationDataUpdate: no slot $complicationSlotId")
            return
        }
        slot.setComplicationData(data)
    }

    /** The enabled, non-background slot under (x, y), if any. */
    public fun getComplicationSlotAt(x: Int, y: Int): ComplicationSlot? =
        complicationSlots.values.firstOrNull {
            it.enabled && it.boundsType != ComplicationSlotBoundsType.BACKGROUND &&
                it.tapFilter.hitTest(it, screenBounds, x, y, true)
        }

    public fun getBackgroundComplicationSlot(): ComplicationSlot? =
        complicationSlots.values.firstOrNull { it.boundsType == ComplicationSlotBoundsType.BACKGROUND }

    public fun addTapListener(tapCallback: TapCallback) {
        tapCallbacks.add(tapCallback)
    }

    public fun removeTapListener(tapCallback: TapCallback) {
        tapCallbacks.remove(tapCallback)
    }

    /** Sends the tapped slot's tap action, then tells the listeners. */
    internal fun onComplicationSlotSingleTapped(complicationSlotId: Int) {
        val slot = complicationSlots[complicationSlotId] ?: return
        try {
            slot.complicationData.value.tapAction?.send()
        } catch (e: PendingIntent.CanceledException) {
            Log.w(TAG, "Tap action of slot $complicationSlotId was cancelled", e)
        }
        for (callback in tapCallbacks.toList()) {
            callback.onComplicationSlotTapped(complicationSlotId)
        }
    }

    private companion object {
        const val TAG = "ComplicationSlotsManager"
    }
}
