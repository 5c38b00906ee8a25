/*
 * Packs the arguments of one of three composable screens into a single function value that a
 * Composer can run with a changed-flags Int. Each public constructor fixes kind and stores its
 * screen-specific pair in first and second as Any?. invoke then uses kind to cast them back and
 * call the matching screen: tile chart preferences, forecast or paywall. Because each constructor
 * sets kind and the stored types together, every cast in invoke matches what that constructor
 * accepted.
 */
package app.watchface.ui

import app.compose.callbacks.ActionCallback
import app.compose.runtime.ComposeUtils
import app.compose.runtime.Composer
import app.compose.runtime.MutableState
import app.compose.runtime.PreferencesState
import app.core.lists.PaywallScreen
import app.forecast.ForecastState
import app.paywall.PaywallDetails
import app.weather.model.WeatherData
import mobi.cylerix.instaweather.base.watchface.activity.TileChartPreferencesActivity
import mobi.cylerix.instaweather.watchface.activity.ForecastActivity

/**
 * first and second hold different types per kind: two ActionCallbacks for kind 0, a String and
 * WeatherData for kind 1, and an ActionCallback and PaywallDetails for kind 2.
 */
class PreferencesScreen private constructor(
    private val kind: Int,
    private val premiumEnabled: Boolean,
    private val flags: Int,
    private val preferencesState: PreferencesState,
    private val onClick: ActionCallback,
    private val changed: Int,
    private val host: ForecastState,
    private val first: Any?,
    private val second: Any?,
) : Function2<Composer, Int, Any?> {
    constructor(
        activity: TileChartPreferencesActivity,
        premiumEnabled: Boolean,
        flags: Int,
        preferencesState: MutableState,
        onClick: ActionCallback,
        first: ActionCallback,
        second: ActionCallback,
        changed: Int,
    ) : this(
        0,
        premiumEnabled,
        flags,
        preferencesState,
        onClick,
        changed,
        host = activity,
        first = first,
        second = second,
    )

    constructor(
        activity: ForecastActivity,
        first: String,
        second: WeatherData,
        premiumEnabled: Boolean,
        flags: Int,
        preferencesState: MutableState,
        onClick: ActionCallback,
        changed: Int,
    ) : this(
        1,
        premiumEnabled,
        flags,
        preferencesState,
        onClick,
        changed,
        host = activity,
        first = first,
        second = second,
    )

    /**
     * Kind 2 takes the host as a ForecastState directly, not as an activity, and invoke later
     * passes it unchanged to PaywallScreen.
     */
    constructor(
        premiumEnabled: Boolean,
        flags: Int,
        host: ForecastState,
        second: PaywallDetails,
        preferencesState: MutableState,
        onClick: ActionCallback,
        first: ActionCallback,
        changed: Int,
    ) : this(
        2,
        premiumEnabled,
        flags,
        preferencesState,
        onClick,
        changed,
        host = host,
        first = first,
        second = second,
    )

    override fun invoke(composer: Composer, changedBits: Int): Any? {
        when (kind) {
            0 -> {
                val defaultValue = TileChartPreferencesActivity.defaultValue
                val activity = host as TileChartPreferencesActivity
                val firstAction = first as ActionCallback
                val secondAction = second as ActionCallback
                // ORs bit 0 into the stored changed value before adjusting it; for example, a
                // stored 4 becomes 5. The same step opens every branch.
                val changedFlags = ComposeUtils.updateChangedFlags(changed or 1)
                // preferencesState is declared as PreferencesState, but every public constructor
                // takes a MutableState, so this cast matches what was stored.
                val mutableState = preferencesState as MutableState
                activity.PreferencesContent(
                    premiumEnabled,
                    flags,
                    mutableState,
                    onClick,
                    firstAction,
                    secondAction,
                    composer,
                    changedFlags
                )
                return Unit
            }
            1 -> {
                val defaultId = ForecastActivity.defaultId
                val activity = host as ForecastActivity
                val locationName = first as String
                val weather = second as WeatherData
                val changedFlags = ComposeUtils.updateChangedFlags(changed or 1)
                val mutableState = preferencesState as MutableState
                // Here the location name and weather data come first. In the other two branches,
                // the callback pairs instead follow the state and click handler.
                activity.ForecastScreen(locationName, weather, premiumEnabled, flags, mutableState, onClick, composer, changedFlags)
                return Unit
            }
            else -> {
                // Any kind other than 0 or 1 lands here, and only the kind 2 constructor sets such
                // a value, so the casts below match its callback and PaywallDetails.
                val changedFlags = ComposeUtils.updateChangedFlags(changed or 1)
                val paywallAction = first as ActionCallback
                val details = second as PaywallDetails
                val mutableState = preferencesState as MutableState
                PaywallScreen(premiumEnabled, flags, host, details, mutableState, onClick, paywallAction, composer, changedFlags)
                return Unit
            }
        }
    }
}
