/*
 * Callback contract for a watch face widget. It receives settings, fitness data, a single weather
 * model or a list of them, location data, background and radar bitmaps with a message, radar
 * animation frame offsets, and time changes. The widget also reports its name through getName.
 */
package mobi.cylerix.instaweather.watchface.common.interfaces;

import android.graphics.Bitmap;
import android.text.format.Time;

import java.util.ArrayList;

import mobi.cylerix.instaweather.watchface.common.data.fitness.FitnessVO;
import mobi.cylerix.instaweather.watchface.common.model.LocationModel;
import mobi.cylerix.instaweather.watchface.common.model.WeatherModel;
import mobi.cylerix.instaweather.watchface.common.settings.SettingsVO;

public interface IAppWidget {
	void onUpdateWatchFaceSettings(SettingsVO settings);
	void onUpdateWatchFaceFitnessData(FitnessVO fitnessData);
	void onUpdateWatchFaceWeatherData(WeatherModel model);
    void onUpdateWatchFacePWSWeatherData(ArrayList<WeatherModel> array);
	void onUpdateWatchFaceLocationData(LocationModel model);
	void onUpdateWatchFaceBackground(Bitmap bitmapBackground, Bitmap bitmapRadar, String message);
	void onUpdateRadarAnimationFrame(int offsetMin);
	void onTimeChanged(Time time);
	String getName();
}
