/*
 * Turns one int into one of four callbacks behind a single Function1. Type 0 takes a toggle's
 * Boolean and writes it through the repository, while types 1, 2 and any other value fill a
 * ScalingLazyListScope with a section header and a run of SettingsItemContent rows. Each branch
 * casts p1, so the caller must pass the argument that matches the type, or the cast throws
 * ClassCastException. The shared preferencesState is only read here, for hasSubscription, and
 * otherwise handed on to each row.
 */
package app.watchface.ui

import androidx.compose.runtime.MutableState
import androidx.wear.compose.material.ScalingLazyListScope
import app.alerts.PreferencesRepository
import app.prefs.ApplicationPreferences

class PreferencesSectionBuilder(
    private val preferencesState: MutableState<ApplicationPreferences>,
    private val repository: PreferencesRepository,
    private val type: Int,
) : Function1<Any?, Unit> {

    /**
     * The two-argument form fixes type 0, the vibrate toggle handler, and takes repository and
     * state in the reverse order of the primary constructor.
     */
    constructor(
        repository: PreferencesRepository,
        preferencesState: MutableState<ApplicationPreferences>,
    ) : this(preferencesState, repository, 0)

    override fun invoke(p1: Any?) {
        when (type) {
            0 -> {
                val canVibrate = p1 as Boolean
                repository.setCanVibrateOnFullHour(canVibrate)
                // Without a subscription, radar animation is always cleared. With one, it is
                // cleared only when vibration is switched on, so true clears it and false leaves
                // it untouched.
                if (preferencesState.value.hasSubscription) {
                    if (canVibrate) {
                        repository.setCanAnimateRadar(false)
                    }
                } else {
                    repository.setCanAnimateRadar(false)
                }
            }
            1 -> {
                val lazyList = p1 as ScalingLazyListScope
                lazyList.item(content = ComposeUtils.firstSectionHeader)
                // Row ids run 5 to 10 here, 15 to 22 in the second section and 23 to 25 in the
                // third, each handed to SettingsItemContent with the shared state and repository.
                lazyList.item { SettingsItemContent(preferencesState, repository, 5) }
                lazyList.item { SettingsItemContent(preferencesState, repository, 6) }
                lazyList.item { SettingsItemContent(preferencesState, repository, 7) }
                lazyList.item { SettingsItemContent(preferencesState, repository, 8) }
                lazyList.item { SettingsItemContent(preferencesState, repository, 9) }
                lazyList.item { SettingsItemContent(preferencesState, repository, 10) }
            }
            2 -> {
                val lazyList = p1 as ScalingLazyListScope
                lazyList.item(content = ComposeUtils.secondSectionHeader)
                lazyList.item { SettingsItemContent(preferencesState, repository, 15) }
                lazyList.item { SettingsItemContent(preferencesState, repository, 16) }
                lazyList.item { SettingsItemContent(preferencesState, repository, 17) }
                lazyList.item { SettingsItemContent(preferencesState, repository, 18) }
                lazyList.item { SettingsItemContent(preferencesState, repository, 19) }
                lazyList.item { SettingsItemContent(preferencesState, repository, 20) }
                lazyList.item { SettingsItemContent(preferencesState, repository, 21) }
                lazyList.item { SettingsItemContent(preferencesState, repository, 22) }
            }
            else -> {
                // Any type other than 0, 1 or 2 lands here and builds the third section.
                val lazyList = p1 as ScalingLazyListScope
                lazyList.item(content = ComposeUtils.thirdSectionHeader)
                lazyList.item { SettingsItemContent(preferencesState, repository, 23) }
                lazyList.item { SettingsItemContent(preferencesState, repository, 24) }
                lazyList.item { SettingsItemContent(preferencesState, repository, 25) }
            }
        }
    }
}
