package app.format

import android.content.Context
import java.math.RoundingMode
import java.text.DateFormat
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Shared formatter instances. SimpleDateFormat and DecimalFormat are not thread-safe, so each one
 * must be used from one thread at a time.
 */
object FormatUtils {
    private val oneDecimalFormat: DecimalFormat
    private val twoDecimalFormat: DecimalFormat
    private val threeDecimalFormat: DecimalFormat
    val oneDecimalFormatter: DecimalFormat
        get() = oneDecimalFormat
    val twoDecimalFormatter: DecimalFormat
        get() = twoDecimalFormat
    private val twelveHourFormat: SimpleDateFormat
    val twelveHourFormatWithSeconds: SimpleDateFormat
    private val twentyFourHourFormat: SimpleDateFormat
    val twentyFourHourFormatWithSeconds: SimpleDateFormat
    val hourOnlyFormat: SimpleDateFormat
    val twentyFourHourTimeFormat: SimpleDateFormat
    var defaultDateFormat: DateFormat? = null
    private var longDateFormat: DateFormat? = null

    fun formatShortTime(twentyFourHour: Boolean, date: Date): String {
        val formatter = if (twentyFourHour) twentyFourHourFormat else twelveHourFormat
        return formatter.format(date)
    }

    /**
     * @param context to retrieve the long date format
     * @param date    to be formatted
     * @return the date in the long date format, or an empty string if none is available
     */
    fun formatLongDate(context: Context, date: Date): String {
        // Cached from the first context's locale; later calls with another context or after a
        // locale change reuse it.
        if (longDateFormat == null) {
            longDateFormat = android.text.format.DateFormat.getLongDateFormat(context)
        }
        return longDateFormat?.format(date) ?: ""
    }

    /**
     * @param num A float value to be converted to string.
     * @return The float value rounded half up to at most 1 decimal place.
     */
    fun formatFloat(num: Float): String {
        // Reset on every call, undoing any rounding change made through the public formatter
        // getters.
        oneDecimalFormat.roundingMode = RoundingMode.HALF_UP
        return oneDecimalFormat.format(num)
    }

    /**
     * @param num A float value to be converted to string.
     * @return The float value rounded half up to at most 3 decimal places.
     */
    fun formatFloatPrecise(num: Float): String {
        threeDecimalFormat.roundingMode = RoundingMode.HALF_UP
        return threeDecimalFormat.format(num)
    }

    init {
        val decimalFormatSymbols = DecimalFormatSymbols.getInstance()
        // Forces '.' as the decimal point in every locale; the other symbols follow the default
        // locale.
        decimalFormatSymbols.decimalSeparator = '.'
        // Example: 2.25f gives "2.3" and 3.0f gives "3". Trailing zeros are dropped.
        oneDecimalFormat = DecimalFormat("0.#")
        oneDecimalFormat.decimalFormatSymbols = decimalFormatSymbols
        oneDecimalFormat.roundingMode = RoundingMode.HALF_UP
        twoDecimalFormat = DecimalFormat("0.##")
        twoDecimalFormat.decimalFormatSymbols = decimalFormatSymbols
        twoDecimalFormat.roundingMode = RoundingMode.HALF_UP
        threeDecimalFormat = DecimalFormat("0.###")
        threeDecimalFormat.decimalFormatSymbols = decimalFormatSymbols
        threeDecimalFormat.roundingMode = RoundingMode.HALF_UP
        // The default locale is captured once at object creation; a later locale change does not
        // affect these patterns.
        twelveHourFormat = SimpleDateFormat("h:mm a", Locale.getDefault())
        twelveHourFormatWithSeconds = SimpleDateFormat("h:mm:ss a", Locale.getDefault())
        twentyFourHourFormat = SimpleDateFormat("H:mm", Locale.getDefault())
        twentyFourHourFormatWithSeconds = SimpleDateFormat("H:mm:ss", Locale.getDefault())
        hourOnlyFormat = SimpleDateFormat("h a", Locale.getDefault())
        twentyFourHourTimeFormat = SimpleDateFormat("H:mm", Locale.getDefault())
    }
}
