/*
 * A zero-argument getter whose caseIndex picks what to read: an AndroidComposeView's layout
 * direction, or the current value of one of seven holders on a WatchFaceViewModel, cast to a
 * function type or ViewModelRef.
 */
package app.tasks

import app.watchface.ViewModelRef
import app.watchface.WatchFaceViewModel

class PropertyGetterAdapter(
    private val caseIndex: Int,
    private val receiver: Any,
) : () -> Any? {

    override fun invoke(): Any? = get()

    public fun get(): Any? {
        return when (caseIndex) {
            0 -> (receiver as AndroidComposeView).composeLayoutDirection
            // Each value is read at call time, not captured, so callers see the holder's latest
            // content. A value of the wrong type, or null, fails its non-null cast.
            1 -> (receiver as WatchFaceViewModel).selectionHandler.value as Function1<*, *>
            2 -> (receiver as WatchFaceViewModel).changeHandler.value as Function1<*, *>
            3 -> (receiver as WatchFaceViewModel).modelRef.value as ViewModelRef
            4 -> (receiver as WatchFaceViewModel).clickHandler.value as Function1<*, *>
            5 -> (receiver as WatchFaceViewModel).longClickHandler.value as Function1<*, *>
            6 -> (receiver as WatchFaceViewModel).refreshAction.value as Function0<*>
            else -> (receiver as WatchFaceViewModel).dismissAction.value as Function0<*>
        }
    }
}
