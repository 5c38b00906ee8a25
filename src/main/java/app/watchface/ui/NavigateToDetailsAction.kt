/*
 * Acts as a one-argument callback that opens a details screen, appending the passed value to a
 * route prefix chosen by kind.
 */
package app.watchface.ui

import androidx.navigation.NavHostController
import app.preferences.sources.ListPreferenceData

// kind selects the details screen that is opened for the given value.
class NavigateToDetailsAction(
    private val navController: NavHostController,
    private val kind: Int,
) : (Any?) -> Unit {
    override fun invoke(obj: Any?) {
        when (kind) {
            0 -> {
                val preference = obj as ListPreferenceData
                navController.navigate("unit_details/" + preference.key)
            }
            // Casts are unchecked by kind, so a value of the wrong type makes the cast throw.
            1 -> navController.navigate("developer_log/" + (obj as Long))
            else -> navController.navigate("tropical_details/" + (obj as Int))
        }
    }
}
