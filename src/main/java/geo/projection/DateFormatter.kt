package geo.projection

import android.content.Context
import android.text.format.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Dates and times of the map's storm labels, in the user's locale. */
object DateFormatter {
    fun formatDate(context: Context, date: Date): String = DateFormat.getMediumDateFormat(context).format(date)

    fun formatTime(is24h: Boolean, date: Date): String =
        SimpleDateFormat(if (is24h) "HH:mm" else "h:mm a", Locale.getDefault()).format(date)
}
