package app.colorstyle.preview

import androidx.wear.watchface.editor.EditorSession
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.emitAll

/**
 * This action to render the watch face preview according to the user style as flow
 */
class LoadStylePreview(
    private val holder: ComponentHolder
) {

    /**
     * Render the watch face preview
     */
    suspend operator fun invoke(
        flowCollector: FlowCollector<PreviewState>
    ) {
        // Unlike ApplyColorStyleAction, a wrong target type is not caught and the exception
        // reaches the collector.
        val watchFaceService = holder.target as EditorSession
        val userStyleFlow = watchFaceService.userStyle
        // combine emits only after both flows have emitted once. emitAll suspends until the
        // combined flow completes.
        flowCollector.emitAll(
            combine(
                flow = userStyleFlow,
                flow2 = watchFaceService.complicationsPreviewData,
                transform = PreviewLoadFlow(holder)
            )
        )
    }
}
