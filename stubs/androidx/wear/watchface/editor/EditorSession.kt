// Stand-in for androidx.wear.watchface.editor.EditorSession (watchface-editor 1.2/1.3, not served): the
// on-watch editing session of a face's configuration activity. It joins the face that is running (the
// engine of the service named by the activity's intent, extra "COMPONENT_NAME_KEY", else the one running
// face): the style set in userStyle shows on that face at once, renderWatchFaceToBitmap draws it for the
// previews, and on close the style is kept (commitChangesOnClose) or put back.
package androidx.wear.watchface.editor

import android.content.ComponentName
import android.graphics.Bitmap
import android.os.Build
import androidx.activity.ComponentActivity
import androidx.lifecycle.lifecycleScope
import androidx.wear.watchface.RenderParameters
import androidx.wear.watchface.WatchFaceService
import androidx.wear.watchface.complications.data.ComplicationData
import androidx.wear.watchface.style.UserStyle
import androidx.wear.watchface.style.UserStyleSchema
import java.time.Instant
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.launch

public interface EditorSession : AutoCloseable {
    public val watchFaceComponentName: ComponentName
    public val userStyleSchema: UserStyleSchema
    public val userStyle: MutableStateFlow<UserStyle>
    public val previewReferenceInstant: Instant
    public val complicationsPreviewData: StateFlow<Map<Int, ComplicationData>>
    public var commitChangesOnClose: Boolean

    public fun getComplicationSlotIdAt(x: Int, y: Int): Int?

    public fun renderWatchFaceToBitmap(
        renderParameters: RenderParameters,
        instant: Instant,
        slotIdToComplicationData: Map<Int, ComplicationData>?,
    ): Bitmap

    public companion object {
        /** The intent extra naming the face to edit (a ComponentName). */
        public const val COMPONENT_NAME_KEY: String = "COMPONENT_NAME_KEY"

        /** Joins the running face named by [activity]'s intent; fails when no such face runs. */
        @JvmStatic
        public suspend fun createOnWatchEditorSession(activity: ComponentActivity): EditorSession {
            val requested = if (Build.VERSION.SDK_INT >= 33) {
                activity.intent?.getParcelableExtra(COMPONENT_NAME_KEY, ComponentName::class.java)
            } else {
                @Suppress("DEPRECATION")
                activity.intent?.getParcelableExtra(COMPONENT_NAME_KEY)
            }
            val engines = WatchFaceService.liveEngines.filter { it.watchFace != null }
            val engine = if (requested != null) {
                engines.lastOrNull { it.service.javaClass.name == requested.className }
            } else {
                engines.lastOrNull()
            } ?: throw IllegalStateException("No running watch face to edit" + (requested?.let { ": $it" } ?: ""))
            return OnWatchEditorSession(activity, engine)
        }
    }
}

private class OnWatchEditorSession(
    activity: ComponentActivity,
    private val engine: WatchFaceService.EngineWrapper,
) : EditorSession {
    override val watchFaceComponentName = ComponentName(engine.service, engine.service.javaClass)
    override val userStyleSchema: UserStyleSchema = engine.currentUserStyleRepository.schema
    private val originalStyle = engine.currentUserStyleRepository.userStyle.value
    override val userStyle = MutableStateFlow(originalStyle)
    override val previewReferenceInstant: Instant = engine.watchFace?.overridePreviewReferenceInstant
        ?: Instant.ofEpochMilli(engine.watchState.analogPreviewReferenceTimeMillis)
    override var commitChangesOnClose = true
    private var closed = false

    /** The data in the face's slots, as it changes. */
    override val complicationsPreviewData: StateFlow<Map<Int, ComplicationData>> =
        engine.complicationSlotsManager.complicationSlots.values
            .map { slot -> slot.complicationData }
            .let { flows ->
                combine(flows) { data ->
                    engine.complicationSlotsManager.complicationSlots.keys.zip(data.toList()).toMap()
                }.stateIn(
                    activity.lifecycleScope, SharingStarted.Eagerly,
                    engine.complicationSlotsManager.complicationSlots.mapValues { it.value.complicationData.value }
                )
            }

    private val styleJob: Job = activity.lifecycleScope.launch {
        userStyle.collect { engine.applyUserStyle(it, persist = false) }
    }

    override fun getComplicationSlotIdAt(x: Int, y: Int): Int? =
        engine.complicationSlotsManager.getComplicationSlotAt(x, y)?.id

    override fun renderWatchFaceToBitmap(
        renderParameters: RenderParameters,
        instant: Instant,
        slotIdToComplicationData: Map<Int, ComplicationData>?,
    ): Bitmap = engine.renderScreenshot(renderParameters, instant, slotIdToComplicationData)

    override fun close() {
        if (closed) return
        closed = true
        styleJob.cancel()
        if (commitChangesOnClose) {
            engine.applyUserStyle(userStyle.value, persist = true)
        } else {
            engine.applyUserStyle(originalStyle, persist = false)
        }
    }
}
