/*
 * Builds one labeled row for a storm track point, chosen by kind, from shared preference,
 * weather-data and index state holders. Each kind first checks the changed bits. It then runs the
 * same row setup on the composer (measure policy, composition-local map, key hash and materialized
 * modifier). After that it reads track points through WatchFaceUtils.getStormTrackPoint and shows
 * them with WatchFaceUtils.showLabeledValue. A missing point or value is shown as "-" instead of a
 * number. preferencesState must hold ApplicationPreferences and selectedIndexState an
 * ITropicalWeatherData or null, or the casts throw.
 */
package app.weather.ui

import androidx.compose.foundation.layout.c_2
import app.places.PlaceListScreens
import app.prefs.ApplicationPreferences
import java.util.Locale
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.ITropicalWeatherData
import watchface.WatchFaceUtils

// Kind 0 shows wind speed and gust, kind 1 the storm movement, any other kind the pressure.
class TrackRowContent(
    private val kind: Int,
    private val color: Long,
    private val preferencesState: O.b0_2<Any?>,
    private val selectedIndexState: O.b0_2<Any?>,
    private val dataIndexState: O.b0_2<Int>
) : (O.r_2, Int) -> Unit {
    /**
     * Every branch ends in a return, so exactly one kind-specific body runs per call. The changed
     * argument only decides whether that body builds the row or just calls composer.P().
     */
    override fun invoke(composer: O.r_2, changed: Int) {

        // kind is fixed at construction, so a given instance always builds the same kind of row on
        // every invoke.
        when (kind) {
            0 -> {
                // The row is built unless the low two bits of changed equal 2 and composer.A()
                // returns true. For example, changed 6 gives 6 and 3 = 2, so A() decides; changed
                // 1 gives 1 and always builds.
                if ((changed and 3) != 2 || !composer.A()) {
                    val fillMaxWidth = c_2.b(a0.l.b, 1.0f)
                    val centerVertically = a0.b_2.J
                    val rowMeasurePolicy = A.Q_2.a(
                        A.h_2.a,
                        centerVertically,
                        composer,
                        0
                    )
                    // The key hash and the composition-local map are read before composer.Z() is
                    // called, so the values written into the row below are the ones current at
                    // entry.
                    val compositeKeyHash = composer.P_3
                    val currentCompositionLocalMap = composer.n()
                    val materialized: a0.o_2 = a0.a_2.d(composer, fillMaxWidth)
                    val constructor: z0.n_2 = z0.i_2.b
                    // If composer.a is not an O.f_2, O.e_2.L() is called and a
                    // NullPointerException is thrown, so no part of the row is built.
                    if (composer.a !is O.f_2) {
                        O.e_2.L()
                        throw NullPointerException()
                    } else {
                        composer.Z()
                        // composer.O_3 selects between m(constructor) and i0(). The same flag
                        // later also forces the key hash to be written.
                        if (composer.O_3) {
                            composer.m(constructor)
                        } else {
                            composer.i0()
                        }
                        // The measure policy, local map and materialized modifier are written
                        // through O.e_2.X under three different z0.i_2 fields (e, d, then c), and
                        // the key hash is handled between the second and third.
                        O.e_2.X(
                            composer,
                            z0.i_2.e,
                            rowMeasurePolicy
                        )
                        O.e_2.X(
                            composer,
                            z0.i_2.d,
                            currentCompositionLocalMap
                        )
                        val setCompositeKeyHash: z0.h_2 = z0.i_2.f
                        // The hash is written when O_3 is set or when composer.K() differs from
                        // the hash read at entry; otherwise the write is skipped.
                        if (composer.O_3 || composer.K() != compositeKeyHash) {
                            e.b_2.r(compositeKeyHash, composer, compositeKeyHash, setCompositeKeyHash)
                        }
                        O.e_2.X(
                            composer,
                            z0.i_2.c,
                            materialized
                        )
                        val rowScope = A.U_2.a
                        val modifierCompanion = a0.l.b
                        // Both labels get modifiers from rowScope.a with the same 1.0f and true
                        // arguments, so the speed and gust sides are set up identically.
                        val fillWidthModifier = rowScope.a(modifierCompanion, 1.0f, true)
                        // Uppercasing with Locale.ROOT keeps the label independent of the device
                        // locale: "Wind speed" always becomes "WIND SPEED".
                        val upperCase =
                            "Wind speed".uppercase(Locale.ROOT)
                        // The speed lookup takes its index from
                        // PlaceListScreens.selectedIndex(dataIndexState), while the gust lookup
                        // below reads dataIndexState.value directly. A null point or a null speed
                        // leaves windSpeed null.
                        val windSpeed =
                            WatchFaceUtils.getStormTrackPoint(
                                selectedIndexState.value as ITropicalWeatherData?,
                                PlaceListScreens.selectedIndex(dataIndexState)
                            )
                                ?.getWindSpeed((preferencesState.value as ApplicationPreferences).windSpeedUnit)
                        // Q7.a_2.v is applied only to a non-null speed, and the toString() of its
                        // result becomes the shown text.
                        val fromNullable2 = windSpeed?.let {
                            Q7.a_2.v(it)
                        }
                        // A null value shows "-", but the unit from the preferences is still
                        // passed, so the label carries its unit even without data.
                        WatchFaceUtils.showLabeledValue(
                            fillWidthModifier,
                            upperCase,
                            fromNullable2?.toString() ?: "-",
                            (preferencesState.value as ApplicationPreferences).windSpeedUnit,
                            color,
                            composer,
                            0,
                            0
                        )
                        // Da.l.e is called with c_2.d(a0.l.b, 8) between the two labels, so it
                        // sits between the speed and gust sides of the row.
                        Da.l.e(
                            composer,
                            c_2.d(a0.l.b, 8)
                        )
                        val fillWidthModifier2 = rowScope.a(
                            a0.l.b,
                            1.0f,
                            true
                        )
                        val upperCase2 =
                            "Wind gust".uppercase(Locale.ROOT)
                        val windSpeedUnit =
                            (preferencesState.value as ApplicationPreferences).windSpeedUnit
                        // The gust is read in the same windSpeedUnit and passed through Q7.a_2.v
                        // like the speed. A missing point or gust gives "-".
                        val windGust =
                            WatchFaceUtils.getStormTrackPoint(
                                selectedIndexState.value as ITropicalWeatherData?, (dataIndexState.value as Number).toInt()
                            )
                                ?.getWindGust(windSpeedUnit)
                                ?.let { Q7.a_2.v(it) }
                        // Kind 0 passes a modifier and 0 as the last argument. Kinds 1 and above
                        // pass a null modifier and 1.
                        WatchFaceUtils.showLabeledValue(
                            fillWidthModifier2,
                            upperCase2,
                            windGust?.toString() ?: "-",
                            (preferencesState.value as ApplicationPreferences).windSpeedUnit,
                            color,
                            composer,
                            0,
                            0
                        )
                        // Every building path ends with composer.r(true) after its labels,
                        // following the composer.Z() call made before the row was set up.
                        composer.r(true)
                        return
                    }
                } else {
                    composer.P()
                    return
                }
            }

            1 -> {
                if ((changed and 3) != 2 || !composer.A()) {
                    val fillMaxWidth = c_2.b(a0.l.b, 1.0f)
                    val centerVertically = a0.b_2.J
                    val rowMeasurePolicy = A.Q_2.a(
                        A.h_2.a,
                        centerVertically,
                        composer,
                        0
                    )
                    val compositeKeyHash = composer.P_3
                    val currentCompositionLocalMap = composer.n()
                    val materialized: a0.o_2 = a0.a_2.d(composer, fillMaxWidth)
                    val constructor: z0.n_2 = z0.i_2.b
                    if (composer.a !is O.f_2) {
                        O.e_2.L()
                        throw NullPointerException()
                    } else {
                        composer.Z()
                        if (composer.O_3) {
                            composer.m(constructor)
                        } else {
                            composer.i0()
                        }
                        O.e_2.X(
                            composer,
                            z0.i_2.e,
                            rowMeasurePolicy
                        )
                        O.e_2.X(
                            composer,
                            z0.i_2.d,
                            currentCompositionLocalMap
                        )
                        val setCompositeKeyHash: z0.h_2 = z0.i_2.f
                        if (composer.O_3 || composer.K() != compositeKeyHash) {
                            e.b_2.r(
                                compositeKeyHash,
                                composer,
                                compositeKeyHash,
                                setCompositeKeyHash
                            )
                        }
                        O.e_2.X(
                            composer,
                            z0.i_2.c,
                            materialized
                        )
                        val upperCase =
                            "Movement".uppercase(
                                Locale.ROOT
                            )
                        // Direction and speed come from two separate lookups. The first uses
                        // PlaceListScreens.selectedIndex(dataIndexState) and the second uses
                        // dataIndexState.value.
                        val stormTrackPoint =
                            WatchFaceUtils.getStormTrackPoint(
                                selectedIndexState.value as ITropicalWeatherData?,
                                PlaceListScreens.selectedIndex(dataIndexState)
                            )
                        // A missing point gives an empty direction and a speed of "-", so R5.m_2.k
                        // then receives "", " " and "-".
                        val direction =
                            stormTrackPoint?.getStormMovementDirection() ?: ""
                        val trackPoint =
                            WatchFaceUtils.getStormTrackPoint(
                                selectedIndexState.value as ITropicalWeatherData?, (dataIndexState.value as Number).toInt()
                            )
                        val movementSpeed =
                            trackPoint?.getStormMovementSpeed((preferencesState.value as ApplicationPreferences).windSpeedUnit)
                                ?.let { Q7.a_2.v(it) }
                        // This row holds a single label, with a null modifier, 1 as the last
                        // argument and the wind speed unit as its unit.
                        WatchFaceUtils.showLabeledValue(
                            null,
                            upperCase,
                            R5.m_2.k(
                                direction,
                                " ",
                                movementSpeed?.toString() ?: "-"
                            ),
                            (preferencesState.value as ApplicationPreferences).windSpeedUnit,
                            color,
                            composer,
                            0,
                            1
                        )
                        composer.r(true)
                        return
                    }
                } else {
                    composer.P()
                    return
                }
            }

            else -> {
                // This branch tests the exact negation of the other kinds' condition and returns
                // early, so the same changed values skip here. For example, changed 2 with A()
                // true skips, and changed 3 always builds.
                if ((changed and 3) == 2 && composer.A()) {
                    composer.P()
                    return
                }
                run {
                    val companion = a0.l.b
                    val fillMaxWidth = c_2.b(companion, 1.0f)
                    val centerVertically = a0.b_2.J
                    val rowMeasurePolicy = A.Q_2.a(
                        A.h_2.a,
                        centerVertically,
                        composer,
                        0
                    )
                    val compositeKeyHash = composer.P_3
                    val currentCompositionLocalMap = composer.n()
                    val materialized: a0.o_2 = a0.a_2.d(composer, fillMaxWidth)
                    val constructor: z0.n_2 = z0.i_2.b
                    // As in the other kinds, a composer.a that is not an O.f_2 ends in O.e_2.L()
                    // and a thrown NullPointerException.
                    if (composer.a !is O.f_2) {
                        O.e_2.L()
                        throw NullPointerException()
                    } else {
                        composer.Z()
                        if (composer.O_3) {
                            composer.m(constructor)
                        } else {
                            composer.i0()
                        }
                        O.e_2.X(
                            composer,
                            z0.i_2.e,
                            rowMeasurePolicy
                        )
                        O.e_2.X(
                            composer,
                            z0.i_2.d,
                            currentCompositionLocalMap
                        )
                        val setCompositeKeyHash: z0.h_2 = z0.i_2.f
                        if (composer.O_3 || composer.K() != compositeKeyHash) {
                            e.b_2.r(compositeKeyHash, composer, compositeKeyHash, setCompositeKeyHash)
                        }
                        O.e_2.X(
                            composer,
                            z0.i_2.c,
                            materialized
                        )
                        val upperCase =
                            "Pressure".uppercase(Locale.ROOT)
                        val trackPoint =
                            WatchFaceUtils.getStormTrackPoint(
                                selectedIndexState.value as ITropicalWeatherData?,
                                PlaceListScreens.selectedIndex(dataIndexState)
                            )
                        // The text stays "-" unless the first point exists and reports pressure
                        // and the second lookup also finds a point. A point whose hasPressure()
                        // returns false keeps "-".
                        var text = "-"
                        if (trackPoint != null && trackPoint.hasPressure()) {
                            val pressurePoint =
                                WatchFaceUtils.getStormTrackPoint(
                                    selectedIndexState.value as ITropicalWeatherData?, (dataIndexState.value as Number).toInt()
                                )
                            if (pressurePoint != null) {
                                text = pressurePoint.getPressure(
                                    (preferencesState.value as ApplicationPreferences).pressureUnit
                                ).toString()
                            }
                        }
                        // A third lookup decides the unit: pressureUnit only when that point
                        // exists and has pressure, otherwise an empty string. So a point without
                        // pressure shows "-" with no unit beside it.
                        val unitTrackPoint =
                            WatchFaceUtils.getStormTrackPoint(selectedIndexState.value as ITropicalWeatherData?, (dataIndexState.value as Number).toInt()
                            )
                        WatchFaceUtils.showLabeledValue(
                            null,
                            upperCase,
                            text,
                            if (unitTrackPoint != null && unitTrackPoint.hasPressure()) (preferencesState.value as ApplicationPreferences).pressureUnit else "",
                            color,
                            composer,
                            0,
                            1
                        )
                        composer.r(true)
                        return
                    }
                }

            }
        }
    }
}
