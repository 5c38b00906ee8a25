package app.forecast.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.navigation.compose.rememberNavController
import app.navigation.ScreenContent
import app.prefs.ApplicationPreferences
import app.screens.NavGraphBuilderAction
import app.screens.RouteEffect
import app.theme.AppTheme
import mobi.cylerix.instaweather.watchface.activity.ApplicationActivity

/**
 * Mode 0 draws the navigation content. Any other mode wraps a mode-0 instance in AppTheme, so the
 * theme is applied once around it.
 */
class AppContent(
    private val activity: ApplicationActivity,
    private val settings: ApplicationPreferences,
    private val mode: Int,
) {

    @Composable
    operator fun invoke() {
        when (mode) {
            0 -> {
                val navController = rememberNavController()

                // Uses the passed settings until the repository flow first emits.
                val state = activity
                    .repository
                    .preferencesFlow
                    .collectAsState(settings)

                // The start route comes from the "route" intent extra and defaults to "home".
                // remember keeps later changes to route across recompositions.
                val route = remember {
                    mutableStateOf(
                        activity.intent
                            ?.getStringExtra("route") ?: "home"
                    )
                }

                // Keyed on activity, so the same effect object is reused until the activity
                // changes.
                val stored = remember(activity) {
                    RouteEffect(activity, 9, route)
                }
                DisposableEffect(Unit, stored)

                val routeValue = route.value

                // Rebuilt only when activity, the state holder or the nav controller change.
                val update = remember(activity, state, navController) {
                    NavGraphBuilderAction(activity, state, navController, 4)
                }

                ScreenContent(
                    navController,
                    routeValue,
                    null,
                    false,
                    null,
                    null,
                    update,
                )
            }

            else -> {
                AppTheme {
                    AppContent(activity, settings, 0)()
                }
            }
        }
    }
}
