package app.weather.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.wear.compose.foundation.lazy.ScalingLazyListItemScope
import androidx.wear.compose.material.MaterialTheme
import androidx.wear.compose.material.Text
import app.fires.ComposeSupport
import androidx.compose.ui.res.stringResource
import mobi.cylerix.instaweather.base.R

/**
 * Item that represents the tropical storm button with a badge.
 *
 * @param onTropicalClick The callback function to be invoked when the tropical storm button is clicked.
 * @param newEntriesCountState The state variable containing the number of new tropical storm entries.
 */
fun TropicalBadgeItem(
    onTropicalClick: () -> Unit,
    newEntriesCountState: MutableState<Int>
): @Composable ScalingLazyListItemScope.() -> Unit = {
    Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.CenterEnd) {
        // The badge boxes come after the button inside the same Box, so they are drawn on top of
        // it.
        ComposeSupport.StatusButton(
            buttonLabel = stringResource(R.string.tropical_storms_title),
            icon = ComposeSupport.iconPainter(R.drawable.tropical_icon_hurricane_tracker),
            onClick = onTropicalClick,
            iconScale = 0.65f,
        )
        // The badge is only shown when there are new entries.
        if (newEntriesCountState.value > 0) {
            // A count of zero or below leaves only the button; the end padding keeps the badge off
            // the row's edge.
            Box(modifier = Modifier.padding(end = 16.dp), contentAlignment = Alignment.CenterEnd) {
                Box(
                    modifier = Modifier.size(32.dp).background(Color.Red, CircleShape),
                    contentAlignment = Alignment.Center,
                ) {
                    // The full count is printed with no upper limit, so a value such as 120 shows
                    // as three digits inside the 32 dp circle.
                    Text(
                        text = newEntriesCountState.value.toString(),
                        fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Center,
                        style = MaterialTheme.typography.caption1
                    )
                }
            }
        }
    }
}
