/*
 * Supplies a CanvasRenderer-based watch face whose view is a MapWatchFace. Beyond the common set,
 * that view needs map preferences and the city, weather, map-settings and route repositories, and
 * this class forwards them unchanged. After the base class handles a watch face setting change,
 * the class may also broadcast a DataUpdateNeededEvent intent locally, depending on the ambient
 * state.
 */
package app.watchface

import android.content.Context
import android.view.SurfaceHolder
import app.alerts.AlertPlayer
import app.alerts.PreferencesRepository
import app.cities.CityRepository
import app.flow2.MapSettingsRepository2
import app.fires.WeatherRepository2
import app.geo.ShapeType
import app.prefs.ApplicationPreferences
import app.radar.layers.WatchFaceRenderer
import app.velrotro.VelroTroRepository
import androidx.wear.watchface.ComplicationSlotsManager
import androidx.wear.watchface.WatchState
import androidx.wear.watchface.style.CurrentUserStyleRepository
import app.watchface.digital.MapWatchFace
import app.watchface.services.WatchFaceRenderDispatcher
import app.watchface2.CanvasRenderer
import app.events.DataUpdateNeededEvent
import app.weather.prefs.WeatherMapPreferences
import androidx.localbroadcastmanager.content.LocalBroadcastManager

/**
 * internal keeps the class within its module; every val parameter is kept as a property because
 * createWatchFaceView forwards it to MapWatchFace after construction.
 */
internal class WeatherMapWatchface(
    context: Context,
    preferences: ApplicationPreferences,
    surfaceHolder: SurfaceHolder,
    watchState: WatchState,
    complicationSlotsManager: ComplicationSlotsManager,
    currentUserStyleRepository: CurrentUserStyleRepository,
    val preferencesRepository: PreferencesRepository,
    renderDispatcher: WatchFaceRenderDispatcher,
    val audioRepository: AlertPlayer,
    val mapPreferences: WeatherMapPreferences,
    val citiesRepository: CityRepository,
    val weatherRepository: WeatherRepository2,
    val mapPreferencesRepository: MapSettingsRepository2,
    val routesRepository: VelroTroRepository,
) : CanvasRenderer(
    context,
    preferences,
    surfaceHolder,
    watchState,
    complicationSlotsManager,
    currentUserStyleRepository,
    1,
    1000,
    true,
    renderDispatcher
) {
    /**
     * Creates the [WatchFaceRenderer] drawn by this watch face.
     */
    public override fun createWatchFaceView(shape: ShapeType): WatchFaceRenderer = MapWatchFace(
        context,
        screenBounds,
        shape,
        watchState,
        preferences,
        preferencesRepository,
        complicationSlotsManager,
        audioRepository,
        mapPreferences,
        citiesRepository,
        weatherRepository,
        mapPreferencesRepository,
        routesRepository,
    )

    override fun getInteractiveDelayMillis(): Long = 1000;

    override fun getWatchFaceId(): String = "WeatherMapWatchface"

    /**
     * Posts a [DataUpdateNeededEvent] when the watch is not interactive.
     */
    override fun onWatchFaceSettingChanged(colorStyle: Int) {
        // super runs first, so the base class has applied the new color style before any update
        // request goes out; colorStyle itself plays no part in the broadcast decision.
        super.onWatchFaceSettingChanged(colorStyle)
        // Comparing with == true makes a null value count as not ambient, so the broadcast is
        // skipped then as well.
        if (watchState.isAmbient.value == true) {
            // LocalBroadcastManager delivers the intent only to receivers registered with it
            // inside this app process.
            LocalBroadcastManager.getInstance(context).sendBroadcast(DataUpdateNeededEvent().createLaunchIntent())
        }
    }
}
