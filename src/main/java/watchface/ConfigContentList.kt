/*
 * Lays out the complication settings screen as a crown-scrollable list. Which rows appear is
 * decided during composition from the preferences and state passed in, and every tap goes back to
 * the caller through a callback. The data type row reads query.value, so writing a new name into
 * that state recomposes the row.
 */
package watchface

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.wear.compose.foundation.lazy.ScalingLazyColumn
import androidx.wear.compose.foundation.lazy.ScalingLazyListState
import androidx.wear.compose.foundation.rotary.RotaryScrollableDefaults
import androidx.wear.compose.foundation.rotary.rotaryScrollable
import app.fires.ComposeSupport
import app.prefs.ApplicationPreferences
import app.ui.RadarUiUtils
import mobi.cylerix.instaweather.base.R

/**
 * The weather complication's settings: the premium offer without a subscription, the data type
 * with the name in [query], then the app's settings and the app.
 */
@Composable
fun ConfigContentList(
    listState: ScalingLazyListState,
    focusRequester: FocusRequester,
    appPreferences: ApplicationPreferences,
    isHighContrast: Boolean,
    dataType: Int,
    onPremiumClick: () -> Unit,
    onDataTypeClick: () -> Unit,
    onPreferencesClick: () -> Unit,
    onApplicationClick: () -> Unit,
    query: MutableState<String>,
) {
    ScalingLazyColumn(
        modifier = Modifier.fillMaxSize().rotaryScrollable(RotaryScrollableDefaults.behavior(listState), focusRequester),
        state = listState,
    ) {
        // Read during composition, so the premium row is added or dropped only when this list
        // recomposes.
        if (!appPreferences.hasSubscription) {
            // isHighContrast and dataType are used only by this status button.
            item { ComposeSupport.StatusButton(isHighContrast, dataType, onPremiumClick) }
        }
        // The secondary line shows the current data type's name from query. This row's title is
        // looked up by numeric resource id.
        item { ComposeSupport.ActionButton(text = RadarUiUtils.getStringResource(2131951768), secondaryText = query.value, onClick = onDataTypeClick) }
        // The header text comes from the base module's string resources, and the two rows after it
        // form its section.
        item { ComposeSupport.headerRes(R.string.tile_settings_section) }
        item { ComposeSupport.ActionButton(text = RadarUiUtils.getStringResource(R.string.settings_app_preferences), onClick = onPreferencesClick) }
        item { ComposeSupport.ActionButton(text = RadarUiUtils.getStringResource(R.string.settings_open_app), onClick = onApplicationClick) }
    }
}
