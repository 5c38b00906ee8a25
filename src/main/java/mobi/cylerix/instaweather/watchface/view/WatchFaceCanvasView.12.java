package mobi.cylerix.instaweather.watchface.view;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.wearable.complications.ComplicationData;
import android.support.wearable.complications.ComplicationHelperActivity;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import mobi.cylerix.instaweather.watchface.R;
import mobi.cylerix.instaweather.watchface.common.interfaces.IViewNeedToInvalidate;
import mobi.cylerix.instaweather.watchface.common.settings.SettingsVO;
import mobi.cylerix.instaweather.watchface.common.utils.VectorDrawableUtils;
import mobi.cylerix.instaweather.watchface.interfaces.IHeartRateMonitor;
import mobi.cylerix.instaweather.watchface.interfaces.IWatchFace;
import mobi.cylerix.instaweather.watchface.services.WearWorkerIntentService;
import mobi.cylerix.instaweather.watchface.services.watchface.AnalogWeatherWatchFaceService;
import mobi.cylerix.instaweather.watchface.services.watchface.BarChartForecastWatchFaceService;
import mobi.cylerix.instaweather.watchface.services.watchface.ClassicWatchFaceService;
import mobi.cylerix.instaweather.watchface.services.watchface.DailyFitWatchFaceService;
import mobi.cylerix.instaweather.watchface.services.watchface.DigitalWatchFaceService;
import mobi.cylerix.instaweather.watchface.services.watchface.FitGraphWatchFaceService;
import mobi.cylerix.instaweather.watchface.services.watchface.HourlyForecastWatchFaceService;
import mobi.cylerix.instaweather.watchface.services.watchface.InstaWeatherWatchFaceService;
import mobi.cylerix.instaweather.watchface.services.watchface.LCDWeatherWatchFaceService;
import mobi.cylerix.instaweather.watchface.services.watchface.MeteogramWatchFaceService;
import mobi.cylerix.instaweather.watchface.services.watchface.WeatherForecastWatchFaceService;
import mobi.cylerix.instaweather.watchface.services.watchface.WeatherMapWatchFaceService;
import mobi.cylerix.instaweather.watchface.services.watchface.WeatherRadarWatchFaceService;
import mobi.cylerix.instaweather.watchface.settings.WearSettings;
import mobi.cylerix.instaweather.watchface.utils.HeartRateMonitor;
import mobi.cylerix.instaweather.watchface.widget.complications.ComplicationView;
import mobi.cylerix.instaweather.watchface.widget.fitness.HeartRateMonitorView;
import mobi.cylerix.instaweather.watchface.widget.tap.TapLockView;

/**
 * This is the base for the canvas-drawn faces. It keeps the shared heart rate, ambient visibility,
 * tap lock and complication handling. Complication views and data are both kept in sparse arrays
 * keyed by complication id.
 */
public abstract class WatchFaceCanvasView implements IViewNeedToInvalidate, IHeartRateMonitor, IWatchFace {

    private int mComplicationViewIndex = 0;
    protected boolean mIsTapLocked;
    protected boolean mIsInAmbientMode;
    protected boolean mIsInInteractiveMode;
    protected boolean mIsSetLowBitAmbient;
    protected boolean mCanUseSameActiveModeInAmbientMode;
    protected SettingsVO mSettings;
    protected TapLockView mTapLockView;
    protected boolean mHasHeartRateSensor;
    protected boolean mCanUseHeartRateMonitor;
    protected boolean mIsHeartRateMeasuringStarted;
    protected boolean mIsHeartRateSportModeMeasuringStarted;
    protected HeartRateMonitor mHeartRateMonitor;
    protected TextView mCityTextView;
    protected HeartRateMonitorView mHeartRateMonitorView;
    protected SparseArray<ComplicationView> mComplicationViewSparseArray;
    protected SparseArray<ComplicationData> mComplicationDataSparseArray;

    /**
     * This does nothing without a sensor or a context. Delayed measuring is stopped before the
     * monitor is released. The monitor is then nulled, so both start methods do nothing until a
     * new monitor is assigned.
     */
    protected void releaseHeartRateMonitor() {
        if (mHasHeartRateSensor && getContext() != null) {
            stopDelayedHeartRateMeasuring();
            if (mHeartRateMonitor != null) {
                mHeartRateMonitor.release();
            }
            mIsHeartRateMeasuringStarted = false;
            mIsHeartRateSportModeMeasuringStarted = false;
            mHeartRateMonitor = null;
        }
    }

    protected void startHeartRateContinuousMeasuring() {
        // Without the body sensors permission this call only asks for it and leaves the flag
        // unset, so a later call tries again. Once started, the flag blocks a second start until
        // stopHeartRateMeasuring or releaseHeartRateMonitor clears it, even if the start returned
        // false.
        if (mHasHeartRateSensor && mCanUseHeartRateMonitor && mHeartRateMonitor != null && !mIsHeartRateSportModeMeasuringStarted) {
            if (!mHeartRateMonitor.hasBodySensorsPermissionGranted()) {
                mHeartRateMonitor.requestBodySensorsPermission();
            } else {
                mIsHeartRateSportModeMeasuringStarted = true;
                mHeartRateMonitor.setMeasureInterval(mSettings.getCustomHeartRateMeasureInterval());
                boolean startResult = mHeartRateMonitor.startHeartRateContinuousMeasuring();
                if (hasHeartRateMonitorView()) {
                    if (startResult) {
                        mHeartRateMonitorView.setMeasureStartedState();
                    } else {
                        mHeartRateMonitorView.setMeasureAbortedState();
                    }
                }
            }
        }
    }

    protected void startHeartRateMeasuring() {
        // This follows the same permission and flag rules as the continuous variant, but uses its
        // own flag, so both kinds of measuring can be started independently.
        if (mHasHeartRateSensor && mCanUseHeartRateMonitor && mHeartRateMonitor != null && !mIsHeartRateMeasuringStarted) {
            if (!mHeartRateMonitor.hasBodySensorsPermissionGranted()) {
                mHeartRateMonitor.requestBodySensorsPermission();
            } else {
                mIsHeartRateMeasuringStarted = true;
                mHeartRateMonitor.setMeasureInterval(mSettings.getCustomHeartRateMeasureInterval());
                boolean startResult = mHeartRateMonitor.startHeartRateMeasuring();
                if (hasHeartRateMonitorView()) {
                    if (startResult) {
                        mHeartRateMonitorView.setMeasureStartedState();
                    } else {
                        mHeartRateMonitorView.setMeasureAbortedState();
                    }
                }
            }
        }
    }

    protected boolean isHeartRateMeasuringStoped() {
        // A device without a heart rate sensor always counts as stopped.
        return !mHasHeartRateSensor || (!mIsHeartRateMeasuringStarted && !mIsHeartRateSportModeMeasuringStarted);
    }

    protected void stopHeartRateMeasuring() {
        if (mHasHeartRateSensor) {
            mIsHeartRateMeasuringStarted = false;
            mIsHeartRateSportModeMeasuringStarted = false;
            if (mHeartRateMonitor != null) {
                mHeartRateMonitor.stopHeartRateMeasuring();
            }
        }
    }

    @Override
    public void onHeartRateChanged(int value, int accuracy) {
        if (hasHeartRateMonitorView() && mCanUseHeartRateMonitor) {
            mHeartRateMonitorView.setAccuracy(accuracy);
            mHeartRateMonitorView.setValue(value);
        }
    }

    @Override
    public void onHeartRateContinuousMeasureCompleted() {
        onHeartRateStopMeasureEvent();
        insertHeartRateData();
    }

    @Override
    public void onHeartRateMeasureCompleted() {
        // The flags are cleared before the view state changes and the history is sent, so a new
        // measurement can start from within these steps.
        stopHeartRateMeasuring();
        if (hasHeartRateMonitorView()) {
            mHeartRateMonitorView.setMeasureCompleteState();
        }
        insertHeartRateData();
    }

    @Override
    public void onHeartRateMeasureAborted() {
        stopHeartRateMeasuring();
        if (hasHeartRateMonitorView()) {
            mHeartRateMonitorView.setMeasureAbortedState();
        }
        insertHeartRateData();
    }

    private void insertHeartRateData() {
        // Only a non-empty history is sent. The action and extra strings must match the ones
        // WearWorkerIntentService reads.
        if (mSettings != null && mSettings.canInsertHeartRateData()) {
            byte[] heartRateData = getHeartMonitorHistory();
            if (heartRateData != null && heartRateData.length > 0) {
                Context context = getContext();
                Intent intent = new Intent(context, WearWorkerIntentService.class);
                intent.setAction("INTENT_ACTION_INSERT_HEART_RATE_DATA");
                intent.putExtra("INTENT_EXTRA_HEART_RATE_DATA", heartRateData);
                context.startService(intent);
            }
        }
    }

    protected boolean isActiveModeInAmbientMode() {
        return mCanUseSameActiveModeInAmbientMode && mIsInAmbientMode;
    }

    protected boolean hasRadarInAmbientScreen() {
        return mSettings != null ? mSettings.canShowRadarInDimmedScreen() : false;
    }

    protected boolean canShowRadarInDimmedScreen() {
        // Unlike hasRadarInAmbientScreen, this also requires the radar type to be "radar_rain" or
        // unset. Any other type turns it off.
        boolean result = false;
        if (mSettings != null) {
            result = mSettings.canShowRadarInDimmedScreen();
            if (result) {
                String radarType = mSettings.getRadarType();
                if (radarType != null && !radarType.equals("radar_rain")) {
                    result = false;
                }
            }
        }
        return result;
    }

    protected int getAmbientTextColor() {
        final int result;
        // The low-bit ambient color wins over the radar color.
        if (mIsSetLowBitAmbient) {
            result = -6710887;
        } else if (hasRadarInAmbientScreen()) {
            result = -3355444;
        } else {
            result = -8421505;
        }
        return result;
    }

    protected boolean isWeatherForecastVisible() {
        boolean result = true;
        // Outside the case where the active layout is reused in ambient mode, this is always
        // visible. Inside that case mSettings must be non-null.
        if (isActiveModeInAmbientMode()) {
            result = mSettings.canShowForecastOnAmbient();
        }
        return result;
    }

    protected boolean isCurrentWeatherVisible() {
        boolean result = true;
        if (isActiveModeInAmbientMode()) {
            result = mSettings.canShowCurrentWeatherOnAmbient();
        }
        return result;
    }

    protected boolean isCurrentDateVisible() {
        boolean result = true;
        if (isActiveModeInAmbientMode()) {
            result = mSettings.canShowCurrentDateOnAmbient();
        }
        return result;
    }

    protected boolean isLocationVisible() {
        boolean result = true;
        if (isActiveModeInAmbientMode()) {
            result = mSettings.canShowLocationInAmbientMode();
        }
        return result;
    }

    protected boolean isFitVisible() {
        boolean result;
        if (!isActiveModeInAmbientMode()) {
            // In both modes the face must have a fitness view, and the setting for the current
            // screen decides.
            result = hasFitnessView() && mSettings.canShowGoogleFitOnActiveScreen();
        } else {
            result = hasFitnessView() && mSettings.canShowGoogleFitOnAmbientScreen();
        }
        return result;
    }

    protected void setCityTextViewVisibility() {
        if (mCityTextView != null) {
            // Empty text always hides the city. When the active layout is reused in ambient mode,
            // the location setting decides. Otherwise the city shows only in interactive mode.
            if (mCityTextView.getText().length() > 0) {
                if (isActiveModeInAmbientMode()) {
                    mCityTextView.setVisibility(isLocationVisible() ? View.VISIBLE : View.GONE);
                } else {
                    mCityTextView.setVisibility(mIsInInteractiveMode ? View.VISIBLE : View.GONE);
                }
            } else {
                mCityTextView.setVisibility(View.GONE);
            }
        }
    }

    protected boolean isTextAntiAliased() {
        // Anti-aliasing is off only when low-bit ambient mode is actually in effect.
        return !mIsInAmbientMode || !mIsSetLowBitAmbient;
    }

    protected void unlockTapLock() {
        if (mTapLockView != null && mTapLockView.isLocked()) {
            mTapLockView.setUnlocked();
            // The lock state is read back from the view rather than assumed to be false, then
            // persisted and redrawn.
            mIsTapLocked = mTapLockView.isLocked();
            WearSettings.setIsTapCommandLocked(mIsTapLocked);
            needToInvalidate();
        }
    }

    protected Bitmap getWindSpeedBarbsIcon(int windSpeedKnts, int imageSize) {
        final int iconRes;
        // Speeds fall into 5-knot buckets keyed by their lower bound. For example, 17 knots picks
        // the 15-knot icon. Anything below 5, including negative values, is calm, and 65 or more
        // uses the 65-knot icon.
        if (windSpeedKnts < 5) {
            iconRes = R.drawable.ic_wind_calm;
        } else if (windSpeedKnts >= 5 && windSpeedKnts < 10) {
            iconRes = R.drawable.ic_wind_knots_5;
        } else if (windSpeedKnts >= 10 && windSpeedKnts < 15) {
            iconRes = R.drawable.ic_wind_knots_10;
        } else if (windSpeedKnts >= 15 && windSpeedKnts < 20) {
            iconRes = R.drawable.ic_wind_knots_15;
        } else if (windSpeedKnts >= 20 && windSpeedKnts < 25) {
            iconRes = R.drawable.ic_wind_knots_20;
        } else if (windSpeedKnts >= 25 && windSpeedKnts < 30) {
            iconRes = R.drawable.ic_wind_knots_25;
        } else if (windSpeedKnts >= 30 && windSpeedKnts < 35) {
            iconRes = R.drawable.ic_wind_knots_30;
        } else if (windSpeedKnts >= 35 && windSpeedKnts < 40) {
            iconRes = R.drawable.ic_wind_knots_35;
        } else if (windSpeedKnts >= 40 && windSpeedKnts < 45) {
            iconRes = R.drawable.ic_wind_knots_40;
        } else if (windSpeedKnts >= 45 && windSpeedKnts < 50) {
            iconRes = R.drawable.ic_wind_knots_45;
        } else if (windSpeedKnts >= 50 && windSpeedKnts < 55) {
            iconRes = R.drawable.ic_wind_knots_50;
        } else if (windSpeedKnts >= 55 && windSpeedKnts < 60) {
            iconRes = R.drawable.ic_wind_knots_55;
        } else if (windSpeedKnts >= 60 && windSpeedKnts < 65) {
            iconRes = R.drawable.ic_wind_knots_60;
        } else {
            iconRes = R.drawable.ic_wind_knots_65;
        }

        // The result is imageSize wide and twice as tall, with the icon drawn only into the top
        // square and the bottom half left transparent. For example, imageSize 48 gives a 48x96
        // bitmap with the icon in the top 48x48.
        Bitmap result = Bitmap.createBitmap(imageSize, imageSize * 2, Bitmap.Config.ARGB_8888);
        Canvas canvasResult = new Canvas(result);

        Bitmap srcBitmap = VectorDrawableUtils.getBitmapFromVectorDrawable(getContext(), iconRes, imageSize, imageSize);
        canvasResult.drawBitmap(srcBitmap, 0, 0, null);
        // The icon's pixels are already copied into the result, so the source bitmap can be
        // recycled here. Clearing the canvas bitmap detaches the canvas from the returned bitmap.
        srcBitmap.recycle();
        canvasResult.setBitmap(null);

        return result;
    }

    /**
     * Returns the complication ids for the specific watchface
     *
     * @return int[] - containing complication ids
     */
    @Override
    public int[] getComplicationsIds() {
        // Subclasses with complications override this. The empty default means no complications
        // and no tap hits.
        return new int[0];
    }

    /**
     * Returns the complication supported types for the specific watchface
     *
     * @return int[][] - containing supported types per complication
     */
    public int[][] getComplicationSupportedTypes() {
        // The rows are expected to line up with the ids from getComplicationsIds.
        return new int[0][0];
    }

    /**
     * Stores the updated complication data and redraws the complication
     *
     * @param complicationId    Complication id
     * @param complicationData  Complication data object
     */
    @Override
    public void onComplicationDataUpdate(int complicationId, ComplicationData complicationData) {
        // The data is stored before drawComplication runs because that method reads it back from
        // this array by the same id.
        mComplicationDataSparseArray.put(complicationId, complicationData);
        drawComplication(System.currentTimeMillis(), complicationId);
        needToInvalidate();
        needToLayout();
    }

    protected ComplicationView getComplicationViewById(final int id) {
        return mComplicationViewSparseArray.get(id);
    }

    protected void addComplicationView(ComplicationView view) {
        // Keys are assigned in the order views are added, starting at 0. drawComplication and
        // getTappedComplicationId look views up by complication id, so each view must be added at
        // the position equal to its complication id.
        mComplicationViewSparseArray.put(mComplicationViewIndex++, view);
    }

    /**
     * Drawing complications
     *
     * @param currentTimeMillis    Current time in milliseconds
     * @param complicationId       Complication id
     */
    protected void drawComplication(long currentTimeMillis, int complicationId) {
        final ComplicationData complicationData = mComplicationDataSparseArray.get(complicationId);
        final ComplicationView complicationView = mComplicationViewSparseArray.get(complicationId);
        if ((complicationView != null) && (complicationData != null)) {
            // Data that is configured but not currently active falls through both branches, so the
            // view keeps whatever it showed before. Only not-configured or empty data clears the
            // view.
            if (isComplicationActiveConfiguredNotEmpty(complicationData, currentTimeMillis)) {
                complicationView.setComplicationData(complicationData, currentTimeMillis);
            } else if (complicationData.getType() == ComplicationData.TYPE_NOT_CONFIGURED
                    || complicationData.getType() == ComplicationData.TYPE_EMPTY) {
                // Passing null clears what the view shows for an unconfigured or empty slot.
                complicationView.setComplicationData(null, currentTimeMillis);
            }
        }
    }

    protected void setComplicationsTintColor(int color) {
        // These loops look views up by keys 0 to size-1. That matches the keys addComplicationView
        // hands out, as long as views are added only through that method.
        for (int i = 0, size = mComplicationViewSparseArray.size(); i < size; i++) {
            ComplicationView complicationView = mComplicationViewSparseArray.get(i);
            if (complicationView != null) {
                complicationView.setComplicationTintColor(color);
            }
        }
    }

    protected void setComplicationsAccentColor(int color) {
        for (int i = 0, size = mComplicationViewSparseArray.size(); i < size; i++) {
            ComplicationView complicationView = mComplicationViewSparseArray.get(i);
            if (complicationView != null) {
                complicationView.setComplicationAccentColor(color);
            }
        }
    }

    protected void setComplicationsOnAmbientModeChanged(final boolean isInAmbientMode) {
        for (int i = 0, size = mComplicationViewSparseArray.size(); i < size; i++) {
            ComplicationView complicationView = mComplicationViewSparseArray.get(i);
            if (complicationView != null) {
                complicationView.onAmbientModeChanged(isInAmbientMode);
            }
        }
    }

    protected void setComplicationsAntiAlias(boolean isAntiAlias) {
        for (int i = 0, size = mComplicationViewSparseArray.size(); i < size; i++) {
            ComplicationView complicationView = mComplicationViewSparseArray.get(i);
            if (complicationView != null) {
                complicationView.setAntiAlias(isAntiAlias);
            }
        }
    }

    protected void setComplicationsVisibility(int visibility) {
        for (int i = 0, size = mComplicationViewSparseArray.size(); i < size; i++) {
            ComplicationView complicationView = mComplicationViewSparseArray.get(i);
            if (complicationView != null) {
                complicationView.setVisibility(visibility);
            }
        }
    }

    /**
     * This only changes views whose complication type equals the given type, and leaves the others
     * as they are.
     */
    protected void setComplicationsVisibility(int visibility, int complicationType) {
        for (int i = 0, size = mComplicationViewSparseArray.size(); i < size; i++) {
            ComplicationView complicationView = mComplicationViewSparseArray.get(i);
            if (complicationView != null) {
                if (complicationView.getComplicationType() == complicationType) {
                    complicationView.setVisibility(visibility);
                }
            }
        }
    }

    protected ComplicationView setComplicationSize(int id) {
        ComplicationView view = getComplicationViewById(id);
        if (view != null) {
            // Each complication wraps its content. Large-image complications are also centred in
            // their parent.
            setViewSize(view, FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            if (view.isTypeLargeImage()) {
                alignCenterInParent(view);
            }
        }
        return view;
    }

    protected boolean isComplicationActiveConfiguredNotEmpty(ComplicationData complicationData, long currentTimeMillis) {
        // This is null-safe, so callers can pass a lookup result directly.
        return complicationData != null
                && complicationData.isActive(currentTimeMillis)
                && complicationData.getType() != ComplicationData.TYPE_NOT_CONFIGURED
                && complicationData.getType() != ComplicationData.TYPE_EMPTY;
    }

    /*
    * Determines if tap inside a complication area or returns -1.
    * */
    public int getTappedComplicationId(int x, int y) {
        int complicationId;
        ComplicationData complicationData;
        ComplicationView view;
        long currentTimeMillis = System.currentTimeMillis();
        // Only ids returned by getComplicationsIds are checked. With the default empty array this
        // always returns -1.
        for (int comp : getComplicationsIds()) {
            complicationId = comp;
            complicationData = mComplicationDataSparseArray.get(complicationId);
            // Inactive, unconfigured and empty complications are skipped, so a tap over them never
            // counts as a hit.
            if (isComplicationActiveConfiguredNotEmpty(complicationData, currentTimeMillis)) {
                view = mComplicationViewSparseArray.get(complicationId);
                Rect tapRect = getTapRect(x, y);
                if (view != null && view.getVisibility() == View.VISIBLE) {
                    int plus = 4;
                    // A hit needs the whole tap rectangle inside the view's rectangle, which is
                    // taken with a margin of 4 on each of the four sides.
                    Rect viewRect = getViewRect(view, plus, plus, plus, plus);
                    if (viewRect.contains(tapRect)) {
                        return complicationId;
                    }
                }
            }
        }
        return -1;
    }

    /**
     * Called when a complication has been tapped. Sends the complication's tap action,
     * or asks for the complication permission when it is missing.
     *
     * @param complicationId The ID of the complication that was tapped.
     */
    protected void onComplicationTap(int complicationId) {
        ComplicationData complicationData = mComplicationDataSparseArray.get(complicationId);
        if (complicationData != null) {
            // A tap action takes precedence over the permission check. A cancelled pending intent
            // is ignored, and a redraw is still requested afterwards.
            if (complicationData.getTapAction() != null) {
                try {
                    complicationData.getTapAction().send();
                } catch (PendingIntent.CanceledException e) {
                }
                needToInvalidate();
            } else if (complicationData.getType() == ComplicationData.TYPE_NO_PERMISSION) {
                Context context = getContext();
                // The permission helper needs the component of the service that hosts this face,
                // which getWatchFaceServiceClass picks by subclass.
                Intent complicationHelperIntent = ComplicationHelperActivity.createPermissionRequestHelperIntent(context,
                        new ComponentName(context, getWatchFaceServiceClass()));
                context.startActivity(complicationHelperIntent);
            }
        }
    }

    /**
     * Each subclass is mapped to its service by an instanceof chain. A subclass not listed here
     * gets null, so a new face needs its own branch.
     */
    private Class<?> getWatchFaceServiceClass() {
        Class<?> mWatchFaceServiceClass = null;
        if (this instanceof AnalogWeatherWatchFaceCanvasView) {
            mWatchFaceServiceClass = AnalogWeatherWatchFaceService.class;
        } else if (this instanceof BarChartForecastWatchFaceCanvasView) {
            mWatchFaceServiceClass = BarChartForecastWatchFaceService.class;
        } else if (this instanceof ClassicWatchFaceCanvasView) {
            mWatchFaceServiceClass = ClassicWatchFaceService.class;
        } else if (this instanceof DailyFitWatchFaceCanvasView) {
            mWatchFaceServiceClass = DailyFitWatchFaceService.class;
        } else if (this instanceof DigitalWatchFaceCanvasView) {
            mWatchFaceServiceClass = DigitalWatchFaceService.class;
        } else if (this instanceof FitGraphWatchFaceCanvasView) {
            mWatchFaceServiceClass = FitGraphWatchFaceService.class;
        } else if (this instanceof HourlyForecastWatchFaceCanvasView) {
            mWatchFaceServiceClass = HourlyForecastWatchFaceService.class;
        } else if (this instanceof InstaWeatherWatchFaceCanvasView) {
            mWatchFaceServiceClass = InstaWeatherWatchFaceService.class;
        } else if (this instanceof LCDWeatherWatchFaceCanvasView) {
            mWatchFaceServiceClass = LCDWeatherWatchFaceService.class;
        } else if (this instanceof MeteogramWatchFaceCanvasView) {
            mWatchFaceServiceClass = MeteogramWatchFaceService.class;
        } else if (this instanceof WeatherForecastWatchFaceCanvasView) {
            mWatchFaceServiceClass = WeatherForecastWatchFaceService.class;
        } else if (this instanceof WeatherMapWatchFaceCanvasView) {
            mWatchFaceServiceClass = WeatherMapWatchFaceService.class;
        } else if (this instanceof WeatherRadarWatchFaceCanvasView) {
            mWatchFaceServiceClass = WeatherRadarWatchFaceService.class;
        }
        return mWatchFaceServiceClass;
    }

    /**
     * Each face lays out and prepares four variants: round or square screen, each in active and
     * ambient mode.
     */
    protected abstract void layoutRoundActiveView();

    protected abstract void layoutRoundAmbientView();

    protected abstract void layoutSquareActiveView();

    protected abstract void layoutSquareAmbientView();

    protected abstract void prepareRoundActiveView();

    protected abstract void prepareRoundAmbientView();

    protected abstract void prepareSquareActiveView();

    protected abstract void prepareSquareAmbientView();

    public interface OnWatchFaceViewListener extends IViewNeedToInvalidate {
        void onViewNeedToUpdateTime();
    }

}
