/*
 * Defines the contract for a watch face driven by the Wear watch-face engine. The engine drives it
 * with minute ticks, time changes and complication data keyed by the ids the face declares. It
 * also receives the same kinds of settings, background, weather, location, fitness, radar, battery
 * and peer updates as the application-hosted faces. Style, colour and chart changes carry a watch
 * face id, so a single call targets one face. Taps are checked first with onTapAllowed and then
 * handled by onTapCommand.
 */
package mobi.cylerix.instaweather.watchface.interfaces;

import android.graphics.Bitmap;
import android.support.wearable.complications.ComplicationData;
import android.text.format.Time;

import mobi.cylerix.instaweather.watchface.common.data.RadarDataVO;
import mobi.cylerix.instaweather.watchface.common.data.fitness.FitnessVO;
import mobi.cylerix.instaweather.watchface.common.model.LocationModel;
import mobi.cylerix.instaweather.watchface.common.model.WeatherModel;
import mobi.cylerix.instaweather.watchface.common.settings.SettingsVO;

public interface IWatchFace {

	String getName();
	boolean isPremiumWatchface();
	/**
	 * Lists the complication slot ids; each later onComplicationDataUpdate call arrives with one
	 * of these ids.
	 */
	int[] getComplicationsIds();

	void onTimeTick();
	void onTimeChanged(Time time);
	void onComplicationDataUpdate(int watchFaceComplicationId, ComplicationData complicationData);

	void onUpdateWatchFaceSettings(SettingsVO settingsVO);
	/**
	 * The third argument is a string named as a model here, where IApplicationWatchFace passes a
	 * timestamp in the same position.
	 */
	void onUpdateWatchFaceBackground(Bitmap materialBackgroundBitmap, Bitmap blurredMaterialBackgroundBitmap, String watchFaceModel);
	void onUpdateWatchFaceWeatherData(WeatherModel weatherModel);
	void onUpdateWatchFaceLocationData(LocationModel locationModel);
	void onUpdateMapDistance(float mapDistance);
	void onUpdateWatchFaceFitnessData(FitnessVO fitnessVO);
	void onUpdateWatchFaceHasRadarData(RadarDataVO radarDataVO);
	void onUpdateRadarAnimationFrame(int frameIndex);
	void onWatchFaceMessage(String message, boolean isErrorMessage);

	void onRefreshMobileBatteryStatus(float batteryPercentage);
	void onRefreshWearBatteryStatus(float batteryPercentage);
	void onPeerConnected();
	void onPeerDisconnected();

	void onPhotoBackgroundChanged();

	void onUpdateStyle(int style, String watchfaceId);
	/**
	 * Colours arrive as an array of packed ARGB ints, so one call can set several colours for the
	 * face named by the id.
	 */
	void onUpdateBackgroundColor(int[] backgroundArgbColor, String watchFaceId);
	void onUpdateChartDataType(String watchFaceId, String dataType);

	/**
	 * Both tap methods take pixel coordinates and return a boolean, letting the caller know
	 * whether the tap was accepted or consumed.
	 */
	boolean onTapCommand(int x, int y);
	boolean onTapAllowed(int x, int y);
}
