/*
 * Runs a view's recomposition and cleans up when it ends. If windowRef is a FloatStateHolder, it
 * seeds scaleFactor from the animation-scale flow and launches a collector in the given scope to
 * keep it current. It then suspends inside RecomposeRunner on the layout owner's effect context,
 * with a RecomposeLoop and the calling context's frame clock.
 */
package app.tasks

import android.view.View
import androidx.lifecycle.LifecycleOwner
import app.runtime.FrameClocks
import app.runtime.LayoutOwner
import app.runtime.RecomposeLoop
import app.runtime.RecomposeRunner
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ViewAttachCoroutine(
    private val windowRef: Any?,
    private val layoutOwner: LayoutOwner,
    private val lifecycleOwner: LifecycleOwner,
    private val observer: ViewLifecycleObserver,
    private val hostView: View,
) {

    suspend fun attach(scope: CoroutineScope) {
        var densityJob: Job? = null
        try {
            val holder = windowRef as FloatStateHolder?
            if (holder != null) {
                val appContext = hostView.context.applicationContext
                val flow = ApplicationContextProvider.animationScaleFlow(appContext)
                val initial = (flow.value as Number).toFloat()
                // Seeded before the collector is launched, so the holder has the current scale at
                // once.
                holder.scaleFactor.setFloatValue(initial)
                densityJob = scope.launch {
                    WatchFaceDensityCoroutine(flow, holder).run()
                }
            }
            val recomposeLoop = RecomposeLoop(layoutOwner, null)
            val frameClock = FrameClocks.frameClockOf(coroutineContext)
            withContext(
                layoutOwner.effectContext,
                RecomposeRunner(layoutOwner, recomposeLoop, frameClock, null),
            )
        } finally {
            densityJob?.cancel(null)
            lifecycleOwner.lifecycle.removeObserver(observer)
        }
    }
}
