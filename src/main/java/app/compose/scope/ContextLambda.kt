package app.compose.scope

import android.content.Context
import android.content.ContextWrapper
import androidx.navigation.NavDestination
import androidx.navigation.NavGraph
import kotlin.jvm.internal.Lambda

/**
 * One-argument lambda over contexts and destinations; [kind] selects the body.
 */
public class ContextLambda(arity: Int, @JvmField public val kind: Int) : Lambda<Any?>(arity), (Any?) -> Any? {

    /**
     * Kinds 0 and 1 share a body, and so do kinds 2 and 3.
     */
    override fun invoke(p1: Any?): Any? = when (kind) {
        0 -> {
            val context = p1 as Context
            // Unwraps only one level. A context that is not a wrapper gives null.
            when (context) {
                is ContextWrapper -> context.baseContext
                else -> null
            }
        }
        1 -> {
            val context = p1 as Context
            when (context) {
                is ContextWrapper -> context.baseContext
                else -> null
            }
        }
        2 -> {
            val currentDestination = p1 as NavDestination
            // Null when there is no parent, or when this destination is not the parent's start
            // destination.
            with(currentDestination) { parent.takeIf { it?.startDestinationId == id } }
        }
        3 -> {
            val currentDestination = p1 as NavDestination
            with(currentDestination) { parent.takeIf { it?.startDestinationId == id } }
        }
        4 -> {
            val currentDestination = p1 as NavDestination
            with(currentDestination) { parent }
        }
        else -> {
            val graph = p1 as NavDestination
            // Looks up the start destination within the graph itself, with false passed as the
            // last flag.
            when (graph) {
                is NavGraph -> graph.findNodeComprehensive(
                    graph.startDestinationId,
                    graph,
                    false
                )
                else -> null
            }
        }
    }

    companion object {

        /**
         * Returns the base context one wrapper down, or null.
         */
        @JvmField
        val CONTEXT_UNWRAPPER = ContextLambda(1, 0)

        @JvmField
        val ACTIVITY_UNWRAPPER = ContextLambda(1, 1)

        /** Returns the parent graph if this destination is its start destination, else `null`. */
        @JvmField
        val PARENT_GRAPH_FINDER = ContextLambda(1, 2)

        /** Returns the parent graph if this destination is its start destination, else `null`. */
        @JvmField
        val START_DESTINATION_FINDER = ContextLambda(1, 3)

        /** Returns the destination's parent graph. */
        @JvmField
        val CHILD_DESTINATION_FINDER = ContextLambda(1, 4)

        /** Returns a graph's start destination, or `null` for destinations that are not graphs. */
        @JvmField
        val ROOT_GRAPH_FINDER = ContextLambda(1, 5)
    }
}
