/*
 * Draws one of two composable bodies, chosen by constructor. Variant 0 shows the radar range
 * preference item. It reads the range from application or map preferences according to the order
 * flag, labels it as the range followed by "x" and the activity's formatted range in brackets, and
 * passes the subscription flag along. Variant 1 lists a storm cell's movement speed and direction,
 * then its storm top and height when present, in metres when order is true and in feet otherwise.
 * Both skip their work when the flags and composer show nothing changed.
 */
package app.watchface.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import app.actions.PreferenceClickAction
import app.activity.EdgeActivity
import app.cyclone.ui.PlaceListDefaults
import app.fires.ComposeSupport
import app.prefs.ApplicationPreferences
import app.ui.RadarUiUtils
import app.weather.prefs.WeatherMapPreferences
import mobi.cylerix.instaweather.base.watchface.activity.WeatherMapPreferencesActivity
import mobi.cylerix.instaweather.base.watchface.activity.placelist.StormCellPlaceListActivity
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.IStormCellData

/**
 * Fields change meaning by variant: objects is the application preferences state or the
 * IStormCellData, left is the map preferences state or the speed unit string, and innerTone is the
 * activity the item was built for.
 */
class StormCellInfoContent private constructor(
    private val variant: Int,
    private val order: Boolean,
    private val objects: Any?,
    private val left: Any?,
    private val innerTone: EdgeActivity
) : (Any?, Composer, Int) -> Unit {

    /**
     * Storm cell constructor; order true shows heights in metres.
     */
    constructor(data: IStormCellData, speedUnit: String, activity: StormCellPlaceListActivity, order: Boolean) :
        this(1, order, data, speedUnit, activity)

    /**
     * Preferences constructor; order true takes radar range from application preferences.
     */
    constructor(
        order: Boolean,
        appPreferencesState: MutableState<ApplicationPreferences>,
        mapPreferencesState: MutableState<WeatherMapPreferences>,
        activity: WeatherMapPreferencesActivity
    ) : this(0, order, appPreferencesState, mapPreferencesState, activity)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(invoke: Any?, composable: Composer, any2: Int) {
        if (this.variant == 0) {
            // Nothing changed since the last composition: skip the content
            if ((any2 and 0x11) == 16 && composable.skipping) {
                composable.skipToGroupEnd()
            } else {
                val objectRef = this.objects as MutableState<ApplicationPreferences>
                val radarRange = if (this.order) {
                    objectRef.value.radarRange
                } else {
                    (this.left as MutableState<WeatherMapPreferences>).value.radarRange
                }
                val hasSubscription = objectRef.value.hasSubscription
                // For example, a range of 2 yields "2x (" followed by formatRadarRange(2) and ")".
                ComposeSupport.preferenceItem(
                    RadarUiUtils.getStringResource(2131951767, composable),
                    "${radarRange}x (" + (this.innerTone as WeatherMapPreferencesActivity).formatRadarRange(radarRange) + ")",
                    hasSubscription, PreferenceClickAction(11), null, false, composable, 3072, 48
                )
            }
            return
        }
        if ((any2 and 0x11) == 16 && composable.skipping) {
            composable.skipToGroupEnd()
            return
        }
        val data = this.objects as IStormCellData
        val speedUnit = this.left as String
        // The unit string passed to getMovementSpeed is the same one appended after the number, so
        // the value and its label agree.
        val string = RadarUiUtils.getStringResource(2131951930, composable) + " " + Q7.a_2.v(data.getMovementSpeed(speedUnit)) + " " + speedUnit
        L2.F0_2.b(string, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
            PlaceListDefaults.textStyle(composable), composable, 0, 0, 65534)
        L2.F0_2.b(RadarUiUtils.getStringResource(2131951776, composable) + " " + data.getMovementDirection(), null, 0L, 0L,
            null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, PlaceListDefaults.textStyle(composable), composable, 0, 0,
            65534)
        // Each branch sits in its own replaceable group with a distinct key, so the composer keeps
        // slots apart when the unit or the presence of a storm top changes between compositions.
        composable.startReplaceableGroup(-903688004)
        if (data.hasStormTopInMeters()) {
            // order true keeps metres; false converts to feet and uses a different unit label.
            if (this.order) {
                composable.startReplaceableGroup(2050505353)
                val string2 = RadarUiUtils.getStringResource(2131952100, composable) + " " + Q7.a_2.v(data.getStormTopInMeters()) + " " +
                    RadarUiUtils.getStringResource(2131951921, composable)
                L2.F0_2.b(string2, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                    PlaceListDefaults.textStyle(composable), composable, 0, 0, 65534)
                composable.endReplaceableGroup()
            } else {
                // For example, if Q7.a_2.v yields 1000 for the storm top, 1000 × 3.28084 = 3280.84
                // is handed to Q7.a_2.u for the text.
                composable.startReplaceableGroup(2050856707)
                // Metres converted to feet
                val string2 = RadarUiUtils.getStringResource(2131952100, composable) + " " +
                    Q7.a_2.u(Q7.a_2.v(data.getStormTopInMeters()) * 3.28084) + " " +
                    RadarUiUtils.getStringResource(2131951792, composable)
                L2.F0_2.b(string2, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                    PlaceListDefaults.textStyle(composable), composable, 0, 0, 65534)
                composable.endReplaceableGroup()
            }
        }
        composable.endReplaceableGroup()
        // Storm height follows the same metre or feet choice by order, with its own label and
        // group keys.
        if (data.hasStormHeightInMeters()) {
            if (this.order) {
                composable.startReplaceableGroup(2051314019)
                val string2 = RadarUiUtils.getStringResource(2131951816, composable) + " " + Q7.a_2.v(data.getStormHeightInMeters()) +
                    " " + RadarUiUtils.getStringResource(2131951921, composable)
                L2.F0_2.b(string2, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                    PlaceListDefaults.textStyle(composable), composable, 0, 0, 65534)
                composable.endReplaceableGroup()
            } else {
                composable.startReplaceableGroup(2051671325)
                // Uses the same 3.28084 factor as the storm top, so both heights share a unit.
                val string2 = RadarUiUtils.getStringResource(2131951816, composable) + " " +
                    Q7.a_2.u(Q7.a_2.v(data.getStormHeightInMeters()) * 3.28084) + " " +
                    RadarUiUtils.getStringResource(2131951792, composable)
                L2.F0_2.b(string2, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                    PlaceListDefaults.textStyle(composable), composable, 0, 0, 65534)
                composable.endReplaceableGroup()
            }
        }
    }
}
