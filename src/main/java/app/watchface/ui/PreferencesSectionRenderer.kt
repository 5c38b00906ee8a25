/*
 * Wraps one of two section-drawing calls on PreferencesActivity in a two-argument function object,
 * so the call can be handed on as a content lambda. The private constructor holds every field, and
 * each of the two public constructors fills it in with variant fixed to 0 or 1. When invoked, the
 * object forwards the content argument it receives to the activity method that variant picks.
 * Along with it go the stored repository, preference state, seven click callbacks, enabled flag
 * and section index.
 */
package app.watchface.ui

import app.alerts.PreferencesRepository
import mobi.cylerix.instaweather.base.watchface.activity.PreferencesActivity

/** Renders a section of [PreferencesActivity]; [variant] selects the section. */
class PreferencesSectionRenderer private constructor(
    val variant: Int,
    val activity: PreferencesActivity,
    val repository: PreferencesRepository,
    val preferencesState: O.b0_2<*>,
    val enabled: Boolean,
    val sectionIndex: Int,
    val onPrimaryClick: () -> Unit,
    val onSecondaryClick: () -> Unit,
    val onThirdClick: () -> Unit,
    val onFourthClick: () -> Unit,
    val onFifthClick: () -> Unit,
    val onSixthClick: () -> Unit,
    val onSeventhClick: () -> Unit,
    val changedFlags: Int,
    val changedFlags2: Int
) : Function2<O.r_2?, Int, Unit> {

    /**
     * Sets variant to 0, so invoke calls renderSettingsContent; in this signature repository comes
     * before preferencesState.
     */
    constructor(
        activity: PreferencesActivity,
        repository: PreferencesRepository,
        preferencesState: O.b0_2<*>,
        enabled: Boolean,
        sectionIndex: Int,
        onPrimaryClick: () -> Unit,
        onSecondaryClick: () -> Unit,
        onThirdClick: () -> Unit,
        onFourthClick: () -> Unit,
        onFifthClick: () -> Unit,
        onSixthClick: () -> Unit,
        onSeventhClick: () -> Unit,
        changedFlags: Int,
        changedFlags2: Int
    ) : this(
        variant = 0,
        activity = activity,
        repository = repository,
        preferencesState = preferencesState,
        enabled = enabled,
        sectionIndex = sectionIndex,
        onPrimaryClick = onPrimaryClick,
        onSecondaryClick = onSecondaryClick,
        onThirdClick = onThirdClick,
        onFourthClick = onFourthClick,
        onFifthClick = onFifthClick,
        onSixthClick = onSixthClick,
        onSeventhClick = onSeventhClick,
        changedFlags = changedFlags,
        changedFlags2 = changedFlags2
    )

    /**
     * Sets variant to 1, so invoke calls renderRadarSettings. Apart from the variant it sets, it
     * differs from the other public constructor only in taking preferencesState before repository,
     * and that swapped order is what lets the two overloads be told apart.
     */
    constructor(
        activity: PreferencesActivity,
        preferencesState: O.b0_2<*>,
        repository: PreferencesRepository,
        enabled: Boolean,
        sectionIndex: Int,
        onPrimaryClick: () -> Unit,
        onSecondaryClick: () -> Unit,
        onThirdClick: () -> Unit,
        onFourthClick: () -> Unit,
        onFifthClick: () -> Unit,
        onSixthClick: () -> Unit,
        onSeventhClick: () -> Unit,
        changedFlags: Int,
        changedFlags2: Int
    ) : this(
        variant = 1,
        activity = activity,
        repository = repository,
        preferencesState = preferencesState,
        enabled = enabled,
        sectionIndex = sectionIndex,
        onPrimaryClick = onPrimaryClick,
        onSecondaryClick = onSecondaryClick,
        onThirdClick = onThirdClick,
        onFourthClick = onFourthClick,
        onFifthClick = onFifthClick,
        onSixthClick = onSixthClick,
        onSeventhClick = onSeventhClick,
        changedFlags = changedFlags,
        changedFlags2 = changedFlags2
    )

    override fun invoke(
        content: O.r_2?,
        i: Int
    ) {
        // Any variant other than 0 takes the radar branch, so 1 and every other number behave the
        // same, and both branches pass their arguments in the same order.
        when (variant) {
            0 -> {
                val defaultIndex: Int = PreferencesActivity.DEFAULT_INDEX
                // The lowest bit of changedFlags is always set before it goes to O.e_2.b0, while
                // changedFlags2 goes through O.e_2.b0 unchanged; for example changedFlags 6
                // becomes 7, and 7 stays 7.
                val changed: Int = O.e_2.b0(changedFlags or 1)
                activity.renderSettingsContent(
                    sectionIndex,
                    changed,
                    O.e_2.b0(changedFlags2),
                    repository,
                    content,
                    preferencesState,
                    onPrimaryClick,
                    onSecondaryClick,
                    onThirdClick,
                    onFourthClick,
                    onFifthClick,
                    onSixthClick,
                    onSeventhClick,
                    enabled
                )
            }

            else -> {
                val defaultIndex: Int = PreferencesActivity.DEFAULT_INDEX
                // Flags are handled as in the first branch: bit 1 is forced on for the first flags
                // only, never for changedFlags2.
                val changed: Int = O.e_2.b0(changedFlags or 1)
                activity.renderRadarSettings(
                    sectionIndex,
                    changed,
                    O.e_2.b0(changedFlags2),
                    repository,
                    content,
                    preferencesState,
                    onPrimaryClick,
                    onSecondaryClick,
                    onThirdClick,
                    onFourthClick,
                    onFifthClick,
                    onSixthClick,
                    onSeventhClick,
                    enabled
                )
            }
        }
    }
}
