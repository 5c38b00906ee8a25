/*
 * Collects a flow, and caseIndex chooses what each emitted value drives. The choices are a float
 * scale state, a cache refresh on a StateFlowHolder, a surface update run on Dispatchers.Default,
 * the latest CompletionValue, or visibility handling on a CanvasRenderer. In case 2, emit suspends
 * until SurfaceUpdateCoroutine finishes, so values are handled one at a time.
 */
package app.tasks

import app.bus.ActivityOpenHandler
import app.completion.CompletionHolder
import app.completion.CompletionValue
import app.events.DataUpdateNeededEvent
import app.watchface2.CanvasRenderer
import app.store.StateFlowHolder
import app.store.StateFlowSubscriber
import app.surface.ProgressState
import app.surface.SurfaceRenderer
import app.surface.SurfaceUpdateCoroutine
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

class ValueCollector(
    private val caseIndex: Int,
    private val target: Any,
) : FlowCollector<Any?> {

    override suspend fun emit(value: Any?) {
        when (caseIndex) {
            0 -> {
                val f = (value as Number).toFloat()
                (target as FloatStateHolder).scaleFactor.setFloatValue(f)
            }
            1 -> {
                val comp = target as StateFlowHolder
                // Emissions arriving while a StateFlowSubscriber is cached do nothing. Any other
                // cache content triggers readAndCache(true).
                if (comp.cache.current() !is StateFlowSubscriber) {
                    comp.readAndCache(true)
                }
            }
            2 -> {
                val state = value as ProgressState
                withContext(
                    Dispatchers.Default,
                    SurfaceUpdateCoroutine(
                        target as SurfaceRenderer,
                        state.progress,
                        System.currentTimeMillis(),
                        null,
                    ),
                )
            }
            3 -> {
                (target as CompletionHolder).latest.set(value as CompletionValue)
            }
            else -> {
                // A null emission is ignored. A false emission only logs and clears the visible
                // flag.
                val f = value as Boolean?
                if (f != null) {
                    val b = f
                    val t = target as CanvasRenderer
                    android.util.Log.d(CanvasRenderer::class.java.name, "onVisible($b)")
                    t.visible = b
                    if (b) {
                        // Whole minutes since the previous visible(true), rounded down. For
                        // example, 59 min 50 s gives 59, which misses the 60-minute threshold.
                        val duration = TimeUnit.MILLISECONDS.toMinutes(
                            System.currentTimeMillis() - t.lastVisibleAt,
                        )
                        android.util.Log.d(CanvasRenderer::class.java.name, "onVisible(true) duration->$duration")
                        val interactiveData = t.interactiveData
                        // Without active interactive data, a gap of at least 60 minutes posts a
                        // DataUpdateNeededEvent. With active data, a gap of at least 5 minutes
                        // resets the data providers instead.
                        if (interactiveData == null || !interactiveData.isActive()) {
                            if (duration >= 60) {
                                android.util.Log.d(CanvasRenderer::class.java.name, "onVisible->WatchFaceDataUpdateNeededEvent()")
                                ActivityOpenHandler.post(DataUpdateNeededEvent())
                            }
                        } else if (duration >= 5) {
                            android.util.Log.d(CanvasRenderer::class.java.name, "onVisible->resetDataProviders()")
                            t.resetDataProviders()
                        }
                        // Set on every visible(true), whichever branch ran, so the next duration
                        // counts from now. A false emission leaves it unchanged.
                        t.lastVisibleAt = System.currentTimeMillis()
                    }
                }
            }
        }
    }
}
