/*
 * Walks a context's baseContext chain until it reaches an Activity, then returns that activity.
 */
package app.common

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper

/** The activity that a context stands for (ActionInvoker finishes it). */
object Statistics {
    fun findActivity(context: Context): Activity {
        var current = context
        // Wrappers are unwrapped until an activity is found; a context that wraps none throws.
        while (current !is Activity) {
            // A context that is not a wrapper, or a wrapper with a null base, ends the walk with
            // the exception.
            current = (current as? ContextWrapper)?.baseContext
                ?: throw IllegalStateException("No activity in the context: $context")
        }
        return current
    }
}
