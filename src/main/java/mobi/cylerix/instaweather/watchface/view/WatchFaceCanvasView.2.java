package mobi.cylerix.instaweather.watchface.view;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.Layout;
import android.text.TextPaint;
import android.util.ArrayMap;
import android.view.View;
import android.widget.TextView;
import java.util.regex.Pattern;

import mobi.cylerix.instaweather.watchface.R;
import mobi.cylerix.instaweather.watchface.activity.HeartRateMonitorSettingsActivity;
import mobi.cylerix.instaweather.watchface.activity.SettingsActivity;
import mobi.cylerix.instaweather.watchface.activity.SubSettingsActivity;
import mobi.cylerix.instaweather.watchface.activity.WearFitSettingsActivity;
import mobi.cylerix.instaweather.watchface.activity.WearRadarSettingsActivity;
import mobi.cylerix.instaweather.watchface.common.data.CustomFitDataVO;
import mobi.cylerix.instaweather.watchface.common.data.CustomLocationVO;
import mobi.cylerix.instaweather.watchface.common.data.fitness.FitnessVO;
import mobi.cylerix.instaweather.watchface.common.interfaces.IViewNeedToInvalidate;
import mobi.cylerix.instaweather.watchface.common.settings.SettingsVO;
import mobi.cylerix.instaweather.watchface.data.SettingsItemData;
import mobi.cylerix.instaweather.watchface.interfaces.IHeartRateMonitor;
import mobi.cylerix.instaweather.watchface.interfaces.IWatchFace;
import mobi.cylerix.instaweather.watchface.settings.WearSettings;
import mobi.cylerix.instaweather.watchface.utils.HeartRateMonitor;
import mobi.cylerix.instaweather.watchface.utils.WearNotificationUtils;
import mobi.cylerix.instaweather.watchface.widget.fitness.HeartRateMonitorView;
import mobi.cylerix.instaweather.watchface.widget.tap.TapLockView;

/**
 * Base for the canvas watch faces. Hit tests and tap commands are shared here, and subclasses
 * supply the views, style map, settings and actions. The hit-test rects are reusable instance
 * fields.
 */
public abstract class WatchFaceCanvasView implements IViewNeedToInvalidate, IHeartRateMonitor, IWatchFace {

    protected ArrayMap<Integer, int[]> mStyles;
    protected SettingsVO mSettings;
    protected FitnessVO mFitnessModel;
    protected int mStyle;
    protected TapLockView mTapLockView;
    protected HeartRateMonitor mHeartRateMonitor;
    protected HeartRateMonitorView mHeartRateMonitorView;
    /**
     * Computed once when the class loads, then used as the half-side of every tap square.
     */
    static protected final int TAP_TOLERANCE = toPxFromDp(20);
    private Rect mTextBounds;
    private Rect mTapRect;
    private Rect mViewRect;

    /**
     * A hit on either the temperature text or the weather icon counts. The icon is checked only
     * when the text misses, and the assignment inside the condition reuses the view variable.
     */
    protected boolean isOnCurrentTemperatureTap(int x, int y) {
        Rect tapRect = getTapRect(x, y);
        View view = getWeatherTemperatureTextView();
        if ((view == null || view.getVisibility() != View.VISIBLE || !getViewRect(view).contains(tapRect))
                && ((view = getWeatherIconImageView()) == null || view.getVisibility() != View.VISIBLE || !getViewRect(view).contains(tapRect))) {
            return false;
        } else {
            return true;
        }
    }

    protected boolean isOnTapLockTap(int x, int y) {
        Rect tapRect = getTapRect(x, y);
        View view = mTapLockView;
        // Pads 18dp on every side, so the lock reacts almost up to its edges despite the 20dp tap
        // tolerance.
        if (view == null || view.getVisibility() != View.VISIBLE || !getViewRect(view, 18, 18, 18, 18).contains(tapRect)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * A hit on either the wind speed text or the wind direction icon counts. The icon is checked
     * only when the text misses.
     */
    protected boolean isOnCurrentWindSpeedTap(int x, int y) {
        Rect tapRect = getTapRect(x, y);
        View view = getWindSpeedTextView();
        if ((view == null || view.getVisibility() != View.VISIBLE || !getViewRect(view).contains(tapRect))
                && ((view = getWindDirIconImageView()) == null || view.getVisibility() != View.VISIBLE || !getViewRect(view).contains(tapRect))) {
            return false;
        } else {
            return true;
        }
    }

    protected boolean isOnCurrentDateTap(int x, int y) {
        Rect tapRect = getTapRect(x, y);
        View view = getCurrentDateTextView();
        if (view == null || view.getVisibility() != View.VISIBLE || !getViewRect(view).contains(tapRect)) {
            return false;
        } else {
            return true;
        }
    }

    protected boolean isOnHeartRateTap(int x, int y) {
        // Bails out before building the tap rect when there is no heart rate view.
        if (!hasHeartRateMonitorView()) {
            return false;
        }
        Rect tapRect = getTapRect(x, y);
        View view = mHeartRateMonitorView;
        if (view == null || view.getVisibility() != View.VISIBLE || !getViewRect(view, 10, 10, 10, 10).contains(tapRect)) {
            return false;
        } else {
            return true;
        }
    }

    protected boolean isOnLocationTap(int x, int y) {
        Rect tapRect = getTapRect(x, y);
        View view = getCityTextView();
        if (view == null || view.getVisibility() != View.VISIBLE || !getViewRect(view).contains(tapRect)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Returns the shared mViewRect, so a second call replaces the first result. Keep the value
     * only until the next call and never hold two results at once. The tap rect lives in a
     * separate object, so comparing one against the other is fine.
     */
    protected Rect getViewRect(View view) {
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            // TextView reports 0 lines until it has a layout, so a view that is not laid out yet
            // takes the plain-bounds branch. This check is what keeps getLayout() non-null below.
            if (textView.getLineCount() == 1) {
                Layout layout = textView.getLayout();
                TextPaint textPaint = textView.getPaint();
                String text = textView.getText().toString();
                // Horizontal bounds come from the drawn line, not the view width, so padding and
                // unused width do not count as a hit.
                final float left = layout.getLineLeft(0);
                final float right = layout.getLineRight(0);
                textPaint.getTextBounds(text, 0, text.length(), mTextBounds);
                mViewRect.left = (int) (left + view.getX());
                // Ascent is negative and descent positive, so the top usually moves down. Example:
                // ascent -30, descent 8 gives (-22 * 0.5) = -11, so top = y + 11. The bottom stays
                // at the full view bottom.
                mViewRect.top = (int) (view.getY() - (textPaint.ascent() + textPaint.descent()) * 0.5f);
                mViewRect.right = (int) (right + view.getX());
                mViewRect.bottom = (int) (view.getY() + view.getHeight());
            } else {
                mViewRect.left = (int) view.getX();
                mViewRect.top = (int) view.getY();
                mViewRect.right = mViewRect.left + view.getWidth();
                mViewRect.bottom = mViewRect.top + view.getHeight();
            }
        } else {
            mViewRect.left = (int) view.getX();
            mViewRect.top = (int) view.getY();
            mViewRect.right = mViewRect.left + view.getWidth();
            mViewRect.bottom = mViewRect.top + view.getHeight();
        }
        return mViewRect;
    }

    /**
     * Same as getViewRect(View), but each side is pushed outward by its own dp padding, converted
     * to pixels. With TAP_TOLERANCE at 20dp, an 18dp pad lets the tap centre sit as close as 2dp
     * inside the view edge, and a 10dp pad as close as 10dp. Without padding the centre must be
     * 20dp inside.
     */
    protected Rect getViewRect(View view, int paddingLeftDp, int paddingRightDp, int paddingTopDp, int paddingBottomDp) {
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            if (textView.getLineCount() == 1) {
                Layout layout = textView.getLayout();
                TextPaint textPaint = textView.getPaint();
                String text = textView.getText().toString();
                final float left = layout.getLineLeft(0);
                final float right = layout.getLineRight(0);
                textPaint.getTextBounds(text, 0, text.length(), mTextBounds);
                mViewRect.left = (int) (left + view.getX() - toPxFromDp(paddingLeftDp));
                mViewRect.top = (int) (view.getY() - (textPaint.ascent() + textPaint.descent()) * 0.5f - toPxFromDp(paddingTopDp));
                mViewRect.right = (int) (right + view.getX() + toPxFromDp(paddingRightDp));
                mViewRect.bottom = (int) (view.getY() + view.getHeight() + toPxFromDp(paddingBottomDp));
            } else {
                mViewRect.left = (int) view.getX() - toPxFromDp(paddingLeftDp);
                mViewRect.top = (int) view.getY() - toPxFromDp(paddingTopDp);
                mViewRect.right = (int) view.getX() + view.getWidth() + toPxFromDp(paddingRightDp);
                mViewRect.bottom = (int) view.getY() + view.getHeight() + toPxFromDp(paddingBottomDp);
            }
        } else {
            mViewRect.left = (int) view.getX() - toPxFromDp(paddingLeftDp);
            mViewRect.top = (int) view.getY() - toPxFromDp(paddingTopDp);
            mViewRect.right = (int) view.getX() + view.getWidth() + toPxFromDp(paddingRightDp);
            mViewRect.bottom = (int) view.getY() + view.getHeight() + toPxFromDp(paddingBottomDp);
        }
        return mViewRect;
    }

    /**
     * Builds a square of side 2 * TAP_TOLERANCE centred on the tap. Callers test it with
     * Rect.contains(Rect), so the whole square must fit inside the target; a tap closer than
     * TAP_TOLERANCE to an edge misses unless the target rect is padded. The same Rect is returned
     * on every call and is overwritten by the next one.
     */
    protected Rect getTapRect(int x, int y) {
        mTapRect.left = x - TAP_TOLERANCE;
        mTapRect.top = y - TAP_TOLERANCE;
        mTapRect.right = x + TAP_TOLERANCE;
        mTapRect.bottom = y + TAP_TOLERANCE;
        return mTapRect;
    }

    /**
     * Maps a numeric tap command to an action and returns true when it counts as handled. Commands
     * 17, 20, 22 and 23 act but leave handled false. Case 3 returns true only when the location
     * picker actually starts. Unknown commands do nothing and return false.
     */
    protected boolean onHandleTapCommand(int tapCommand) {
        boolean handled = false;
        final boolean isMeteogramInstance = (this instanceof MeteogramWatchFaceCanvasView);
        Context context = getContext();
        String[] entries;
        String[] entryValues;
        int[] resources;
        switch (tapCommand) {
            case 1:
                mSettings.iterateThroughNumericBattery();
                onUpdateWatchFaceSettings(mSettings);
                synchronizeSettings();
                handled = true;
                break;
            // Commands 2, 4 and 5 all open the hourly forecast.
            case 2:
            case 4:
            case 5:
                startHourlyForecastActivity();
                handled = true;
                break;
            case 18:
                startDailyForecastActivity();
                handled = true;
                break;
            case 6:
                boolean canBeHandled = true;
                // A null mSettings does not block the action; only settings that refuse background
                // tap commands do.
                if (mSettings != null && !mSettings.canUseTapCommandBackground()) {
                    canBeHandled = false;
                }
                if (canBeHandled && hasStyle()) {
                    final int stylesCount = mStyles.size();
                    // Steps to the next key in the map's order and wraps at the end. Example: with
                    // 3 styles, index 2 becomes 3, which exceeds 2, so it becomes 0.
                    int styleIndex = mStyles.indexOfKey(mStyle);
                    int newStyle = styleIndex + 1;
                    if (newStyle > stylesCount - 1) {
                        newStyle = 0;
                    }
                    setStyle(mStyles.keyAt(newStyle));

                    // Stores mStyle as read after setStyle, so this must stay after that call.
                    WearSettings.setStyle(getName(), mStyle);

                    handled = true;
                }
                break;
            case 7:
            case 8:
                iterateThroughActiveChartType();
                onUpdateWatchFaceSettings(mSettings);

                synchronizeSettings();
                handled = true;
                break;
            case 21:
                iterateThroughActiveChartTypeOnMeteogram();
                onUpdateWatchFaceSettings(mSettings);

                synchronizeSettings();
                handled = true;
                break;
            case 9:
                if (mSettings.hasSubscription()) {
                    mSettings.iterateLeftThroughActiveCustomForecastPeriod();
                    // When the period lands on "7d", the chart type advances once if it is not one
                    // the current face allows. The meteogram allows only temperature; other faces
                    // allow temperature or wind_speed. Only a single advance is made.
                    if (mSettings.getActiveForecastPeriod().equals("7d")) {
                        String currentChart = mSettings.getActiveScreenTopForecastChartType();
                        if (isMeteogramInstance) {
                            if (!currentChart.equals("temperature")) {
                                iterateThroughActiveChartTypeOnMeteogram();
                            }
                        } else {
                            if (!currentChart.equals("temperature") && !currentChart.equals("wind_speed")) {
                                iterateThroughActiveChartType();
                            }
                        }
                    }
                    onUpdateWatchFaceSettings(mSettings);

                    synchronizeSettings();
                    showCenteredToast(mSettings.getActiveForecastPeriod());
                } else {
                    iterateThroughActiveChartType();
                    onUpdateWatchFaceSettings(mSettings);

                    synchronizeSettings();
                }
                handled = true;
                break;
            case 19:
                if (mSettings.hasSubscription()) {
                    // Mirror of case 9, but iterates the period to the right.
                    mSettings.iterateRightThroughActiveCustomForecastPeriod();
                    if (mSettings.getActiveForecastPeriod().equals("7d")) {
                        String currentChart = mSettings.getActiveScreenTopForecastChartType();
                        if (isMeteogramInstance) {
                            if (!currentChart.equals("temperature")) {
                                iterateThroughActiveChartTypeOnMeteogram();
                            }
                        } else {
                            if (!currentChart.equals("temperature") && !currentChart.equals("wind_speed")) {
                                iterateThroughActiveChartType();
                            }
                        }
                    }
                    onUpdateWatchFaceSettings(mSettings);

                    synchronizeSettings();
                    showCenteredToast(mSettings.getActiveForecastPeriod());
                } else {
                    iterateThroughActiveChartType();
                    onUpdateWatchFaceSettings(mSettings);

                    synchronizeSettings();
                }
                handled = true;
                break;
            case 10:
                canBeHandled = true;
                if (mSettings != null && !mSettings.canUseTapCommandBackground()) {
                    canBeHandled = false;
                }
                if (canBeHandled) {
                    // The current colour is read under the style name derived from getName(),
                    // while the new one is written under getName() itself.
                    int[] backgroundColor = WearSettings.getBackgroundColor(SettingsActivity.getStyleWatchFaceName(getName()));
                    String[] colors = null;
                    if (this instanceof HourlyForecastWatchFaceCanvasView) {
                        colors = HourlyForecastWatchFaceCanvasView.BACKGROUND_COLORS;
                    } else if (this instanceof WeatherForecastWatchFaceCanvasView) {
                        colors = WeatherForecastWatchFaceCanvasView.BACKGROUND_COLORS;
                    }

                    // Only the hourly and weather forecast faces have a palette. On other faces
                    // nothing changes and handled stays false.
                    if (colors != null) {
                        int colorIndex = getColorIndexPosition(colors, backgroundColor);
                        int newColorIndex = colorIndex + 1;
                        // Wraps past the last palette entry back to 0, the same way styles cycle.
                        if (newColorIndex > colors.length - 1) {
                            newColorIndex = 0;
                        }
                        String backgroundColorString = colors[newColorIndex];
                        // a comma separates the two colors of a gradient background
                        if (backgroundColorString.indexOf(",") == -1) {
                            backgroundColor = new int[]{Color.parseColor(backgroundColorString)};
                        } else {
                            String[] backgroundColorStringArray = backgroundColorString.split(Pattern.quote(","));
                            // A gradient entry yields a two-element colour array, and a plain
                            // entry yields one.
                            backgroundColor = new int[]{Color.parseColor(backgroundColorStringArray[0]), Color.parseColor(backgroundColorStringArray[1])};
                        }

                        WearSettings.setBackgroundColor(getName(), backgroundColor);

                        onUpdateBackgroundColor(backgroundColor, getName());
                        handled = true;
                    }
                }
                break;
            case 11:
                if (!mSettings.isFitEnabled()) {
                    WearNotificationUtils.sendGoogleFitEnablePromptNotification(getContext());
                } else {
                    // These two faces cycle through fit data types themselves. Other faces step
                    // through the custom fit data list, whose index is stored per watch face name.
                    if (this instanceof DailyFitWatchFaceCanvasView || this instanceof FitGraphWatchFaceCanvasView) {
                        mSettings.iterateThroughFitDataType();
                        // Changing the data type clears the goal in both the settings (-1) and the
                        // fitness model, so the old goal never shows against a new type.
                        mSettings.setFitGoal(-1);
                        if (mFitnessModel != null) {
                            mFitnessModel.clearGoal();
                        }
                        onUpdateWatchFaceSettings(mSettings);
                        onUpdateWatchFaceFitnessData(mFitnessModel);

                        final String fitDataType = mSettings.getFitDataType();
                        // The toast and settings sync happen only when a data type is set. The
                        // display update above always runs.
                        if (fitDataType != null) {
                            if (fitDataType.equals("distance")) {
                                showCenteredToast(getString(R.string.pref_fit_data_type_entry_value_distance));
                            } else if (fitDataType.equals("steps")) {
                                showCenteredToast(getString(R.string.pref_fit_data_type_entry_value_steps));
                            } else if (fitDataType.equals("calories")) {
                                showCenteredToast(getString(R.string.pref_fit_data_type_entry_value_calories));
                            } else if (fitDataType.equals("activity_total_duration")) {
                                showCenteredToast(getString(R.string.pref_fit_data_type_entry_value_activity_total_duration));
                            }

                            synchronizeSettings();
                        }
                    } else {
                        int customFitDataIndex = WearSettings.getCustomFitDataIndex(getName());
                        CustomFitDataVO nextCustomFitData = mSettings.getNextCustomFitData(customFitDataIndex);
                        WearSettings.setCustomFitDataIndex(getName(), nextCustomFitData.getDataIndex());
                        // A goal entry is sent through updateSettingFromWearable after the
                        // please-wait message. Unlike the data type branch, it does not refresh
                        // the face or sync here.
                        if (nextCustomFitData.isFitGoal()) {
                            showPleaseWaitMessage();

                            final int fitGoal = nextCustomFitData.getFitGoal();
                            mSettings.setFitGoal(fitGoal);
                            updateSettingFromWearable("setFitGoal", String.valueOf(fitGoal));
                        } else if (nextCustomFitData.isFitDataType()) {
                            final String fitDataType = nextCustomFitData.getFitDataType();
                            mSettings.setFitDataType(fitDataType);
                            mSettings.setFitGoal(-1);
                            if (mFitnessModel != null) {
                                mFitnessModel.clearGoal();
                            }
                            onUpdateWatchFaceSettings(mSettings);
                            onUpdateWatchFaceFitnessData(mFitnessModel);

                            if (fitDataType != null) {
                                if (fitDataType.equals("distance")) {
                                    showCenteredToast(getString(R.string.pref_fit_data_type_entry_value_distance));
                                } else if (fitDataType.equals("steps")) {
                                    showCenteredToast(getString(R.string.pref_fit_data_type_entry_value_steps));
                                } else if (fitDataType.equals("calories")) {
                                    showCenteredToast(getString(R.string.pref_fit_data_type_entry_value_calories));
                                } else if (fitDataType.equals("activity_total_duration")) {
                                    showCenteredToast(getString(R.string.pref_fit_data_type_entry_value_activity_total_duration));
                                }

                                synchronizeSettings();
                            }
                        }
                    }
                }
                handled = true;
                break;
            case 12:
                if (!mSettings.isFitEnabled()) {
                    WearNotificationUtils.sendGoogleFitEnablePromptNotification(getContext());
                } else {
                    // Acts only when the type differs, so repeating the same command changes
                    // nothing but still counts as handled. Cases 13 to 15 follow the same pattern
                    // for their own types.
                    if (!mSettings.hasFitDataType("calories")) {
                        if (mFitnessModel != null) {
                            mFitnessModel.clearGoal();
                        }
                        mSettings.setFitDataType("calories");
                        onUpdateWatchFaceSettings(mSettings);
                        onUpdateWatchFaceFitnessData(mFitnessModel);
                        showCenteredToast(getString(R.string.pref_fit_data_type_entry_value_calories));
                        synchronizeSettings();
                    }
                }
                handled = true;
                break;
            case 13:
                if (!mSettings.isFitEnabled()) {
                    WearNotificationUtils.sendGoogleFitEnablePromptNotification(getContext());
                } else {
                    if (!mSettings.hasFitDataType("distance")) {
                        if (mFitnessModel != null) {
                            mFitnessModel.clearGoal();
                        }
                        mSettings.setFitDataType("distance");
                        onUpdateWatchFaceSettings(mSettings);
                        onUpdateWatchFaceFitnessData(mFitnessModel);
                        showCenteredToast(getString(R.string.pref_fit_data_type_entry_value_distance));
                        synchronizeSettings();
                    }
                }
                handled = true;
                break;
            case 14:
                if (!mSettings.isFitEnabled()) {
                    WearNotificationUtils.sendGoogleFitEnablePromptNotification(getContext());
                } else {
                    if (!mSettings.hasFitDataType("steps")) {
                        if (mFitnessModel != null) {
                            mFitnessModel.clearGoal();
                        }
                        mSettings.setFitDataType("steps");
                        onUpdateWatchFaceSettings(mSettings);
                        onUpdateWatchFaceFitnessData(mFitnessModel);
                        showCenteredToast(getString(R.string.pref_fit_data_type_entry_value_steps));
                        synchronizeSettings();
                    }
                }
                handled = true;
                break;
            case 15:
                if (!mSettings.isFitEnabled()) {
                    WearNotificationUtils.sendGoogleFitEnablePromptNotification(getContext());
                } else {
                    if (!mSettings.hasFitDataType("activity_total_duration")) {
                        if (mFitnessModel != null) {
                            mFitnessModel.clearGoal();
                        }
                        mSettings.setFitDataType("activity_total_duration");
                        onUpdateWatchFaceSettings(mSettings);
                        onUpdateWatchFaceFitnessData(mFitnessModel);
                        showCenteredToast(getString(R.string.pref_fit_data_type_entry_value_activity_total_duration));
                        synchronizeSettings();
                    }
                }
                handled = true;
                break;
            case 20:
                Intent fitSettingsIntent = new Intent(context, WearFitSettingsActivity.class);
                fitSettingsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(fitSettingsIntent);
                break;
            case 23:
                Intent intent = new Intent(context, HeartRateMonitorSettingsActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("heart_rate_monitor_history", getHeartMonitorHistory());
                final long timestamp = mHeartRateMonitor.getLastMeasureTimestamp();
                // The timestamp extra is added only when a measurement exists; -1 leaves it out.
                if (timestamp != -1) {
                    intent.putExtra("heart_rate_monitor_measure_timestamp", timestamp);
                }
                context.startActivity(intent);
                break;
            case 17:
                Intent weatherRadarSettingsIntent = new Intent(context, WearRadarSettingsActivity.class);
                weatherRadarSettingsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(weatherRadarSettingsIntent);
                break;
            case 3:
                if (mSettings != null && mSettings.hasSubscription()) {
                    if (mSettings.canUseCustomLocation()) {
                        SettingsItemData data = null;
                        CustomLocationVO[] customLocationVOs = mSettings.getCustomLocations();
                        if (customLocationVOs != null) {
                            int len = customLocationVOs.length;
                            // An empty or null custom location list builds no picker, and the tap
                            // is not handled.
                            if (len > 0) {
                                // the current location comes first, followed by the custom ones
                                final int listSize = 1 + len;
                                entries = new String[listSize];
                                entryValues = new String[listSize];
                                resources = new int[listSize];
                                CustomLocationVO currentLocation = CustomLocationVO.createCurrentLocation();
                                entries[0] = currentLocation.getName();
                                entryValues[0] = currentLocation.serialize();
                                resources[0] = -1;
                                for (int i = 0; i < len; i++) {
                                    CustomLocationVO customLocationVO = customLocationVOs[i];
                                    int index = i + 1;
                                    entries[index] = customLocationVO.getName();
                                    entryValues[index] = customLocationVO.serialize();
                                    resources[index] = -1;
                                }

                                data = new SettingsItemData(getString(R.string.premium_feature_title_custom_location), -1, "setUseLocation", entries, entryValues, resources, null);
                            }
                        }

                        if (data != null) {
                            Intent sub_settings_intent = new Intent(context, SubSettingsActivity.class);
                            sub_settings_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            sub_settings_intent.putExtra("mobi.cylerix.instaweather.watchface.INTENT_EXTRA_KEY", data.getKey());
                            sub_settings_intent.putExtra("mobi.cylerix.instaweather.watchface.INTENT_EXTRA_LABEL", data.getLabel());
                            sub_settings_intent.putExtra("mobi.cylerix.instaweather.watchface.INTENT_EXTRA_ENTRIES", data.getEntries());
                            sub_settings_intent.putExtra("mobi.cylerix.instaweather.watchface.INTENT_EXTRA_ENTRY_VALUES", data.getEntryValues());
                            sub_settings_intent.putExtra("mobi.cylerix.instaweather.watchface.INTENT_EXTRA_IMAGE_RESOURCES", data.getResources());
                            sub_settings_intent.putExtra("mobi.cylerix.instaweather.watchface.INTENT_EXTRA_IS_FROM_STANDALONE", false);
                            sub_settings_intent.putExtra("mobi.cylerix.instaweather.watchface.INTENT_EXTRA_CAN_RETURN_TO_MAIN_MENU", false);
                            sub_settings_intent.putExtra("WatchfaceActivity.INTENT_EXTRA_WATCHFACE_NAME", getName());
                            context.startActivity(sub_settings_intent);

                            handled = true;
                            // Leaves the switch with handled true. Every path that falls out of
                            // the nested ifs reaches the outer break with handled false.
                            break;
                        }
                    }
                }
                break;
            case 22:
                onTapCommandTapLock();
                break;
            default:
                break;
        }
        return handled;
    }



}
