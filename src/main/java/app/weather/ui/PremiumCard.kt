/*
 * Renders a feature card's content inside a caller's column. It shows a centered column with a 40
 * dp icon and a bold title, then a dimmed body text and, while collapsed, an expand-more arrow.
 * The expanded flag is only read here, from expandedState, so whoever writes that state decides
 * when the card opens. Reading it during composition makes this content recompose when it changes.
 * Because the class implements Function3 over ColumnScope, Composer and an int flags value, it can
 * be passed as composable column content.
 */
package app.weather.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ExpandMore
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.wear.compose.material.MaterialTheme
import androidx.wear.compose.material.Text

/** Feature card content: icon and title, then a body that shows one line until expanded. */
class PremiumCard(
    private val body: String,
    private val iconRes: Int,
    private val title: String,
    private val expandedState: MutableState<Boolean>
) : Function3<ColumnScope, Composer, Int, Unit> {
    override fun invoke(scope: ColumnScope, composer: Composer, intValue: Int) {
        // When the flags masked with 17 equal 16 and the composer reports skipping, nothing is
        // emitted and the previously composed output is kept.
        if ((intValue and 17) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            Column(
                modifier = Modifier.fillMaxWidth(1.0f),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Image(
                    painter = painterResource(iconRes),
                    contentDescription = null,
                    modifier = Modifier.size(40.dp)
                )
                Spacer(Modifier.size(8.dp))
                Text(
                    text = title,
                    modifier = Modifier.fillMaxWidth(1.0f),
                    color = MaterialTheme.colors.onBackground,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Left,
                    style = MaterialTheme.typography.body1
                )
            }
            // This spacer, the body and the arrow go into the caller's column, not into the inner
            // icon-and-title column.
            Spacer(Modifier.size(8.dp))
            // A collapsed card shows one line of body text; an expanded card uses Int.MAX_VALUE,
            // so the body is not limited.
            val maxLines = if (expandedState.value) Int.MAX_VALUE else 1
            Text(
                text = body,
                modifier = Modifier.fillMaxWidth(1.0f),
                color = MaterialTheme.colors.onBackground.copy(alpha = 0.7f),
                textAlign = TextAlign.Left,
                maxLines = maxLines,
                style = MaterialTheme.typography.body2
            )
            // The arrow appears only while collapsed, and it has no click handling here.
            if (!expandedState.value) {
                Box(modifier = Modifier.fillMaxWidth(1.0f)) {
                    Image(
                        imageVector = Icons.Filled.ExpandMore,
                        contentDescription = null,
                        modifier = Modifier.align(Alignment.Center),
                        colorFilter = ColorFilter.tint(MaterialTheme.colors.onBackground)
                    )
                }
            }
        }
    }
}
