/*
 * Supplies, on each call, a camera builder aimed at the location held by the weather data, at a
 * fixed zoom of 4 with no tilt or bearing.
 */
package app.weather.ui;

import com.google.android.gms.maps.model.CameraPosition;

import maps.CameraUpdateBuilder;
import functions.ActionCallback;
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.ITropicalWeatherData;

public final class CameraPositionProvider implements ActionCallback {
    public final ITropicalWeatherData weatherData;

    public CameraPositionProvider(ITropicalWeatherData iTropicalWeatherData) {
        this.weatherData = iTropicalWeatherData;
    }

    @Override
    public final Object invoke() {
        // Each call makes a new builder, so callers do not share one across calls.
        CameraUpdateBuilder cameraUpdateBuilder = new CameraUpdateBuilder();
        cameraUpdateBuilder.setPosition(new CameraPosition(this.weatherData.getLocation(), 4.0f, 0.0f, 0.0f));
        return cameraUpdateBuilder;
    }
}
