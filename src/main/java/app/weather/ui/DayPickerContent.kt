/*
 * Passes the day timestamp in milliseconds and the day-selection callback unchanged to DateHeader.
 */
package app.weather.ui

import androidx.compose.runtime.Composable
import app.util2.DateHeader

@Composable
fun DayPickerContent(dayMillis: Long, onSelectDay: (Int) -> Unit) {
    DateHeader(dayMillis, onSelectDay)
}
