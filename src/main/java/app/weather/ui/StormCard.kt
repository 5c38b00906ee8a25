package app.weather.ui

import O.W0_2
import android.content.Context
import androidx.wear.compose.material.MaterialTheme
import app.format.FormatUtils
import app.prefs.ApplicationPreferences
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.ITropicalWeatherData
import strings.StringFormatter
import text.StringUtils
import watchface.WatchFaceUtils
import app.parcel.ParcelHelpersKt
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * Card body for one tropical storm: a header with category icon, name and distance, then report
 * time, movement and wind speed, pressure and wind gust.
 */
class StormCard(
    val textColor: Long,
    val weatherData: ITropicalWeatherData,
    val unitsState: W0_2<*>,
) : (A.y_2, O.r_2, Int) -> Unit {

    override fun invoke(card: A.y_2, composer: O.r_2, intValue: Int) {
        // Same masked check as elsewhere: bit 0x10 set and bit 0x01 clear, together with
        // composer.A(), replaces the whole card with composer.P().
        if ((intValue and 0x11) == 16 && composer.A()) {
            composer.P()
        } else {
            val modifier = a0.l.b

            // Each block below emits one layout node: measure policy, locals, key hash, modifier.
            val headerModifier = androidx.compose.foundation.layout.c_2.b(modifier, 1f)
            val headerPolicy = A.Q_2.a(A.h_2.c, a0.b_2.K, composer, 54)
            val headerHash = composer.P_3
            val headerLocals = composer.n()
            val headerContent = a0.a_2.d(composer, headerModifier)
            val nodeFactory = z0.i_2.b
            // Computed once and reused by all four node blocks. The header, the inner column and
            // the two rows repeat the same call sequence.
            val hasApplier = composer.a is O.f_2
            if (!hasApplier) {
                O.e_2.L()
            }
            composer.Z()
            if (composer.O_3) {
                composer.m(nodeFactory)
            } else {
                composer.i0()
            }
            val setMeasurePolicy = z0.i_2.e
            O.e_2.X(composer, setMeasurePolicy, headerPolicy)
            val setLocals = z0.i_2.d
            O.e_2.X(composer, setLocals, headerLocals)
            val setKeyHash = z0.i_2.f
            if (composer.O_3 || composer.K() != headerHash) {
                StringFormatter.applyKeyHash(headerHash, composer, headerHash, setKeyHash)
            }
            val setModifier = z0.i_2.c
            O.e_2.X(composer, setModifier, headerContent)

            WatchFaceUtils.showIcon(weatherData.stormCategory, 0f, composer, 0)

            // The same 8f spacing separates every section, including the two cells inside each
            // row.
            val spacing = 8f
            ParcelHelpersKt.drawEmptyBox(composer, androidx.compose.foundation.layout.c_2.d(modifier, spacing))

            val columnPolicy = A.v_2.a(A.h_2.b, a0.b_2.L, composer, 0)
            val columnHash = composer.P_3
            val columnLocals = composer.n()
            val columnContent = a0.a_2.d(composer, modifier)
            if (!hasApplier) {
                O.e_2.L()
            }
            composer.Z()
            if (composer.O_3) {
                composer.m(nodeFactory)
            } else {
                composer.i0()
            }
            O.e_2.X(composer, setMeasurePolicy, columnPolicy)
            O.e_2.X(composer, setLocals, columnLocals)
            if (composer.O_3 || composer.K() != columnHash) {
                StringFormatter.applyKeyHash(columnHash, composer, columnHash, setKeyHash)
            }
            O.e_2.X(composer, setModifier, columnContent)

            val nameModifier = androidx.compose.foundation.layout.c_2.b(modifier, 1f)
            val stormName = weatherData.stormName
            val nameColor = MaterialTheme.a(composer).j
            composer.V(-235946701)
            val nameStyle = MaterialTheme.c(composer).g
            composer.r(false)
            L2.F0_2.b(
                stormName, nameModifier, nameColor, 0L, null, L0.u_2.H, null, 0L, null, R0.f_2(1), 0L, 0, false, 0,
                0, null, nameStyle, composer, 196656, 0, 64984,
            )

            val distanceModifier = androidx.compose.foundation.layout.c_2.b(modifier, 1f)
            val stormDistance = weatherData.distanceFromYouInMeters
            // Read once and reused for distance, time format and all units. The cast throws if
            // unitsState holds another type.
            val preferences = unitsState.value as ApplicationPreferences
            // Distance arrives in meters: 16093 m is passed to Q7.a_2.u as 16.093 for km, or as
            // 16093 * 0.000621371, about 10.0, for mi.
            val distanceText = if (preferences.isDistanceUnitsMetric) {
                StringFormatter.join(Q7.a_2.u(stormDistance / 1000.0), " km")
            } else {
                StringFormatter.join(Q7.a_2.u(0.000621371 * stormDistance), " mi")
            }
            val distanceStyle = WatchFaceUtils.valueStyle(composer)
            L2.F0_2.b(
                distanceText, distanceModifier, textColor, 0L, null, null, null, 0L, null, R0.f_2(1), 0L, 0, false,
                0, 0, null, distanceStyle, composer, 48, 0, 65016,
            )
            composer.r(true)
            composer.r(true)

            ParcelHelpersKt.drawEmptyBox(composer, androidx.compose.foundation.layout.c_2.d(modifier, spacing))

            val locale = Locale.ROOT
            val lastUpdateLabel = "Last update".uppercase(locale)
            val lastUpdateStyle = WatchFaceUtils.labelStyle(composer)
            L2.F0_2.b(
                lastUpdateLabel, null, textColor, 0L, null, null, null, 0L, null, R0.f_2(1), 0L, 0, false, 0, 0,
                null, lastUpdateStyle, composer, 0, 0, 65018,
            )

            val timeModifier = androidx.compose.foundation.layout.c_2.b(modifier, 1f)
            val context = composer.l(A0.l0_2.b) as Context
            val stormTime = weatherData.timeInMillis
            val is24h = preferences.isTimeFormat24h
            // Integer division truncates: a report 59 minutes old gives 0 and "Now", 90 minutes
            // gives 1 and "1 hour", and two hours or more shows day and time. A report up to an
            // hour in the future also gives 0; further ahead gives a negative count and falls to
            // day and time.
            val hours = (System.currentTimeMillis() - stormTime) / TimeUnit.HOURS.toMillis(1L)
            val timeText = if (hours == 0L) {
                "Now"
            } else if (hours == 1L) {
                "$hours hour"
            } else {
                val dateObj = Date(stormTime)
                StringUtils.concat(FormatUtils.formatDay(context, dateObj), " ", FormatUtils.formatTime(is24h, dateObj))
            }
            val timeColor = MaterialTheme.a(composer).j
            val timeStyle = WatchFaceUtils.valueStyle(composer)
            L2.F0_2.b(
                timeText, timeModifier, timeColor, 0L, null, null, null, 0L, null, R0.f_2(1), 0L, 0, false, 0, 0,
                null, timeStyle, composer, 48, 0, 65016,
            )

            ParcelHelpersKt.drawEmptyBox(composer, androidx.compose.foundation.layout.c_2.d(modifier, spacing))

            val windRowModifier = androidx.compose.foundation.layout.c_2.b(modifier, 1f)
            val rowArrangement = A.h_2.a
            val rowAlignment = a0.b_2.J
            val windRowPolicy = A.Q_2.a(rowArrangement, rowAlignment, composer, 0)
            val windRowHash = composer.P_3
            val windRowLocals = composer.n()
            val windRowContent = a0.a_2.d(composer, windRowModifier)
            if (!hasApplier) {
                O.e_2.L()
            }
            composer.Z()
            if (composer.O_3) {
                composer.m(nodeFactory)
            } else {
                composer.i0()
            }
            O.e_2.X(composer, setMeasurePolicy, windRowPolicy)
            O.e_2.X(composer, setLocals, windRowLocals)
            if (composer.O_3 || composer.K() != windRowHash) {
                StringFormatter.applyKeyHash(windRowHash, composer, windRowHash, setKeyHash)
            }
            O.e_2.X(composer, setModifier, windRowContent)

            val rowScope = A.U_2.a
            val movementModifier = rowScope.a(modifier, 1f, true)
            val movementLabel = "Movement".uppercase(locale)
            // Direction, a space, then the speed in the chosen wind unit; the unit itself is
            // passed separately.
            val movementValue = weatherData.stormMovementDirection + " " +
                Q7.a_2.v(weatherData.getStormMovementSpeed(preferences.windSpeedUnit))
            WatchFaceUtils.showLabeledValue(
                movementModifier,
                movementLabel,
                movementValue,
                preferences.windSpeedUnit,
                textColor,
                composer,
                0,
                0,
            )

            ParcelHelpersKt.drawEmptyBox(composer, androidx.compose.foundation.layout.c_2.d(modifier, spacing))

            val windSpeedModifier = rowScope.a(modifier, 1f, true)
            val windSpeedLabel = "Wind speed".uppercase(locale)
            // Wind speed and gust use the same wind unit as movement.
            WatchFaceUtils.showLabeledValue(
                windSpeedModifier,
                windSpeedLabel,
                Q7.a_2.v(weatherData.getWindSpeed(preferences.windSpeedUnit)).toString(),
                preferences.windSpeedUnit,
                textColor,
                composer,
                0,
                0,
            )
            composer.r(true)

            ParcelHelpersKt.drawEmptyBox(composer, androidx.compose.foundation.layout.c_2.d(modifier, spacing))

            val pressureRowModifier = androidx.compose.foundation.layout.c_2.b(modifier, 1f)
            val pressureRowPolicy = A.Q_2.a(rowArrangement, rowAlignment, composer, 0)
            val pressureRowHash = composer.P_3
            val pressureRowLocals = composer.n()
            val pressureRowContent = a0.a_2.d(composer, pressureRowModifier)
            if (!hasApplier) {
                O.e_2.L()
            }
            composer.Z()
            if (composer.O_3) {
                composer.m(nodeFactory)
            } else {
                composer.i0()
            }
            O.e_2.X(composer, setMeasurePolicy, pressureRowPolicy)
            O.e_2.X(composer, setLocals, pressureRowLocals)
            if (composer.O_3 || composer.K() != pressureRowHash) {
                StringFormatter.applyKeyHash(pressureRowHash, composer, pressureRowHash, setKeyHash)
            }
            O.e_2.X(composer, setModifier, pressureRowContent)

            val pressureModifier = rowScope.a(modifier, 1f, true)
            val pressureLabel = "Pressure".uppercase(locale)
            // Without pressure the value is "-" and the unit passed is empty, so a unit goes out
            // only with a real reading.
            val pressureValue = if (weatherData.hasPressure()) {
                weatherData.getPressure(preferences.pressureUnit).toString()
            } else {
                "-"
            }
            val pressureUnit = if (weatherData.hasPressure()) preferences.pressureUnit else ""
            WatchFaceUtils.showLabeledValue(
                pressureModifier,
                pressureLabel,
                pressureValue,
                pressureUnit,
                textColor,
                composer,
                0,
                0,
            )

            ParcelHelpersKt.drawEmptyBox(composer, androidx.compose.foundation.layout.c_2.d(modifier, spacing))

            val windGustModifier = rowScope.a(modifier, 1f, true)
            val windGustLabel = "Wind gust".uppercase(locale)
            WatchFaceUtils.showLabeledValue(
                windGustModifier,
                windGustLabel,
                Q7.a_2.v(weatherData.getWindGust(preferences.windSpeedUnit)).toString(),
                preferences.windSpeedUnit,
                textColor,
                composer,
                0,
                0,
            )
            composer.r(true)
        }
    }
}
