/*
 * Draws one switch row inside a lazy list. The variant picks the row: 0 is the shared-ambient date
 * toggle, 1 is the shared-ambient battery toggle, and any other value is the radar-in-ambient
 * toggle. Each branch reads the current PreferencesState and loads three string resources. It then
 * remembers a toggle callback that writes to the repository and passes everything to
 * ComposeSupport.SwitchRow. Variant 0 builds an ExpandedDimension with repository and 29. The
 * other two build PreferenceToggleCallback with variants 0 and 1.
 */
package app.watchface.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import app.alerts.PreferencesRepository
import app.prefs.PreferencesState
import app.ui.RadarUiUtils
import app.fires.ComposeSupport

class PreferenceItemContent4 (
    private val settingsState: MutableState<PreferencesState>,
    private val repository: PreferencesRepository,
    private val variant: Int
) : Function3<LazyItemScope, Composer, Int, Unit> {
    override fun invoke(scope: LazyItemScope, composer: Composer, changed: Int) {
        // Nothing to redraw when the inputs are unchanged and skipping is allowed
        if ((changed and 0x11) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
            // Nothing else runs on a skip, so the row composed earlier stays as it was.
            return
        }
        when (variant) {
            0 -> {
                val s = settingsState.value
                val title = RadarUiUtils.getStringResource(2131951769, composer)
                // The description and help-text ids are the same in all three branches; only the
                // title id differs.
                val description = RadarUiUtils.getStringResource(2131952116, composer)
                val iconHelpText = RadarUiUtils.getStringResource(2131951852, composer)
                // Keeps the toggle callback while the repository stays the same
                composer.startReplaceGroup(1284181224)
                val repositoryChanged = composer.changed(repository)
                var onCheckedChange = composer.rememberedValue()
                // A new callback is built on the first composition, when the slot still holds
                // Composer.Empty, or when a different repository instance arrives. It is then
                // stored in the slot for later passes.
                if (repositoryChanged || onCheckedChange === Composer.Empty) {
                    onCheckedChange = ExpandedDimension(repository, 29)
                    composer.updateRememberedValue(onCheckedChange)
                }
                // The cast holds because this group's slot only ever receives the callback stored
                // just above.
                val callback = onCheckedChange as (Boolean) -> Unit
                // The group must be closed before SwitchRow composes, so the remembered slot stays
                // inside its own group.
                composer.endReplaceGroup()
                // The checked and gating values both come from the snapshot s taken at the start
                // of this branch, so they cannot disagree within one pass.
                ComposeSupport.SwitchRow(
                    title, null, null,
                    s.sharedAmbientDateVisible,
                    s.canUseSharedAmbient,
                    description,
                    iconHelpText,
                    callback,
                    null, composer, 0, 262
                )
            }
            1 -> {
                val s = settingsState.value
                val title = RadarUiUtils.getStringResource(2131951677, composer)
                val description = RadarUiUtils.getStringResource(2131952116, composer)
                val iconHelpText = RadarUiUtils.getStringResource(2131951852, composer)
                // Keeps the toggle callback while the repository stays the same
                composer.startReplaceGroup(1284200299)
                // Each branch opens its replace group with its own key, so changing the variant
                // never reuses a callback remembered by another branch.
                val repositoryChanged = composer.changed(repository)
                var onCheckedChange = composer.rememberedValue()
                if (repositoryChanged || onCheckedChange === Composer.Empty) {
                    // PreferenceToggleCallback variant 0 writes sharedAmbientBatteryVisible, the
                    // same flag this row displays.
                    onCheckedChange = PreferenceToggleCallback(repository, 0)
                    composer.updateRememberedValue(onCheckedChange)
                }
                val callback = onCheckedChange as (Boolean) -> Unit
                composer.endReplaceGroup()
                ComposeSupport.SwitchRow(
                    title, null, null,
                    s.sharedAmbientBatteryVisible,
                    s.canUseSharedAmbient,
                    description,
                    iconHelpText,
                    callback,
                    null, composer, 0, 262
                )
            }
            else -> {
                val checked = settingsState.value.canShowRadarInAmbientMode
                val title = RadarUiUtils.getStringResource(2131952117, composer)
                val description = RadarUiUtils.getStringResource(2131952116, composer)
                val iconHelpText = RadarUiUtils.getStringResource(2131951852, composer)
                // Keeps the toggle callback while the repository stays the same
                composer.startReplaceGroup(1612341078)
                val repositoryChanged = composer.changed(repository)
                var onCheckedChange = composer.rememberedValue()
                if (repositoryChanged || onCheckedChange === Composer.Empty) {
                    // Variant 1 takes PreferenceToggleCallback's else branch, which calls
                    // setRadarInAmbientMode.
                    onCheckedChange = PreferenceToggleCallback(repository, 1)
                    composer.updateRememberedValue(onCheckedChange)
                }
                val callback = onCheckedChange as (Boolean) -> Unit
                composer.endReplaceGroup()
                // The enabled flag is left at its default here
                ComposeSupport.SwitchRow(
                    title, null, null,
                    checked,
                    false,
                    description,
                    iconHelpText,
                    callback,
                    null, composer, 0, 278
                )
            }
        }
    }
}
