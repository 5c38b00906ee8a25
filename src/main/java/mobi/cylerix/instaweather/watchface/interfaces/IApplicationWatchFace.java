/*
 * Defines the contract between a watch face view and the code hosting it. The host gives it the
 * Android context, handler and resources, then calls its lifecycle steps: create the canvas with
 * card margins, attach, and detach. While it runs, the host pushes time, activity state, weather,
 * location, fitness, radar, settings, battery and peer-connection updates into it. The face
 * reports back through the listener set with setListener.
 */
package mobi.cylerix.instaweather.watchface.interfaces;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Handler;

import java.util.Calendar;

import mobi.cylerix.instaweather.watchface.common.data.RadarDataVO;
import mobi.cylerix.instaweather.watchface.common.data.fitness.FitnessVO;
import mobi.cylerix.instaweather.watchface.common.interfaces.IWatchFaceListener;
import mobi.cylerix.instaweather.watchface.common.model.LocationModel;
import mobi.cylerix.instaweather.watchface.common.model.WeatherModel;
import mobi.cylerix.instaweather.watchface.common.settings.SettingsVO;

public interface IApplicationWatchFace {

	Context getContext();
	Handler getHandler();
	Resources getResources();

	String getName();
	boolean isPremiumWatchFace();
	boolean canShowPleaseWaitMessageAtStart();

	/**
	 * Builds the drawing surface; the three values are the top, bottom and side margins of the
	 * card area, in whatever units the host measures.
	 */
	void onCreateWatchFaceCanvasView(int cardMarginTop, int cardMarginBottom, int cardMarginSide);

	void onAttachedToWindow();
	void onDetachedFromWindow();

	/**
	 * Despite the "is" prefix, this and isStandaloneApp take a boolean and return nothing, so they
	 * tell the face a fact rather than ask it.
	 */
	void isRoundWearDevice(boolean isRoundWearDevice);
	void isStandaloneApp(boolean isStandaloneApp);
	void onTimeChanged(Calendar calendar);
	void onActiveStateChanged(boolean isActive);

	/**
	 * Takes the plain and the blurred background bitmaps together, plus a timestamp string for
	 * that pair.
	 */
	void onUpdateWatchFaceBackground(Bitmap materialBackground, Bitmap blurredMaterialBackground, String timestamp);
	void onUpdateWatchFaceWeatherData(WeatherModel weatherModel);
	void onUpdateWatchFaceLocationData(LocationModel locationModel);
	void onUpdateMapDistance(float mapDistance);
	void onUpdateWatchFaceFitnessData(FitnessVO fitnessVO);
	void onUpdateWatchFaceHasRadarData(RadarDataVO radarDataVO);
	/**
	 * Selects one frame of the radar animation by index; the radar data itself arrives through
	 * onUpdateWatchFaceHasRadarData.
	 */
	void onUpdateRadarAnimationFrame(int frameIndex);
	void onWatchFaceMessage(String message, boolean isErrorMessage);

	void onUpdateWatchFaceSettings(SettingsVO settingsVO);

	void onRefreshMobileBatteryStatus(float batteryPercentage);
	void onRefreshWearBatteryStatus(float batteryPercentage);
	void onPeerConnected();
	void onPeerDisconnected();

	void onRefreshComplete();
	void onPhotoBackgroundChanged();
	void setInsetBottom(int insetBottom);
	/**
	 * The face answers this query itself, so the host can ask it how seconds are handled while the
	 * screen is dimmed.
	 */
	boolean handleSecondsInDimMode();

	void setListener(IWatchFaceListener listener);
}
