/*
 * Joins a whole number and its unit with no space, then sets the TextView.
 */
package app.text

import android.widget.TextView

/** Texts of the watch faces' views. */
object StringUtils {

    /** Shows a whole value with its unit, e.g. 21 and "°" as "21°". */
    @JvmStatic
    fun setValueWithUnit(value: Int, unit: String, textView: TextView) {
        textView.text = "$value$unit"
    }
}
