/*
 * Formats a zoned time with a caller's pattern and writes the text straight into a TextView.
 */
package app.text

import android.widget.TextView
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.util.Locale

/** Times and dates of the watch faces' views. */
object StringFormatter {

    /** Shows [time] in [pattern] (DateTimeFormatter), e.g. "H:mm" as "21:05". */
    @JvmStatic
    fun setFormattedTime(pattern: String, time: ZonedDateTime, textView: TextView) {
        // Builds a new formatter on each call, so names such as months follow the current default
        // locale.
        textView.text = time.format(DateTimeFormatter.ofPattern(pattern, Locale.getDefault()))
    }
}
