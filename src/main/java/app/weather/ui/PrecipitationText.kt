/*
 * Passes the three precipitation values, their unit string and the flags unchanged and in the same
 * order to PrecipitationValue.
 */
package app.weather.ui

import androidx.compose.runtime.Composable
import app.lists.PrecipitationValue

@Composable
fun PrecipitationText(
    precipValue1: Float,
    precipValue2: Float,
    precipValue3: Float,
    precipUnit: String,
    precipFlags: Int,
) {
    PrecipitationValue(
        precipValue1,
        precipValue2,
        precipValue3,
        precipUnit,
        precipFlags,
    )
}
