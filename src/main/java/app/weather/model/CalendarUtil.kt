/*
 * Returns one shared Calendar, reset to the default time zone and the current time on every
 * getCalendar call. All callers receive the same mutable instance, so a later call overwrites what
 * an earlier caller holds.
 */
package app.weather.model

import java.util.Calendar
import java.util.TimeZone

object CalendarUtil {

    @JvmField
    val calendar: Calendar = Calendar.getInstance()

    @JvmStatic
    fun getCalendar(): Calendar {
        val timeZone: TimeZone = TimeZone.getDefault()
        calendar.timeZone = timeZone
        calendar.timeInMillis = System.currentTimeMillis()
        return calendar
    }
}
