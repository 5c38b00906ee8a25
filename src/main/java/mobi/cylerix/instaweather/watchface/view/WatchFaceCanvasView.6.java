package mobi.cylerix.instaweather.watchface.view;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.graphics.Palette;
import android.text.format.Time;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import java.util.Calendar;
import mobi.cylerix.instaweather.watchface.common.data.fitness.FitnessVO;
import mobi.cylerix.instaweather.watchface.common.data.wunderground.HourlyForecastHourVO;
import mobi.cylerix.instaweather.watchface.common.data.wunderground.HourlyForecastVO;
import mobi.cylerix.instaweather.watchface.common.data.wunderground.LocationVO;
import mobi.cylerix.instaweather.watchface.common.data.wunderground.WundergroundWeatherVO;
import mobi.cylerix.instaweather.watchface.common.interfaces.IViewNeedToInvalidate;
import mobi.cylerix.instaweather.watchface.common.model.LocationModel;
import mobi.cylerix.instaweather.watchface.common.model.WeatherModel;
import mobi.cylerix.instaweather.watchface.common.settings.SettingsVO;
import mobi.cylerix.instaweather.watchface.common.widget.fitness.FitnessView;
import mobi.cylerix.instaweather.watchface.common.widget.radar.AnimatedRadarFrameView;
import mobi.cylerix.instaweather.watchface.common.widget.weather.DaysForecastWeatherView;
import mobi.cylerix.instaweather.watchface.common.widget.weather.HourlyWeatherView;
import mobi.cylerix.instaweather.watchface.interfaces.IHeartRateMonitor;
import mobi.cylerix.instaweather.watchface.interfaces.IWatchFace;
import mobi.cylerix.instaweather.watchface.settings.WearSettings;
import mobi.cylerix.instaweather.watchface.utils.WeatherBackgroundUtils;
import mobi.cylerix.instaweather.watchface.widget.battery.BatteryLevelView;
import mobi.cylerix.instaweather.watchface.widget.fitness.HeartRateMonitorView;
import mobi.cylerix.instaweather.watchface.widget.tap.TapLockView;

/**
 * Base for all watch-face layouts. Subclasses assign the protected views, and any view may stay
 * null when a layout lacks it, so every use is guarded.
 */
public abstract class WatchFaceCanvasView implements IViewNeedToInvalidate, IHeartRateMonitor, IWatchFace {

    protected TextView mWeatherTemperatureTextView;
    protected TextView mStationIdTextView;
    protected TextView mWindSpeedTextView;
    protected TextView mWatchfaceMessageTextView;
    protected TextView mRadarDataTimestampTextView;
    protected TextView mCityTextView;
    protected TextView mCityInAmbientTextView;
    protected ImageView mWeatherIconImageView;
    protected ImageView mWindDirIconImageView;
    protected Time mTime;
    protected Bitmap mRadarBitmap;
    protected Bitmap mRadarLowBitBitmap;

    protected BatteryLevelView mPhoneBatteryLevelView;
    protected BatteryLevelView mWearBatteryLevelView;

    protected HeartRateMonitorView mHeartRateMonitorView;

    protected AnimatedRadarFrameView mAnimatedRadarFrameView;

    protected FitnessView mFitnessView;

    protected boolean mIsWeatherDataDirty;
    protected boolean mIsLocationDataDirty;
    protected boolean mIsFitnessDataDirty;
    protected boolean mHasLocationData;
    protected boolean mHasWeatherData;

    protected WeatherModel mWeatherModel;
    protected LocationModel mLocationModel;
    protected FitnessVO mFitnessModel;

    protected TapLockView mTapLockView;
    protected ImageView mWindIndicatorImageView;

    protected float mWearBatteryStatus;
    protected float mPhoneBatteryStatus;

    protected int mWidth;
    protected int mHeight;

    protected boolean mIsInAmbientMode;
    protected boolean mIsInInteractiveMode;
    protected boolean mIsSetLowBitAmbient;
    protected boolean mIsSetBurnInProtection;

    protected boolean mIsRound;

    protected long mKeepRadarTimestampVisibleFor;
    protected int mRadarAnimationFrame;

    protected DaysForecastWeatherView mDaysForecastWeatherView;
    protected HourlyWeatherView mAmbientHourlyWeatherView;
    protected HourlyWeatherView mActiveHourlyWeatherView;

    protected ImageView mPremiumWatermarImageView;

    protected BitmapDrawable mMyLocationDrawable;
    protected BitmapDrawable mCustomLocationDrawable;

    protected SettingsVO mSettings;

    protected boolean mIsOfflineMode;

    protected boolean mIsWeatherBackgroundMode;
    protected boolean mIsPhotoBackgroundMode;
    protected String mWeatherBackgroundModeCondition;
    protected BitmapFactory.Options mWeatherBackgroundOptions;

    protected Bitmap mWeatherBackgroundBitmap;
    protected Bitmap mPhotoBackgroundBitmap;
    protected Bitmap mBackgroundBitmap;

    protected boolean mIsDestroyed;
    protected boolean mBackgroundCanGeneratePalette;

    protected boolean mCanUseHeartRateMonitor;
    protected boolean mCanUseSameActiveModeInAmbientMode;

    /**
     * Applies the current settings, display mode and data to every view, then clears the dirty
     * flags and requests a redraw. It is expected to run again after each mode, settings or data
     * change.
     */
    protected void setImageResources() {
        final boolean canShow10DaysForecastAmbient = mSettings.canShowForecastOnAmbient();
        final boolean canShow10DaysForecastInteractive = mSettings.canShowForecastOnActive();
        final boolean isHourlyForecastScreen = this instanceof HourlyForecastWatchFaceCanvasView;
        final boolean isWeatherForecastScreen = this instanceof WeatherForecastWatchFaceCanvasView;
        final boolean isActiveModeAmbient = isActiveModeInAmbientMode();

        setComplicationsOnAmbientModeChanged(mIsInAmbientMode);

        // The active-screen setting is only the default. The hourly screen forces the chart on and
        // the weather-forecast screen forces it off, and the second check wins if both apply.
        boolean canShow10DaysForecast = canShow10DaysForecastInteractive;
        if (isHourlyForecastScreen) {
            canShow10DaysForecast = true;
        }
        if (isWeatherForecastScreen) {
            canShow10DaysForecast = false;
        }

        if (hasHeartRateMonitorView()) {
            if (mCanUseHeartRateMonitor) {
                mHeartRateMonitorView.onAmbientModeChanged(mIsInAmbientMode);
                mHeartRateMonitorView.setVisibility(View.VISIBLE);
            } else {
                mHeartRateMonitorView.setVisibility(View.GONE);
            }
        }

        if (mCityTextView != null) {
            boolean isCurrentLocationFromSettings = false;
            String location = null;
            // A city from the location model wins and suppresses the weather-station city. A
            // country is only a fallback: it is replaced below whenever the weather data carries a
            // city.
            if (mHasLocationData && mLocationModel != null) {
                if (mLocationModel.hasCity()) {
                    location = mLocationModel.getCity();
                    isCurrentLocationFromSettings = true;
                } else if (mLocationModel.hasCountry()) {
                    location = mLocationModel.getCountry();
                }

                if (location != null) {
                    mCityTextView.setText(location);
                }
            }
            if (!isCurrentLocationFromSettings) {
                if (mWeatherModel != null) {
                    final WundergroundWeatherVO weatherVO = mWeatherModel.getWundergroundWeather();
                    if (weatherVO != null) {
                        final LocationVO locationVO = weatherVO.getLocation();
                        if (locationVO != null) {
                            location = locationVO.getCity();
                            if (location != null) {
                                mCityTextView.setText(location);
                            }
                        }
                    }
                }
            }
        }
        if (mCityInAmbientTextView != null) {
            if (mSettings.canShowLocationInAmbientMode()) {
                boolean isCurrentLocationFromSettings = false;
                String location = null;
                if (mHasLocationData && mLocationModel != null) {
                    if (mLocationModel.hasCity()) {
                        location = mLocationModel.getCity();
                        isCurrentLocationFromSettings = true;
                    } else if (mLocationModel.hasCountry()) {
                        location = mLocationModel.getCountry();
                    }

                    if (location != null) {
                        // The ambient label is always upper-cased.
                        mCityInAmbientTextView.setText(location.toUpperCase());
                    }
                }
                if (!isCurrentLocationFromSettings) {
                    if (mWeatherModel != null) {
                        final WundergroundWeatherVO weatherVO = mWeatherModel.getWundergroundWeather();
                        if (weatherVO != null) {
                            final LocationVO locationVO = weatherVO.getLocation();
                            if (locationVO != null) {
                                location = locationVO.getCity();
                                if (location != null) {
                                    mCityInAmbientTextView.setText(location.toUpperCase());
                                }
                            }
                        }
                    }
                }
                if (mCanUseSameActiveModeInAmbientMode) {
                    mCityInAmbientTextView.setVisibility(View.GONE);
                } else {
                    // setText above runs only for a non-null location, so the text may be left
                    // over from an earlier call. It is shown only in ambient mode and only when
                    // non-empty.
                    mCityInAmbientTextView.setVisibility(mIsInAmbientMode && mCityInAmbientTextView.getText().length() > 0 ? View.VISIBLE : View.GONE);
                }
                // The pin drawable is swapped only when location data is dirty and the label is
                // visible. Otherwise the label keeps whichever drawable it had before.
                if (mCityInAmbientTextView.getVisibility() == View.VISIBLE && mIsLocationDataDirty) {
                    if (mSettings.canUseCustomLocation()) {
                        mCityInAmbientTextView.setCompoundDrawablesWithIntrinsicBounds(mCustomLocationDrawable, null, null, null);
                    } else {
                        mCityInAmbientTextView.setCompoundDrawablesWithIntrinsicBounds(mMyLocationDrawable, null, null, null);
                    }
                }
            } else {
                mCityInAmbientTextView.setVisibility(View.GONE);
            }
        }

        // Text and icons are rebuilt only when new weather data has arrived. mWeatherModel is
        // expected to be non-null whenever mHasWeatherData is set.
        if (mHasWeatherData && mIsWeatherDataDirty) {
            if (mStationIdTextView != null) {
                mStationIdTextView.setText(mWeatherModel.getStationId());
            }
            if (mWeatherTemperatureTextView != null) {
                // The cast truncates toward zero, so 21.8 shows as 21 and -3.7 shows as -3. The
                // not-available check is made on the truncated value.
                final int temperature = (int) mWeatherModel.getTemperature(mSettings.isTemperatureUnitsMetric());
                if (WeatherModel.isValueNotAvailable(temperature)) {
                    mWeatherTemperatureTextView.setText(new StringBuilder().append("-\u00B0").append((mSettings.isTemperatureUnitsMetric() ? "C" : "F")).toString());
                } else {
                    mWeatherTemperatureTextView.setText(new StringBuilder().append(temperature).append("\u00B0").append((mSettings.isTemperatureUnitsMetric() ? "C" : "F")).toString());
                }
            }
            if(mWindSpeedTextView != null) {
                final String windSpeedUnit = mSettings.getWindSpeedUnit();
                final int windSpeed = mWeatherModel.getWindSpeed(windSpeedUnit);
                final int windGust = mWeatherModel.getWindGust(windSpeedUnit);
                // When wind speed is not available, the text is left as it was. The gust is shown
                // only when it exceeds the speed; speed 12 and gust 20 with unit "km/h" give
                // "12»20km/h".
                if (!WeatherModel.isValueNotAvailable(windSpeed)) {
                    if (WeatherModel.isValueNotAvailable(windGust)) {
                        mWindSpeedTextView.setText(windSpeed + windSpeedUnit);
                    } else if(windGust > windSpeed) {
                        mWindSpeedTextView.setText(windSpeed + "\u00BB" + windGust + windSpeedUnit);
                    } else {
                        mWindSpeedTextView.setText(windSpeed + windSpeedUnit);
                    }
                }
            }
            if (mWeatherIconImageView != null) {
                setWeatherIcon(mWeatherIconImageView, getIconSet(), mWeatherModel.getWeatherIcon());
            }
            if (mWindDirIconImageView != null) {
                setWindDirIcon(mWindDirIconImageView, getWindIconSet(), mWeatherModel.getWindDirFromWindDegrees());
            }
        }

        if (hasRadarLine()) {
            // Battery saving or the custom animated radar always stops the radar-line animation.
            // Otherwise it runs only while interactive, and only if a background bitmap exists;
            // without one the animation state is left untouched.
            if (mSettings.canSaveBatteryLife() || mSettings.canUseCustomAnimatedRadar()) {
                stopRadarAnimation();
            } else if (hasBackgroundBitmap()) {
                if (mIsInInteractiveMode) {
                    startRadarAnimation();
                } else {
                    stopRadarAnimation();
                }
            }
        }

        if (hasWindIndicator()) {
            if (mWeatherModel != null && mSettings.canShowWindIndicator()) {
                if (isActiveModeAmbient) {
                    mWindIndicatorImageView.setVisibility(View.VISIBLE);
                } else {
                    mWindIndicatorImageView.setVisibility(mIsInInteractiveMode ? View.VISIBLE : View.GONE);
                }

                final WundergroundWeatherVO wundergroundWeatherVO = mWeatherModel.getWundergroundWeather();

                if (wundergroundWeatherVO != null && !wundergroundWeatherVO.hasErrors()) {
                    final HourlyForecastVO hourlyForecastVO = wundergroundWeatherVO.getHourlyForecast();
                    if (hourlyForecastVO != null && hourlyForecastVO.hasForecast()) {
                        // toMillis(true) lets Time work out daylight saving itself when
                        // converting, so the hour lookup uses the face's current wall-clock time.
                        final Calendar calendar = Calendar.getInstance();
                        calendar.setTimeInMillis(mTime.toMillis(true));

                        final HourlyForecastHourVO hourlyForecastHourVO = hourlyForecastVO.getForecastForHour(calendar);
                        HourlyForecastHourVO forecast;
                        // When no entry matches the current hour, the first hourly entry is used.
                        // get(0) relies on hasForecast() meaning the list is non-empty, since an
                        // empty list would throw here.
                        if (hourlyForecastHourVO == null) {
                            forecast = hourlyForecastVO.getForecast().get(0);
                        } else {
                            forecast = hourlyForecastHourVO;
                        }
                        if (forecast != null) {
                            int degrees = forecast.getWdirDegrees();
                            // The wind-bar type takes the reported direction as is; every other
                            // type turns it by 180 degrees. The sum is not wrapped, so 270 becomes
                            // 450.
                            degrees += mSettings.isWindIndicatorType_WindBar() ? 0 : 180;

                            // The knot value is truncated to an int before it is passed on.
                            startWindAnimation(degrees, forecast.getWspdMetric(), (int) forecast.getWindKts());
                        }
                    }
                }
            } else {
                mWindIndicatorImageView.setVisibility(View.GONE);
            }
        }

        if (mHeartRateMonitorView != null) {
            mHeartRateMonitorView.isTextAntiAliased(isTextAntiAliased());
        }
        if (mPhoneBatteryLevelView != null) {
            mPhoneBatteryLevelView.isTextAntiAliased(isTextAntiAliased());
        }
        if (mWearBatteryLevelView != null) {
            mWearBatteryLevelView.isTextAntiAliased(isTextAntiAliased());
        }

        if (mAmbientHourlyWeatherView != null) {
            mAmbientHourlyWeatherView.setIsInAmbientMode(true);
            mAmbientHourlyWeatherView.setSettings(mSettings);

            mAmbientHourlyWeatherView.isTextAntiAliased(isTextAntiAliased());

            if (isActiveModeAmbient || mIsInAmbientMode) {
                mAmbientHourlyWeatherView.setSpecialScreen(mIsSetLowBitAmbient, mIsSetBurnInProtection);
            } else {
                mAmbientHourlyWeatherView.setSpecialScreen(false, false);
            }

            // The data provider is replaced only on dirty weather data, so a clean pass keeps the
            // model already held by the view.
            if (canShow10DaysForecastAmbient && mIsWeatherDataDirty) {
                mAmbientHourlyWeatherView.setIsOfflineMode(mIsOfflineMode);
                mAmbientHourlyWeatherView.setDataProvider(mWeatherModel);
            }

            // The ambient chart type and style 1 are applied only while actually in ambient mode.
            // When the active layout is kept in ambient, this view is hidden because the active
            // chart shows instead.
            if (canShow10DaysForecastAmbient && mAmbientHourlyWeatherView.hasHourlyForecast()) {
                if (mIsInAmbientMode) {
                    mAmbientHourlyWeatherView.setChartType(mSettings.getAmbientScreenTopForecastChartType(), mSettings.getAmbientScreenBottomForecastChartType());
                    mAmbientHourlyWeatherView.setStyle(1);
                }
                if (isActiveModeAmbient) {
                    mAmbientHourlyWeatherView.setVisibility(View.GONE);
                } else {
                    mAmbientHourlyWeatherView.setVisibility(mIsInAmbientMode ? View.VISIBLE : View.GONE);
                }
            } else {
                mAmbientHourlyWeatherView.setVisibility(View.GONE);
            }
        }
        if (mActiveHourlyWeatherView != null) {
            mActiveHourlyWeatherView.setIsInAmbientMode(false);
            mActiveHourlyWeatherView.setIsActiveModeInAmbientMode(isActiveModeAmbient);

            // The low-bit and burn-in flags reach the chart only when the screen is dimmed.
            // Otherwise both are reset to false so interactive drawing is unaffected.
            if (isActiveModeAmbient || mIsInAmbientMode) {
                mActiveHourlyWeatherView.setSpecialScreen(mIsSetLowBitAmbient, mIsSetBurnInProtection);
            } else {
                mActiveHourlyWeatherView.setSpecialScreen(false, false);
            }

            mActiveHourlyWeatherView.setSettings(mSettings);
            if (canShow10DaysForecast && mIsWeatherDataDirty) {
                mActiveHourlyWeatherView.setIsOfflineMode(mIsOfflineMode);
                mActiveHourlyWeatherView.setDataProvider(mWeatherModel);
            }
            if (canShow10DaysForecast && mActiveHourlyWeatherView.hasHourlyForecast()) {
                if (mIsInInteractiveMode) {
                    mActiveHourlyWeatherView.setChartType(mSettings.getActiveScreenTopForecastChartType(), mSettings.getActiveScreenBottomForecastChartType());
                } else if (isActiveModeAmbient) {
                    mActiveHourlyWeatherView.setChartType(mSettings.getAmbientScreenTopForecastChartType(), mSettings.getAmbientScreenBottomForecastChartType());
                }
                // Chart style is chosen by subclass: 2 for the radar face, 4 for the hourly face,
                // and 3 for all others.
                int style = 3;
                if (this instanceof WeatherRadarWatchFaceCanvasView) {
                    style = 2;
                } else if (isHourlyForecastScreen) {
                    style = 4;
                }
                mActiveHourlyWeatherView.setStyle(style);
                if (isActiveModeAmbient) {
                    mActiveHourlyWeatherView.setVisibility(View.VISIBLE);
                } else {
                    mActiveHourlyWeatherView.setVisibility(mIsInInteractiveMode ? View.VISIBLE : View.GONE);
                }
            } else {
                mActiveHourlyWeatherView.setVisibility(View.GONE);
            }
        }

        if (mDaysForecastWeatherView != null) {
            mDaysForecastWeatherView.setSettings(mSettings);

            if (mIsWeatherDataDirty) {
                mDaysForecastWeatherView.setDataProvider(mWeatherModel);
            }
            if (mDaysForecastWeatherView.hasForecast10Days()) {
                if (isActiveModeAmbient) {
                    mDaysForecastWeatherView.setVisibility(View.VISIBLE);
                } else {
                    mDaysForecastWeatherView.setVisibility(mIsInInteractiveMode ? View.VISIBLE : View.GONE);
                }
            } else {
                mDaysForecastWeatherView.setVisibility(View.GONE);
            }
        }

        if (mWearBatteryLevelView != null) {
            if (mIsInInteractiveMode || isActiveModeAmbient) {
                if (mSettings.canShowBatteryLevelOnActiveScreen()) {
                    mWearBatteryLevelView.canShowNumericValue(mSettings.canShowNumericBatteryLevel());
                    mWearBatteryLevelView.setVisibility(View.VISIBLE);

                    // The stored level is pushed again so the view redraws with the numeric flag
                    // just set.
                    onRefreshWearBatteryStatus(mWearBatteryStatus);
                } else {
                    mWearBatteryLevelView.setVisibility(View.GONE);
                }
            } else {
                if (mSettings.canShowBatteryLevelOnAmbientScreen()) {
                    mWearBatteryLevelView.canShowNumericValue(mSettings.canShowNumericBatteryLevel());
                    mWearBatteryLevelView.setVisibility(View.VISIBLE);

                    onRefreshWearBatteryStatus(mWearBatteryStatus);
                } else {
                    mWearBatteryLevelView.setVisibility(View.GONE);
                }
            }
        }

        if (mPhoneBatteryLevelView != null) {
            if (mIsInInteractiveMode || isActiveModeAmbient) {
                if (mSettings.canShowPhoneBatteryLevelOnActiveScreen()) {
                    mPhoneBatteryLevelView.canShowNumericValue(mSettings.canShowNumericBatteryLevel());
                    mPhoneBatteryLevelView.setVisibility(View.VISIBLE);

                    onRefreshMobileBatteryStatus(mPhoneBatteryStatus);
                } else {
                    mPhoneBatteryLevelView.setVisibility(View.GONE);
                }
            } else {
                if (mSettings.canShowPhoneBatteryLevelOnAmbientScreen()) {
                    mPhoneBatteryLevelView.canShowNumericValue(mSettings.canShowNumericBatteryLevel());
                    mPhoneBatteryLevelView.setVisibility(View.VISIBLE);

                    onRefreshMobileBatteryStatus(mPhoneBatteryStatus);
                } else {
                    mPhoneBatteryLevelView.setVisibility(View.GONE);
                }
            }
        }

        if (mWatchfaceMessageTextView != null) {
            final boolean hasText = mWatchfaceMessageTextView.getText().length() > 0;
            if (hasText) {
                mWatchfaceMessageTextView.setVisibility(mIsInInteractiveMode && hasText ? View.VISIBLE : View.GONE);
            } else {
                mWatchfaceMessageTextView.setVisibility(View.GONE);
            }
        }

        if (mRadarDataTimestampTextView != null) {
            if (mSettings.canShowDataUpdatedMessage()) {
                final boolean hasText = mRadarDataTimestampTextView.getText().length() > 0;
                if (hasText) {
                    mRadarDataTimestampTextView.setVisibility(mIsInInteractiveMode && hasText ? View.VISIBLE : View.GONE);
                } else {
                    mRadarDataTimestampTextView.setVisibility(View.GONE);
                }

                // Each call while the timestamp is visible posts another delayed hide, and earlier
                // posts are not cancelled. The first one to fire hides the text
                // mKeepRadarTimestampVisibleFor milliseconds after it was posted.
                if (hasText && mRadarDataTimestampTextView.getVisibility() == View.VISIBLE) {
                    postOnUiThreadDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mRadarDataTimestampTextView.setVisibility(View.GONE);
                            needToInvalidate();
                        }
                    }, mKeepRadarTimestampVisibleFor);
                }
            } else {
                mRadarDataTimestampTextView.setVisibility(View.GONE);
            }
        }

        if (mAnimatedRadarFrameView != null) {
            if (mSettings.canUseCustomAnimatedRadar()) {
                if (mIsInInteractiveMode) {
                    if (canUseAnimatedRadarOnInteractiveScreen()) {
                        mAnimatedRadarFrameView.setVisibility(View.VISIBLE);
                        mAnimatedRadarFrameView.setAnimationFrame(mRadarAnimationFrame);
                    } else {
                        mAnimatedRadarFrameView.setVisibility(View.GONE);
                    }
                } else {
                    mAnimatedRadarFrameView.setVisibility(View.GONE);
                }
            } else {
                mAnimatedRadarFrameView.setVisibility(View.GONE);
            }
        }

        if (mStationIdTextView != null) {
            if (mSettings.canShowWeatherStationId()) {
                if (mCanUseSameActiveModeInAmbientMode) {
                    mStationIdTextView.setVisibility(View.GONE);
                } else {
                    // The station id is an ambient-only label: it is hidden while interactive, and
                    // always hidden when the active layout is kept in ambient.
                    mStationIdTextView.setVisibility(mIsInInteractiveMode ? View.GONE : View.VISIBLE);
                }
            } else {
                mStationIdTextView.setVisibility(View.GONE);
            }
        }

        if (mFitnessView != null) {
            if (mSettings.isFitEnabled()) {
                final boolean canShowActive = mSettings.canShowGoogleFitOnActiveScreen();
                final boolean canShowAmbient = mSettings.canShowGoogleFitOnAmbientScreen();

                mFitnessView.setSettings(mSettings);
                mFitnessView.onAmbientModeChanged(mIsInAmbientMode);
                if (mFitnessModel != null) {
                    if (mIsFitnessDataDirty) {
                        mFitnessView.setDataProvider(mFitnessModel);
                    }
                }

                // Visibility rules depend on the face. The daily-fit face always shows the view
                // when interactive. The fit-graph face shows it only in ambient, and not when the
                // active layout is kept. Other faces follow the separate active and ambient
                // settings.
                final boolean isDailyFitScreen = this instanceof DailyFitWatchFaceCanvasView;
                final boolean isFitGraphScreen = this instanceof FitGraphWatchFaceCanvasView;
                if (isDailyFitScreen) {
                    if (mIsInAmbientMode) {
                        mFitnessView.setVisibility(canShowAmbient ? View.VISIBLE : View.GONE);
                    } else {
                        mFitnessView.setVisibility(View.VISIBLE);
                    }
                } else if (isFitGraphScreen) {
                    if (mIsInAmbientMode) {
                        if (isActiveModeAmbient) {
                            mFitnessView.setVisibility(View.GONE);
                        } else {
                            mFitnessView.setVisibility(canShowAmbient ? View.VISIBLE : View.GONE);
                        }
                    } else {
                        mFitnessView.setVisibility(View.GONE);
                    }
                } else {
                    if (mIsInAmbientMode) {
                        mFitnessView.setVisibility(canShowAmbient ? View.VISIBLE : View.GONE);
                    } else {
                        mFitnessView.setVisibility(canShowActive ? View.VISIBLE : View.GONE);
                    }
                }
            } else {
                mFitnessView.setVisibility(View.GONE);
            }
        }

        if (mIsInAmbientMode) {
            if (!mSettings.canUseDigitalClockOnAmbientMode()) {
                if (getAmbientAnalogClockHourImageView() != null) {
                    getAmbientAnalogClockHourImageView().setVisibility(View.VISIBLE);
                }
                if (getAmbientAnalogClockMinuteImageView() != null) {
                    getAmbientAnalogClockMinuteImageView().setVisibility(View.VISIBLE);
                }
            } else {
                if (getAmbientAnalogClockHourImageView() != null) {
                    getAmbientAnalogClockHourImageView().setVisibility(View.GONE);
                }
                if (getAmbientAnalogClockMinuteImageView() != null) {
                    getAmbientAnalogClockMinuteImageView().setVisibility(View.GONE);
                }
            }
        } else {
            if (getAmbientAnalogClockHourImageView() != null) {
                getAmbientAnalogClockHourImageView().setVisibility(View.GONE);
            }
            if ( getAmbientAnalogClockMinuteImageView() != null) {
                getAmbientAnalogClockMinuteImageView().setVisibility(View.GONE);
            }
        }

        // The watermark is touched only for premium faces without a subscription. It stays hidden
        // during an unfinished free trial and shows only while interactive.
        if (isPremiumWatchface() && !mSettings.hasSubscription()) {
            if (mPremiumWatermarImageView != null) {
                if (!isFreeTrialWatchface()) {
                    mPremiumWatermarImageView.setVisibility(mIsInInteractiveMode ? View.VISIBLE : View.GONE);
                } else if (WearSettings.isFreeTrialFinished(getName())) {
                    mPremiumWatermarImageView.setVisibility(mIsInInteractiveMode ? View.VISIBLE : View.GONE);
                } else {
                    mPremiumWatermarImageView.setVisibility(View.GONE);
                }
            }
        }

        if (mIsInInteractiveMode) {
            if (mTapLockView != null) {
                if (hasTapLockView()) {
                    mTapLockView.setVisibility(View.VISIBLE);
                } else {
                    mTapLockView.setVisibility(View.GONE);
                }
            }
            if (mIsWeatherBackgroundMode) {
                if (mWeatherModel != null) {
                    final String currentCondition = mWeatherModel.getWeatherIcon();
                    // The background is reloaded only when the weather icon changes, so a steady
                    // condition reuses the cached bitmap. A null icon never matches, because the
                    // stored condition is then null too, so it reloads on every call.
                    if (mWeatherBackgroundModeCondition == null || !mWeatherBackgroundModeCondition.equals(currentCondition)) {
                        mWeatherBackgroundModeCondition = currentCondition;
                        if (mWeatherBackgroundOptions == null) {
                            mWeatherBackgroundOptions = new BitmapFactory.Options();
                            // RGB_565 stores 2 bytes per pixel instead of the 4 of ARGB_8888, and
                            // it has no alpha channel. A 400x400 background therefore takes
                            // 320,000 bytes instead of 640,000. Dithering is turned on to soften
                            // the banding the fewer colours cause.
                            mWeatherBackgroundOptions.inPreferredConfig = Bitmap.Config.RGB_565;
                            mWeatherBackgroundOptions.inDither = true;
                        }
                        final int id = WeatherBackgroundUtils.getWeatherBackgroundImageResource(currentCondition);
                        mWeatherBackgroundBitmap = getScaledBitmapFromResource(id, mWidth, mHeight, mWeatherBackgroundOptions);
                        if (mBackgroundCanGeneratePalette && mWeatherBackgroundBitmap != null) {
                            Palette.Builder builder = new Palette.Builder(mWeatherBackgroundBitmap);
                            builder.maximumColorCount(16);
                            // The palette is built off the calling thread. The callback checks
                            // mIsDestroyed so onPaletteGenerated never runs for a face that has
                            // already been torn down.
                            builder.generate(new Palette.PaletteAsyncListener() {
                                @Override
                                public void onGenerated(Palette palette) {
                                    if (!mIsDestroyed) {
                                        onPaletteGenerated(palette);
                                    }
                                }
                            });
                        }
                    }
                }
                if (mIsInInteractiveMode) {
                    setBackgroundImageVisibility(View.VISIBLE);
                    setBackgroundImage(mWeatherBackgroundBitmap);
                }
            } else if(mIsPhotoBackgroundMode) {
                if (mIsInInteractiveMode) {
                    // The photo is loaded on first use, when no bitmap is cached yet.
                    if (mPhotoBackgroundBitmap == null) {
                        setPhotoBackgroundMode();
                    }
                    setBackgroundImageVisibility(View.VISIBLE);
                    setBackgroundImage(mPhotoBackgroundBitmap);
                }
            } else {
                // Leaving both background modes drops the cached bitmaps and the condition.
                // Re-entering weather mode then always reloads the image.
                mPhotoBackgroundBitmap = null;
                mWeatherBackgroundBitmap = null;
                mWeatherBackgroundModeCondition = null;

                if (hasBackgroundBitmap()) {
                    setBackgroundImageVisibility(View.VISIBLE);
                    setBackgroundImage(mBackgroundBitmap);
                }
            }
            setCityTextViewVisibility();
            if (!mIsRound) {
                prepareSquareActiveView();
            } else {
                prepareRoundActiveView();
            }
        } else {
            if (mTapLockView != null) {
                if (hasTapLockView()) {
                    mTapLockView.setVisibility(View.GONE);
                }
            }

            if (hasRadarBitmap()) {
                if (canShowRadarInDimmedScreen()) {
                    setBackgroundImageVisibility(View.VISIBLE);
                    // On low-bit ambient screens the low-bit radar image is preferred when one
                    // exists; otherwise the full radar image is used.
                    if (mRadarLowBitBitmap != null) {
                        setBackgroundImage(!mIsSetLowBitAmbient ? mRadarBitmap : mRadarLowBitBitmap);
                    } else {
                        setBackgroundImage(mRadarBitmap);
                    }
                } else {
                    setBackgroundImageVisibility(View.GONE);
                }
            } else {
                setBackgroundImageVisibility(View.GONE);
            }
            setCityTextViewVisibility();
            if (!mIsRound) {
                // When the active layout is kept in ambient, the active preparation runs on the
                // dimmed screen too.
                if (mCanUseSameActiveModeInAmbientMode) {
                    prepareSquareActiveView();
                } else {
                    prepareSquareAmbientView();
                }
            } else {
                if (mCanUseSameActiveModeInAmbientMode) {
                    prepareRoundActiveView();
                } else {
                    prepareRoundAmbientView();
                }
            }
        }

        // The dirty flags are cleared only after every block above has read them. Views whose data
        // provider was skipped this pass keep their previous model until the next dirty update.
        mIsLocationDataDirty = false;
        mIsWeatherDataDirty = false;
        mIsFitnessDataDirty = false;

        // Layout and visibility changed above, so the face must be redrawn.
        needToInvalidate();
    }

}
