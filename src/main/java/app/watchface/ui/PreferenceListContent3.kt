/*
 * Renders one of four parts of the preferences screen, chosen by caseIndex. Case 0 draws a radar
 * range row directly. Cases 1 to 3 first call O.e_2.g with a section-specific object and Unit,
 * then delegate to a render method on the activity, passing the state and the activity's
 * repository.
 */
package app.watchface.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import app.components.SettingsRow
import app.network.ProviderSupplier
import app.prefs.PreferencesState
import app.resources.getStringResource
import mobi.cylerix.instaweather.base.watchface.activity.PreferencesActivity

class PreferenceListContent3(
    private val activity: PreferencesActivity,
    private val state: MutableState<PreferencesState>,
    private val caseIndex: Int
) : (Any, Composer, Int) -> Unit {

    /**
     * This constructor fixes caseIndex at 0, so instances built with it always draw the radar
     * range row.
     */
    constructor(state: MutableState<PreferencesState>, activity: PreferencesActivity) : this(activity, state, 0)

    override fun invoke(item: Any, composer: Composer, changedFlags: Int) {
        when (caseIndex) {
            0 -> {
                if ((changedFlags and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val radarRange = state.value.radarRange
                    val enabled = state.value.canUseSharedAmbient
                    SettingsRow(
                        2131951767.getStringResource(composer),
                        "${radarRange}x (" + PreferencesActivity.radarRangeLabel(activity, radarRange) + ")",
                        enabled,
                        ProviderSupplier(11),
                        null,
                        false,
                        composer,
                        3072,
                        48
                    )
                }
            }

            1 -> {
                // Unlike case 0, cases 1 to 3 have no skip check and run in full on every
                // invocation, building a new effect object each time.
                O.e_2.g(composer, AmbientSectionEffect(2, null), Unit)
                // The repository is fetched from the activity on each pass rather than held by
                // this class.
                val repository = activity.getRepository()
                activity.renderAmbientSection(state, repository, composer, 64)
            }

            2 -> {
                O.e_2.g(composer, UnitsSectionEffect(2, null), Unit)
                val repository = activity.getRepository()
                activity.renderUnitsSection(state, repository, composer, 64)
            }

            else -> {
                O.e_2.g(composer, UnitsPageEffect(2, null), Unit)
                val repository = activity.getRepository()
                activity.renderUnitsPage(state, repository, composer, 64)
            }
        }
    }
}
