/*
 * Fills the weather map preferences column by handing section headers from RouteConditions and
 * item content to J2.u_2.a, in the order the calls are written. hideBasicSettings splits it into
 * two layouts. When it is false, the map presets, layers, radar layer, wildfire, opacity and map
 * type items appear. When it is true, an application preferences item, radar range, storm cell
 * info, combined map preference items and an application row appear instead. Radar sensitivity
 * depends only on showRadarSensitivity, and the layers, range and locations headers and the
 * locations and preferences rows are added in both layouts.
 */
package app.watchface.ui

import androidx.compose.runtime.MutableState
import app.prefs.ApplicationPreferences
import app.flow2.SettingsWriter
import app.alerts.PreferencesRepository
import app.weather.prefs.WeatherMapPreferences
import mobi.cylerix.instaweather.base.watchface.activity.WeatherMapPreferencesActivity

class MapPreferencesColumnContent(
    private val hideBasicSettings: Boolean,
    private val showRadarSensitivity: Boolean,
    private val activity: WeatherMapPreferencesActivity,
    private val mapPreferencesState: MutableState<WeatherMapPreferences>,
    private val onMapPresetsClick: () -> Unit,
    private val onLayersClick: () -> Unit,
    private val onRadarLayerClick: () -> Unit,
    private val mapPreferencesRepository: SettingsWriter,
    private val onRadarSensitivityClick: () -> Unit,
    private val onRadarLayerOpacityClick: () -> Unit,
    private val onSatelliteLayerOpacityClick: () -> Unit,
    private val appPreferencesState: MutableState<ApplicationPreferences>,
    private val appPreferencesRepository: PreferencesRepository,
    private val onRadarRangeClick: () -> Unit,
    private val onMapTypeClick: () -> Unit,
    private val onVelroTroClick: () -> Unit,
    private val onLocationsClick: () -> Unit,
    private val onPreferencesClick: () -> Unit,
    private val onApplicationClick: () -> Unit
) : (J2.u_2) -> Unit {
    override fun invoke(invoke: J2.u_2) {
        // Every condition below except the radar sensitivity one tests this value.
        val local = this.hideBasicSettings
        if (!local) {
            // The presets header is added only together with its item, so the presets section
            // vanishes entirely in the hidden layout.
            J2.u_2.a(invoke, RouteConditions.presetsSection)
            J2.u_2.a(invoke, W.b_2(1321266929, WeatherMapItemRenderer(this.activity, this.mapPreferencesState, this.onMapPresetsClick, 2), true))
        }
        // Added in both layouts; in the hidden layout it heads only the radar sensitivity item,
        // when shown, and the application preferences item.
        J2.u_2.a(invoke, RouteConditions.layersSection)
        if (!local) {
            J2.u_2.a(invoke, W.b_2(706822385, SettingsItems(this.onLayersClick, 4), true))
        }
        if (!local) {
            J2.u_2.a(invoke, W.b_2(559893520, PreferenceItemContent3(6, this.mapPreferencesState, this.onRadarLayerClick), true))
        }
        if (!local) {
            J2.u_2.a(invoke, W.b_2(412964655, WildfireItemContent(this.mapPreferencesState, this.activity, this.mapPreferencesRepository, 6), true))
        }
        if (this.showRadarSensitivity) {
            J2.u_2.a(invoke, W.b_2(266035790, WeatherMapItemRenderer(this.activity, this.mapPreferencesState, this.onRadarSensitivityClick, 3), true))
        }
        if (!local) {
            J2.u_2.a(invoke, W.b_2(119106925, WeatherMapItemRenderer(this.activity, this.mapPreferencesState, this.onRadarLayerOpacityClick, 4), true))
        }
        if (!local) {
            J2.u_2.a(invoke, W.b_2(-27821940, WeatherMapItemRenderer(this.activity, this.mapPreferencesState, this.onSatelliteLayerOpacityClick, 5), true))
        }
        if (local) {
            // Built from appPreferencesState and appPreferencesRepository rather than the map
            // ones, and only in the hidden layout.
            J2.u_2.a(invoke, W.b_2(-174750805, PreferenceItemContent4(this.appPreferencesState, this.appPreferencesRepository, 2), true))
        }
        J2.u_2.a(invoke, RouteConditions.rangeSection)
        if (local) {
            // Radar range reads appPreferencesState, unlike the other WeatherMapItemRenderer
            // items, which read mapPreferencesState.
            J2.u_2.a(invoke, W.b_2(-321679670, WeatherMapItemRenderer(this.activity, this.appPreferencesState, this.onRadarRangeClick, 6), true))
            // StormCellInfoContent gets hideBasicSettings as its order flag; since this runs only
            // when that flag is true, the content reads radarRange from application preferences,
            // not from map preferences.
            J2.u_2.a(invoke, W.b_2(857263987, StormCellInfoContent(this.hideBasicSettings, this.appPreferencesState, this.mapPreferencesState, this.activity), true))
            J2.u_2.a(invoke, W.b_2(-1065606126, WeatherMapPreferencesContent(this.hideBasicSettings, this.appPreferencesState, this.mapPreferencesState, this.appPreferencesRepository, this.mapPreferencesRepository), true))
        }
        if (!local) {
            // Map type follows the range header, so in the basic layout it is the only item under
            // range.
            J2.u_2.a(invoke, W.b_2(-468608535, WeatherMapItemRenderer(this.activity, this.mapPreferencesState, this.onMapTypeClick, 1), true))
        }
        J2.u_2.a(invoke, RouteConditions.locationsSection)
        // The locations and preferences rows appear in both layouts, the application row only in
        // the hidden one.
        J2.u_2.a(invoke, W.b_2(1471648234, ClickRouteContent(this.onLocationsClick, 17), true))
        J2.u_2.a(invoke, W.b_2(1324719369, ClickRouteContent(this.onPreferencesClick, 18), true))
        if (local) {
            J2.u_2.a(invoke, W.b_2(496307569, ClickRouteContent(this.onApplicationClick, 19), true))
        }
    }
}
