/*
 * Holds a Compose changed mask, a case selector and three untyped slots. When Compose calls it as
 * a two-argument function, it casts the slots to the types the selected composable expects and
 * calls that composable again with the given composer.
 */
package app.watchface.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.updateChangedFlags
import androidx.lifecycle.ViewModelStoreOwner
import app.alerts.PreferencesRepository
import app.fires.ComposeSupport
import app.preferences.sources.ListPreferenceData
import app.preferences.sources.PremiumListPreferenceData
import app.screens.ComplicationSlotXmlParser
import app.support.WeatherHelpers
import location.radar.LocationViewModel
import mobi.cylerix.instaweather.base.watchface.activity.PreferencesActivity
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.ITropicalWeatherData
import place.search.PlaceSearchViewModel

/**
 * changed is the changed-flags mask captured with the lambda. target, argument and callback are
 * cast per case, so a value that does not match caseIndex throws ClassCastException when invoked.
 */
public class PreferenceScreenContent(
    val changed: Int,
    val caseIndex: Int,
    val target: Any?,
    val argument: Any?,
    val callback: Any?
) : Function2<Composer, Int, Unit> {
    // Re-runs the composable selected by caseIndex with the captured arguments.
    override fun invoke(composer: Composer, int: Int) {
        // The int parameter Compose passes is ignored. Every branch instead ORs 1 into the
        // captured mask before updateChangedFlags, so the lowest bit is always set; for example, a
        // captured 4 is passed on as updateChangedFlags(5).
        when (caseIndex) {
            4 -> {
                WeatherHelpers.TropicalStormIcon(target as ITropicalWeatherData, argument as MutableState<*>, callback as (Any?) -> Unit, composer, updateChangedFlags(changed or 1))
            }
            // In cases 0 and 1 the target slot is the receiver, a PreferencesActivity whose method
            // is called, rather than an argument.
            0 -> {
                (target as PreferencesActivity).renderScreen(argument as PreferencesRepository, callback as () -> Unit, composer, updateChangedFlags(changed or 1))
            }
            1 -> {
                (target as PreferencesActivity).renderAirportList(argument as List<*>, callback as (Any?) -> Unit, composer, updateChangedFlags(changed or 1))
            }
            2 -> {
                // Cases 2 and 3 cast argument to a nullable view model, so null is accepted there.
                // The other cases cast to non-null types and fail on null.
                ComplicationSlotXmlParser.PlaceSearchScreen(target as ViewModelStoreOwner, argument as PlaceSearchViewModel?, callback as () -> Unit, composer, updateChangedFlags(changed or 1))
            }
            5 -> {
                ComposeSupport.DirectoryList(target as PremiumListPreferenceData, argument as String, callback as (Any?, Any?, Any?) -> Unit, composer, updateChangedFlags(changed or 1))
            }
            3 -> {
                // In this case the callback slot carries a MutableState rather than a function.
                ComposeSupport.MapSettingsScreen(target as ViewModelStoreOwner, argument as LocationViewModel?, callback as MutableState<*>, composer, updateChangedFlags(changed or 1))
            }
            else -> {
                // Any caseIndex other than 0 to 5 falls here, including negative values.
                ComposeSupport.ProviderList(target as ListPreferenceData, argument as String, callback as (Any?, Any?) -> Unit, composer, updateChangedFlags(changed or 1))
            }
        }
    }
}
