/*
 * Draws one of nine composables chosen by caseIndex. Each is called with the two captures cast to
 * its parameter types, the Composer, and changedFlags with bit 0 set, run through
 * updateChangedFlags. The two secondary constructors fix the case: one builds case 8, which falls
 * to the else branch, and the other builds case 1.
 */
package app.watchface.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.updateChangedFlags
import app.tasks.PropertyGetterAdapter
import app.tropical.ui.DeferredAction
import app.watchface.ui2.WatchFaceUi
import mobi.cylerix.instaweather.base.watchface.activity.WeatherComplicationProviderConfigActivity
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.IDailyWeatherData
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.IHourlyWeatherData

/**
 * Composable content shared by several screens; [caseIndex] selects which one is drawn.
 */
class ScreenContentLambda(
    val changedFlags: Int,
    val caseIndex: Int,
    val firstCapture: Any?,
    val secondCapture: Any?,
) : Function2<Composer, Int, Unit> {

    /**
     * caseIndex 8 matches no listed case, so invoke takes the else branch, which reads only
     * secondCapture. The fixed string is stored as firstCapture.
     */
    constructor(changedFlags: Int, secondCapture: Function1<*, *>) : this(
        changedFlags,
        8,
        "mobi.cylerix.instaweather.base.watchface.events.WatchFaceLocationPermissionEvent.GRANTED_OR_DENIED",
        secondCapture,
    )

    /**
     * The parameters come in a different order from the primary constructor. The adapter goes to
     * secondCapture and the DeferredAction to firstCapture, which matches the casts in case 1.
     */
    constructor(secondCapture: PropertyGetterAdapter, firstCapture: DeferredAction, changedFlags: Int) : this(
        changedFlags,
        1,
        firstCapture,
        secondCapture,
    )

    override fun invoke(p1: Composer, p2: Int) {
        when (caseIndex) {
            0 -> (firstCapture as WeatherComplicationProviderConfigActivity).ConfigScreen(
                secondCapture as () -> Unit,
                p1,
                updateChangedFlags(changedFlags or 1),
            )
            1 -> emitMapNode(
                secondCapture as PropertyGetterAdapter,
                firstCapture as DeferredAction,
                p1,
                updateChangedFlags(changedFlags or 1),
            )
            // The captured array is copied on every invocation, so MapEffect gets a new array each
            // time rather than the stored one.
            2 -> MapEffect(
                (firstCapture as Array<Any?>).copyOf(),
                secondCapture as Function3<*, *, *, *>,
                p1,
                updateChangedFlags(changedFlags or 1),
            )
            3 -> StringHolderRow(firstCapture as StringHolder, secondCapture as () -> Unit, p1, updateChangedFlags(changedFlags or 1))
            4 -> WeatherHeader(firstCapture as WeatherData, secondCapture as () -> Unit, p1, updateChangedFlags(changedFlags or 1))
            5 -> HourlyForecastItem(firstCapture as IHourlyWeatherData, secondCapture as State<*>, p1, updateChangedFlags(changedFlags or 1))
            6 -> DailyForecastItem(firstCapture as IDailyWeatherData, secondCapture as State<*>, p1, updateChangedFlags(changedFlags or 1))
            7 -> LoadingOrEmptyState(firstCapture as MutableState<*>, secondCapture as () -> Unit, p1, updateChangedFlags(changedFlags or 1))
            else -> WatchFaceUi.LocationPermissionRequest(secondCapture as Function1<*, *>, p1, updateChangedFlags(changedFlags or 1))
        }
    }
}
