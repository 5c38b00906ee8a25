/*
 * Forwards a composition call to one of three PreferencesActivity content methods chosen by
 * variant, passing the same state, list and selection callback each time. 0 picks
 * providersPreferenceContent, 1 picks onFlightDetailSectionClick, and any other number picks
 * onFlightDetailsClick.
 */
package app.watchface.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.updateChangedFlags
import app.prefs.ApplicationPreferences
import mobi.cylerix.instaweather.base.watchface.activity.PreferencesActivity

class PreferenceProviderListLambda(
    private val metadata: PreferencesActivity,
    private val entry: MutableState<ApplicationPreferences>,
    private val mode: List<Any?>,
    private val onSelectPreference: (Any?) -> Unit,
    private val bottomEdge: Int,
    private val variant: Int
) : (Composer, Int) -> Unit {
    /**
     * The Int argument is ignored; each call instead passes the stored bottomEdge with its lowest
     * bit set, run through updateChangedFlags.
     */
    override fun invoke(invoke: Composer, any: Int) {
        when (this.variant) {
            0 -> {
                this.metadata.providersPreferenceContent(this.entry, this.mode, this.onSelectPreference, invoke, updateChangedFlags(this.bottomEdge or 1))
            }
            1 -> {
                this.metadata.onFlightDetailSectionClick(this.entry, this.mode, this.onSelectPreference, invoke, updateChangedFlags(this.bottomEdge or 1))
            }
            else -> {
                this.metadata.onFlightDetailsClick(this.entry, this.mode, this.onSelectPreference, invoke, updateChangedFlags(this.bottomEdge or 1))
            }
        }
    }
}
