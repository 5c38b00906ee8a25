/*
 * Draws a storm's past track and its forecast, then starts a map effect. The past track appears as
 * a line and as points whose clicks go through ForwardingCallback to onSelectDay. The forecast
 * appears as a patterned line and as points whose clicks go through a DataCallback that also holds
 * data. Each callback and the StormMapEffect is cached and rebuilt when its checked inputs change.
 * The effect is handed to qa.b_2.f with an empty key array.
 */
package app.weather.ui

import app.common.DataCallback
import app.common.ForwardingCallback
import app.places.PlaceListScreens
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.ITropicalWeatherData

class StormTrackContent(
    val data: ITropicalWeatherData,
    val colorIndex: Int,
    val onSelectDay: Function1<Any, Any>,
    scope: e8.d_2
) : Function2<Any, Any, Any> {
    /**
     * Stored as Y7.y_2 but cast back to e8.d_2 for StormMapEffect; the cast holds because the
     * constructor only accepts an e8.d_2.
     */
    val scope: Y7.y_2 = scope

    override fun invoke(p1: Any, p2: Any) : Any {

        val composer = p1 as O.r_2
        // Drawing is skipped, with only P() called, when the low two bits of p2 equal 2 and A()
        // returns true.
        if (((p2 as Number).toInt() and 3) == 2 && composer.A()) {
            composer.P()
        } else {

            PlaceListScreens.TrackLine(
                data.stormTrack,
                6, 0.0f,
                0L,
                null,
                composer,
                0, 28
            )

            val trackPoints = data.stormTrack
            // remembered callbacks, recreated when their inputs change
            composer.V(703281146)
            val trackChanged = composer.g(onSelectDay)
            var trackClick = composer.K()
            val empty = O.n_2.a
            if (trackChanged || trackClick == empty) {
                trackClick = ForwardingCallback(15, onSelectDay)
                composer.f0(trackClick)
            }
            val onTrackClick = trackClick as Function1<Any, Any>
            composer.r(false)
            PlaceListScreens.TrackPoints(
                trackPoints,
                colorIndex,
                0.6f,
                0.0f,
                0,
                onTrackClick,
                composer, 384, 24
            )

            PlaceListScreens.TrackLine(
                data.stormForecast,
                4,
                0.0f,
                h0.u_2.f,
                listOf<N4.m_2>(
                    N4.f_2(0, 16),
                    N4.f_2(1, 8)
                ), composer, 3072, 4
            )

            val forecastPoints = data.stormForecast
            val trackSize = data.stormTrack.size
            composer.V(703300089)
            // Checks data as well as onSelectDay because the DataCallback built below holds data.
            val forecastChanged = composer.g(onSelectDay) or composer.i(data)
            var forecastClick = composer.K()
            if (forecastChanged || forecastClick == empty) {
                forecastClick = DataCallback(onSelectDay, 10, data)
                composer.f0(forecastClick)
            }
            val onForecastClick = forecastClick as Function1<Any, Any>
            composer.r(false)
            // The track call passes 0 in this argument and the forecast call passes the track's
            // size, for example 7 for a seven-point track.
            PlaceListScreens.TrackPoints(
                forecastPoints,
                colorIndex,
                0.6f,
                0.0f, trackSize,
                onForecastClick, composer, 384, 8
            )

            val keys = arrayOf<Any>()
            composer.V(703305516)
            val effectChanged = composer.i(data) or composer.i(scope)
            var effect = composer.K()
            if (effectChanged || effect == empty) {
                effect = StormMapEffect(data, scope as e8.d_2, null)
                composer.f0(effect)
            }
            val mapEffect = effect as Function3<Any, Any, Any, Any>
            composer.r(false)
            qa.b_2.f(
                keys,
                mapEffect,
                composer, 0
            )
        }
        return Unit
    }
}
