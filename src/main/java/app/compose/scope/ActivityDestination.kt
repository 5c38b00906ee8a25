/*
 * NavDestination subtype for activity destinations; equals defers to the base comparison once both
 * sides are ActivityDestination.
 */
package app.compose.scope

import androidx.navigation.NavDestination
import androidx.navigation.Navigator

public class ActivityDestination(navigator: Navigator<out ActivityDestination>) :
    NavDestination(navigator) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || other !is ActivityDestination) return false
        if (!super.equals(other)) return false
        return true
    }

    override fun hashCode(): Int {
        // Scales the base hash by 961, wrapping on Int overflow, so equal destinations still hash
        // alike.
        return super.hashCode() * 31 * 31
    }
}
