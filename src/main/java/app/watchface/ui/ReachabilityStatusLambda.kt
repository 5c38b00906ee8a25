/*
 * Draws a centred column with a title and one line of reachability text. When showHint is set, a
 * fixed hint string is shown. Otherwise the text follows the string held in reachabilityState,
 * which is set elsewhere. Because the state's value is read during composition, a change to it
 * recomposes this content.
 */
package app.watchface.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.wear.compose.material.MaterialTheme
import androidx.wear.compose.material.Text
import app.fires.ComposeSupport
import app.ui.RadarUiUtils

class ReachabilityStatusLambda(val showHint: Boolean, val reachabilityState: MutableState<String>) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, changed: Int) {
        // (changed and 3) == 2 means bit 0 is clear and bit 1 marks the inputs unchanged. Only
        // then, and only when the composer is skipping, is the body left out.
        if ((changed and 3) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
        } else ComposeSupport.compose(composer) {
            // Column holding the title and the status text.
            Column(
                modifier = Modifier.fillMaxSize().padding(horizontal = 16.dp),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // All visible text comes from string resources looked up by id through
                // RadarUiUtils.
                val title = RadarUiUtils.getStringResource(2131951923)
                Text(title, Modifier.padding(16.dp), MaterialTheme.colors.onBackground, textAlign = TextAlign.Center)
                if (showHint) {
                    Text(RadarUiUtils.getStringResource(2131951924), color = MaterialTheme.colors.onBackground, textAlign = TextAlign.Center)
                } else {
                    val value = reachabilityState.value
                    // Matching is exact and case sensitive: only "reachable" and "not_reachable"
                    // produce a line, each in the body2 style.
                    if (value == "reachable") {
                        val status = RadarUiUtils.getStringResource(2131951926)
                        Text(status, color = MaterialTheme.colors.onBackground, textAlign = TextAlign.Center, style = MaterialTheme.typography.body2)
                    } else if (value == "not_reachable") {
                        val status = RadarUiUtils.getStringResource(2131951925)
                        Text(status, color = MaterialTheme.colors.onBackground, textAlign = TextAlign.Center, style = MaterialTheme.typography.body2)
                    }
                    // Any other status value, including the empty one before the check ends, shows
                    // no status.
                }
            }
        }
    }
}
