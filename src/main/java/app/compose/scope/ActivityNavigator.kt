package app.compose.scope

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.os.Bundle
import androidx.navigation.NavDestination
import androidx.navigation.NavOptions
import androidx.navigation.Navigator

/**
 * Navigator for activity destinations. The hosting activity is found by unwrapping the given context.
 */
@Navigator.Name("activity")
public open class ActivityNavigator(
    context: Context
) : Navigator<ActivityDestination>() {

    /**
     * Follows baseContext through wrappers and stops at the first Activity. Null when the chain
     * ends on a non-wrapper with no Activity found.
     */
    public val activity: Activity? = generateSequence(context) { (it as? ContextWrapper)?.baseContext }.firstOrNull { it is Activity } as Activity?

    override fun createDestination(): ActivityDestination {
        return ActivityDestination(this)
    }

    /**
     * Always fails: activity destinations carry no Intent.
     *
     * @throws IllegalStateException always
     */
    override fun navigate(
        destination: ActivityDestination,
        args: Bundle?,
        navOptions: NavOptions?,
        navigatorExtras: Navigator.Extras?
    ): NavDestination? {
        // The message names only the destination id.
        throw IllegalStateException("Destination ${destination.id} does not have an Intent set.")
    }

    /**
     * This method attempts to pop the current Activity off the back stack by
     * calling [Activity.finish].
     * @return true if the current Activity was finished successfully, false otherwise
     */
    override fun popBackStack(): Boolean {
        activity?.also {
            it.finish()
            // This returns from popBackStack itself, not from the also block, so false is reached
            // only without an activity.
            return true
        }
        return false
    }
}
