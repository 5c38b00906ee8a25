// Stand-in for androidx.wear.watchface.editor.EditorSession (watchface-editor 1.2/1.3, not served): the
// on-watch editing session of a face's configuration activity. It joins the running face named by the
// activity's intent (extra "COMPONENT_NAME_KEY", or the picker's
// "android.support.wearable.watchface.extra.WATCH_FACE_COMPONENT"; without either, the one running face),
// starting a headless instance of it, as the system's editor does, if it does not run. The style set in userStyle shows on that face at
// once, renderWatchFaceToBitmap draws it for the previews, openComplicationDataSourceChooser asks the
// system's chooser for a slot's data source, and on close the style is kept (commitChangesOnClose) or put
// back.
package androidx.wear.watchface.editor

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Icon
import android.os.Build
import android.os.Bundle
import android.support.wearable.complications.ComplicationProviderInfo
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import androidx.wear.watchface.RenderParameters
import androidx.wear.watchface.WatchFaceService
import androidx.wear.watchface.complications.ComplicationDataSourceInfo
import androidx.wear.watchface.complications.data.ComplicationData
import androidx.wear.watchface.complications.data.ComplicationType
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
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

public interface EditorSession : AutoCloseable {
    public val watchFaceComponentName: ComponentName
    public val userStyleSchema: UserStyleSchema
    public val userStyle: MutableStateFlow<UserStyle>
    public val previewReferenceInstant: Instant
    /**
     * The library's map holds preview data fetched from each slot's data source and starts empty.
     * This stub instead fills it at once with the live data already in the face's slots, then
     * follows their changes.
     */
    public val complicationsPreviewData: StateFlow<Map<Int, ComplicationData>>
    public var commitChangesOnClose: Boolean

    /** The data source chosen for each slot in this session (none until one is chosen). */
    public val complicationsDataSourceInfo: StateFlow<Map<Int, ComplicationDataSourceInfo?>>

    public fun getComplicationSlotIdAt(x: Int, y: Int): Int?

    /** Opens the system's data source chooser for the slot; null when nothing is chosen. */
    public suspend fun openComplicationDataSourceChooser(complicationSlotId: Int): ChosenComplicationDataSource?

    public fun renderWatchFaceToBitmap(
        renderParameters: RenderParameters,
        instant: Instant,
        slotIdToComplicationData: Map<Int, ComplicationData>?,
    ): Bitmap

    public companion object {
        /** The intent extra naming the face to edit (a ComponentName). */
        public const val COMPONENT_NAME_KEY: String = "COMPONENT_NAME_KEY"

        /** The extra with which the system's watch face picker names the face to edit. */
        private const val EXTRA_WATCH_FACE_COMPONENT = "android.support.wearable.watchface.extra.WATCH_FACE_COMPONENT"

        private fun componentExtra(intent: Intent?, key: String): ComponentName? =
            if (Build.VERSION.SDK_INT >= 33) {
                intent?.getParcelableExtra(key, ComponentName::class.java)
            } else {
                @Suppress("DEPRECATION")
                intent?.getParcelableExtra(key)
            }

        /** Joins the running face named by [activity]'s intent; fails when no such face runs. */
        @JvmStatic
        public suspend fun createOnWatchEditorSession(activity: ComponentActivity): EditorSession {
            val requested = componentExtra(activity.intent, COMPONENT_NAME_KEY)
                ?: componentExtra(activity.intent, EXTRA_WATCH_FACE_COMPONENT)
            val engines = WatchFaceService.liveEngines.filter { it.watchFace != null }
            val running = if (requested != null) {
                engines.lastOrNull { it.service.javaClass.name == requested.className }
            } else {
                engines.lastOrNull()
            }
            val engine = running ?: requested?.let {
                val metrics = activity.resources.displayMetrics
                // As the system's editor does for a face that is not the active one: a headless instance.
                WatchFaceService.startFace(activity.application, it.className, metrics.widthPixels, metrics.heightPixels, headless = true)
            } ?: throw IllegalStateException("No watch face to edit: the intent names none and none runs")
            return OnWatchEditorSession(activity, engine)
        }
    }
}

/** The chooser's answer for one slot. */
public class ChosenComplicationDataSource(
    public val complicationSlotId: Int,
    public val complicationDataSourceInfo: ComplicationDataSourceInfo?,
    public val extras: Bundle,
) {
    override fun toString(): String = "ChosenComplicationDataSource($complicationSlotId, $complicationDataSourceInfo)"
}

private class OnWatchEditorSession(
    private val activity: ComponentActivity,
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

    /**
     * Every slot starts as null here, while the library fills this map when the session opens with
     * the source each slot currently uses. So in this stub a slot reports a source only after
     * openComplicationDataSourceChooser picks one for it.
     */
    private val dataSourceInfo = MutableStateFlow<Map<Int, ComplicationDataSourceInfo?>>(
        engine.complicationSlotsManager.complicationSlots.mapValues { null }
    )
    override val complicationsDataSourceInfo: StateFlow<Map<Int, ComplicationDataSourceInfo?>> = dataSourceInfo

    /** Asks the system's chooser (ACTION_CHOOSE_PROVIDER) for a data source of one of the slot's types. */
    override suspend fun openComplicationDataSourceChooser(complicationSlotId: Int): ChosenComplicationDataSource? {
        val slot = requireNotNull(engine.complicationSlotsManager.complicationSlots[complicationSlotId]) {
            "No complication slot $complicationSlotId"
        }
        val intent = Intent(ACTION_CHOOSE_PROVIDER)
            .putExtra(EXTRA_WATCH_FACE_COMPONENT_NAME, watchFaceComponentName)
            .putExtra(EXTRA_COMPLICATION_ID, complicationSlotId)
            .putExtra(EXTRA_SUPPORTED_TYPES, ComplicationType.toWireTypes(slot.supportedTypes))
        val result = suspendCancellableCoroutine<ActivityResult> { continuation ->
            var launcher: ActivityResultLauncher<Intent>? = null
            launcher = activity.activityResultRegistry.register(
                "$ACTION_CHOOSE_PROVIDER.$complicationSlotId", ActivityResultContracts.StartActivityForResult()
            ) { answer ->
                launcher?.unregister()
                continuation.resume(answer)
            }
            continuation.invokeOnCancellation { launcher.unregister() }
            launcher.launch(intent)
        }
        val data = result.data
        if (result.resultCode != Activity.RESULT_OK || data == null) return null
        val providerInfo = if (Build.VERSION.SDK_INT >= 33) {
            data.getParcelableExtra(EXTRA_PROVIDER_INFO, ComplicationProviderInfo::class.java)
        } else {
            @Suppress("DEPRECATION")
            data.getParcelableExtra(EXTRA_PROVIDER_INFO)
        }
        val info = providerInfo?.let {
            ComplicationDataSourceInfo(
                it.appName ?: "", it.providerName ?: "", it.providerIcon ?: Icon.createWithBitmap(
                    Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
                ),
                ComplicationType.fromWireType(it.complicationType), it.providerComponentName
            )
        }
        dataSourceInfo.value = dataSourceInfo.value + (complicationSlotId to info)
        return ChosenComplicationDataSource(complicationSlotId, info, data.extras ?: Bundle())
    }

    override fun getComplicationSlotIdAt(x: Int, y: Int): Int? =
        engine.complicationSlotsManager.getComplicationSlotAt(x, y)?.id

    override fun renderWatchFaceToBitmap(
        renderParameters: RenderParameters,
        instant: Instant,
        slotIdToComplicationData: Map<Int, ComplicationData>?,
    ): Bitmap = engine.renderScreenshot(renderParameters, instant, slotIdToComplicationData)

    private companion object {
        const val ACTION_CHOOSE_PROVIDER = "com.google.android.clockwork.home.complications.ACTION_CHOOSE_PROVIDER"
        const val EXTRA_WATCH_FACE_COMPONENT_NAME = "android.support.wearable.complications.EXTRA_WATCH_FACE_COMPONENT_NAME"
        const val EXTRA_COMPLICATION_ID = "android.support.wearable.complications.EXTRA_COMPLICATION_ID"
        const val EXTRA_SUPPORTED_TYPES = "android.support.wearable.complications.EXTRA_SUPPORTED_TYPES"
        const val EXTRA_PROVIDER_INFO = "android.support.wearable.complications.EXTRA_PROVIDER_INFO"
    }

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
