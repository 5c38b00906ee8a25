/*
 * Builds and runs an analog watch face. create() assembles the text, weather, battery, heart rate
 * and overlay views, four complication slots, and three clock hands each paired with a shadow
 * image, then applies the current color style. Styles are int arrays kept in mStyles:
 * setStyleValues unpacks one into index, background, accent and tint, and updateStyle turns the
 * index into drawable names for the background, hands and complication backgrounds. The prepare
 * methods set visibility, tint and margins for the active, active-in-ambient and ambient states,
 * and the layout methods then place the views for round or square screens. Shadows copy each
 * hand's rotation on every clock update and sit 5 lower, and unhandled taps fall through to a
 * default command unless locked or disabled by settings.
 */
package mobi.cylerix.instaweather.watchface.view;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.text.format.Time;
import android.util.ArrayMap;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import mobi.cylerix.instaweather.watchface.R;
import mobi.cylerix.instaweather.watchface.common.settings.SettingsVO;
import mobi.cylerix.instaweather.watchface.widget.complications.ClassicComplicationView;
import mobi.cylerix.instaweather.watchface.widget.complications.ComplicationView;

public class ClassicWatchFaceCanvasView extends WatchFaceCanvasView {

    /**
     * Style ids used as keys into mStyles; STYLE_CLASSIC's value also appears as the background
     * color entry of its own style array in createStyles.
     */
    public static final int STYLE_CLASSIC = -394535;
    public static final int STYLE_CARBON = -1292236;

    /**
     * Numeric value positions passed to the battery level views. Round screens use position 2 for
     * the phone battery and 1 for the wear battery, while square screens use 1 for both.
     */
    private static final int BATTERY_LEVEL_TEXT_POSITION = 1;
    private static final int ROUND_PHONE_BATTERY_LEVEL_TEXT_POSITION = 2;

    /**
     * Zero-based style index taken from the style array. It stays -1 until setStyleValues runs,
     * and onUpdateWatchFaceSettings checks for -1 before rebuilding resources.
     */
    private int mStyleIndex = -1;
    private int mAccentColor;
    private int mTintColor;
    /**
     * Last heart rate capability read from settings. A change forces updateStyle, because the
     * background drawable differs with and without the heart rate view.
     */
    private boolean mCanUseHeartRateMonitorSetting = false;

    /**
     * Read from resources in create(). The margin is also multiplied by per-shape factors for the
     * bottom complication row.
     */
    private int classic_complication_margin;
    private int classic_complication_size;

    /**
     * Shadow copies of each hand. They mirror the hands' rotation in updateAnalogClock and are
     * moved down by 5 in both active layouts.
     */
    private ImageView mAnalogClockHourShadowImageView;
    private ImageView mAnalogClockMinuteShadowImageView;
    private ImageView mAnalogClockSecondShadowImageView;

    /**
     * Calls create() right after the superclass constructor, so every view and style exists before
     * the object is returned.
     */
    public ClassicWatchFaceCanvasView(final Context context, final boolean isRound, final int width, final int height, final int contentTop, final boolean hasInsetBottom) {
        super(context, isRound, width, height, contentTop, hasInsetBottom);
        create();
    }

    @Override
    protected void createStyles() {
        // Each entry is {style index, background color, accent color, tint color}, the order
        // setStyleValues reads. updateStyle adds 1 to the index to pick drawable suffixes, so
        // CLASSIC uses the _style_1 drawables and CARBON the _style_2 ones.
        mStyles = new ArrayMap<>();
        mStyles.put(STYLE_CLASSIC, new int[] {0,STYLE_CLASSIC,-960960,-6251625});
        mStyles.put(STYLE_CARBON, new int[] {1,-6278606,-5555911,-65794});
    }

    @Override
    protected void updateAnalogClock(Time m_calendar) {
        // super sets the rotation of the real hands first; the shadows then copy those rotations
        // so each shadow lines up with its hand.
        super.updateAnalogClock(m_calendar);

        mAnalogClockHourShadowImageView.setRotation(mAnalogClockHourImageView.getRotation());
        mAnalogClockMinuteShadowImageView.setRotation(mAnalogClockMinuteImageView.getRotation());
        mAnalogClockSecondShadowImageView.setRotation(mAnalogClockSecondImageView.getRotation());
    }

    @Override
    public void onUpdateStyle(int styleId, String watchfaceId) {
        // Style updates for another watch face name are ignored; only the "ClassicWatchface" name
        // returned by getName() applies them.
        if (watchfaceId.equals(getName())) {
            super.onUpdateStyle(styleId, watchfaceId);

            setStyle(styleId);
        }
    }

    @Override
    public void onUpdateWatchFaceSettings(SettingsVO settings) {
        super.onUpdateWatchFaceSettings(settings);

        // A rebuild happens only when the heart rate capability changes and a style index is
        // already known. Otherwise the new value is just stored, and the next setStyle call reads
        // mSettings directly through updateStyle.
        if (mSettings != null) {
            final boolean canUseHeartRateMonitor = mSettings.canUseHeartRateMonitor();
            if (mCanUseHeartRateMonitorSetting != canUseHeartRateMonitor) {
                mCanUseHeartRateMonitorSetting = canUseHeartRateMonitor;
                if (mStyleIndex != -1) {
                    updateStyle(mStyleIndex);
                }
            }
        }
    }

    /**
     * Loads style-dependent drawables by name. The zero-based index is raised by 1, so index 0
     * maps to the _style_1 suffix. The background is chosen from four variants by round versus
     * rectangular shape and by whether the heart rate view is in use, then scaled to the face
     * width and height. If a name is not found, getIdentifier returns 0 and that id is passed on
     * as is.
     */
    private void updateStyle(int styleIndex) {
        styleIndex += 1;

        // The heart rate background is used only when settings allow heart rate and the view
        // exists. For example, a round face at index 0 with heart rate loads
        // iw_classic_bg_round_hr_style_1.
        final boolean hasHeartRateMonitor = mSettings != null && mSettings.canUseHeartRateMonitor() && hasHeartRateMonitorView();

        final String packageName = getContext().getPackageName();
        final Resources resources = getResources();

        // The old bitmap is recycled before the field is overwritten, which frees its pixel
        // memory; it must not be drawn after this point.
        if (mBackgroundBitmap != null) {
            mBackgroundBitmap.recycle();
        }
        if (mIsRound) {
            if (hasHeartRateMonitor) {
                mBackgroundBitmap = getScaledBitmapFromResource(resources.getIdentifier("iw_classic_bg_round_hr_style_" + styleIndex, "drawable", packageName), mWidth, mHeight, null);
            } else {
                mBackgroundBitmap = getScaledBitmapFromResource(resources.getIdentifier("iw_classic_bg_round_style_" + styleIndex, "drawable", packageName), mWidth, mHeight, null);
            }
        } else {
            if (hasHeartRateMonitor) {
                mBackgroundBitmap = getScaledBitmapFromResource(resources.getIdentifier("iw_classic_bg_rect_hr_style_" + styleIndex, "drawable", packageName), mWidth, mHeight, null);
            } else {
                mBackgroundBitmap = getScaledBitmapFromResource(resources.getIdentifier("iw_classic_bg_rect_style_" + styleIndex, "drawable", packageName), mWidth, mHeight, null);
            }
        }
        setBackgroundImage(mBackgroundBitmap);

        // -- Create Hands Bitmaps
        createAnalogClockHourImageView(resources.getIdentifier("iw_classic_hand_hour_style_" + styleIndex, "drawable", packageName));
        // The hands first created in create() from the _style_1 drawables are created again here
        // with the current style's suffix.
        createAnalogClockMinuteImageView(resources.getIdentifier("iw_classic_hand_min_style_" + styleIndex, "drawable", packageName));
        createAnalogClockSecondImageView(resources.getIdentifier("iw_classic_hand_sec_style_" + styleIndex, "drawable", packageName));

        // -- Set Complications
        final int backgroundResId = resources.getIdentifier("iw_classic_bg_complication_style_" + styleIndex, "drawable", packageName);
        // All four slots, ids 0 to 3, share one background drawable and take the accent and tint
        // stored by setStyleValues, so that method must run before this one. The casts expect the
        // views made by createComplicationView.
        ClassicComplicationView complication = (ClassicComplicationView)getComplicationViewById(0);
        complication.setComplicationBackground(backgroundResId);
        complication.setComplicationAccentColor(mAccentColor);
        complication.setComplicationTintColor(mTintColor);
        complication = (ClassicComplicationView)getComplicationViewById(1);
        complication.setComplicationBackground(backgroundResId);
        complication.setComplicationAccentColor(mAccentColor);
        complication.setComplicationTintColor(mTintColor);
        complication = (ClassicComplicationView)getComplicationViewById(2);
        complication.setComplicationBackground(backgroundResId);
        complication.setComplicationAccentColor(mAccentColor);
        complication.setComplicationTintColor(mTintColor);
        complication = (ClassicComplicationView)getComplicationViewById(3);
        complication.setComplicationBackground(backgroundResId);
        complication.setComplicationAccentColor(mAccentColor);
        complication.setComplicationTintColor(mTintColor);
    }

    @Override
    protected void setStyleValues(int[] colors) {
        // Reads a style array in the order createStyles sets: [0] index, [1] background, [2]
        // accent, [3] tint. The array needs at least four entries.
        mStyleIndex = colors[0];
        mBackgroundColor = colors[1];
        mAccentColor = colors[2];
        mTintColor = colors[3];
    }

    /**
     * Re-reads the colors for the given style and rebuilds both battery views with white text,
     * resetting their margins for the screen shape. It then reloads the drawables through
     * updateStyle and requests layout. setImageResources runs last and reads mSettings, so
     * settings must be set by then.
     */
    @Override
    protected void setStyle(int style) {
        super.setStyle(style);

        mColors = getColorsForStyle(style);

        setStyleValues(mColors);

        // Same battery setup as in create(); on round screens the phone battery text goes to
        // position 2.
        createWearBatteryLevelWhiteView(BATTERY_LEVEL_TEXT_POSITION);
        if (mIsRound) {
            createPhoneBatteryLevelView(ROUND_PHONE_BATTERY_LEVEL_TEXT_POSITION, 0xFFFFFFFF);
        } else {
            createPhoneBatteryLevelView(BATTERY_LEVEL_TEXT_POSITION, 0xFFFFFFFF);
        }
        mActiveScreenBatteryLevelColor = 0xFFFFFFFF;

        if (mIsRound) {
            setMargin(getWearBatteryLevelView(), 0, 12, 0, 0);
            setMargin(getPhoneBatteryLevelView(), 0, 12, 0, 0);
        }
        else {
            setMargin(getWearBatteryLevelView(), 0, 6, 6, 0);
            setMargin(getPhoneBatteryLevelView(), 0, 6, 6, 0);
        }

        // Uses the index just stored by setStyleValues, so this call must come after it.
        updateStyle(mStyleIndex);

        requestLayout();
        setImageResources();
    }

    @Override
    protected int getBackgroundColor() {
        return mBackgroundColor;
    }

    /**
     * The hourly forecast is never shown in the active state of this face.
     */
    @Override
    protected boolean canShowHourlyForecastOnWatchFaceActiveState() {
        return false;
    }

    @Override
    public String getName() {
        return "ClassicWatchface";
    }

    /**
     * Builds the view tree once. It reads the complication dimensions and lets the superclass set
     * up, then resolves the current style with CLASSIC as the fallback. Next it adds the text,
     * weather, battery, heart rate, complication, hand and overlay views, and finally loads the
     * style drawables through updateStyle.
     */
    @Override
    protected void create() {
        classic_complication_margin = getResources().getInteger(R.integer.iw_classic_complication_margin);
        classic_complication_size = (int)getResources().getDimension(R.dimen.iw_classic_complication_size);

        // Turns off palette generation from the background; this is set before super.create()
        // runs.
        mBackgroundCanGeneratePalette = false;

        super.create();

        // A value of -1 means no style has been chosen yet. A stored style that getColorsForStyle
        // does not know returns null and also falls back to CLASSIC.
        if (mStyle == -1) {
            mStyle = STYLE_CLASSIC;
        }
        mColors = getColorsForStyle(mStyle);
        if (mColors == null) {
            mColors = getColorsForStyle(STYLE_CLASSIC);
        }

        setStyleValues(mColors);

        // The digital clock and date are created here, but both active prepare methods hide them.
        createDigitalClockTextView(createRobotoLightTypeface(), 60, -2206641);
        createCurrentDateTextView(createRobotoRegularTypeface(), 24, -16711423);

        createWearBatteryLevelWhiteView(BATTERY_LEVEL_TEXT_POSITION);
        if (mIsRound) {
            createPhoneBatteryLevelView(ROUND_PHONE_BATTERY_LEVEL_TEXT_POSITION, 0xFFFFFFFF);
        } else {
            createPhoneBatteryLevelView(BATTERY_LEVEL_TEXT_POSITION, 0xFFFFFFFF);
        }
        mActiveScreenBatteryLevelColor = 0xFFFFFFFF;

        createWeatherIconImageView();
        createWeatherTemperatureTextView(createRobotoCondensedTypeface(), 28, 0xFFFFFFFF);
        createAmbientHourlyWeatherView();
        createHeartRateMonitorView("right", 0xFF000000);

        // Margin factors for the bottom complication row, given as side then bottom: 1.98 and 1.2
        // for round without a bottom inset, 2 and 0.7 for round with an inset, and 2.5 and 1.0 for
        // rectangular screens.
        float bottomComplicationRowY = 1.2f;
        float topComplicationMargin = 1.98f;
        if (mIsRound) {
            if (mHasInsetBottom) {
                bottomComplicationRowY = 0.7f;
                topComplicationMargin = 2f;
            }
        } else {
            bottomComplicationRowY = 1.0f;
            topComplicationMargin = 2.5f;
        }

        // The four slots are added in the order left, right, bottom-left, bottom-right, matching
        // the positions the layout methods give slots 0 to 3.
        ComplicationView completionView = createComplicationView(classic_complication_size);
        addComplicationView(completionView);
        setMargin(completionView, classic_complication_margin, 0, 0, 0);

        completionView = createComplicationView(classic_complication_size);
        addComplicationView(completionView);
        setMargin(completionView, 0, 0, classic_complication_margin, 0);

        completionView = createComplicationView(classic_complication_size);
        addComplicationView(completionView);
        // The bottom slots get a side margin of margin × topComplicationMargin and a bottom margin
        // of margin × bottomComplicationRowY, both truncated. For example, a margin of 20 on a
        // round screen without an inset gives 39 and 24.
        setMargin(completionView, (int)(classic_complication_margin * topComplicationMargin), 0, 0, (int)(classic_complication_margin * bottomComplicationRowY));

        completionView = createComplicationView(classic_complication_size);
        addComplicationView(completionView);
        setMargin(completionView, 0, 0, (int)(classic_complication_margin * topComplicationMargin), (int)(classic_complication_margin * bottomComplicationRowY));

        // Each shadow is created and added just before its hand, so it sits directly below that
        // hand in child order. The hands start with the _style_1 drawables, and updateStyle swaps
        // in the current style at the end.
        mAnalogClockHourShadowImageView = createAnalogClockImageView(R.drawable.iw_classic_hand_hour_shadow);
        addView(mAnalogClockHourShadowImageView);

        createAnalogClockHourImageView(R.drawable.iw_classic_hand_hour_style_1);

        mAnalogClockMinuteShadowImageView = createAnalogClockImageView(R.drawable.iw_classic_hand_min_shadow);
        addView(mAnalogClockMinuteShadowImageView);

        createAnalogClockMinuteImageView(R.drawable.iw_classic_hand_min_style_1);

        mAnalogClockSecondShadowImageView = createAnalogClockImageView(R.drawable.iw_classic_hand_sec_shadow);
        addView(mAnalogClockSecondShadowImageView);

        createAnalogClockSecondImageView(R.drawable.iw_classic_hand_sec_style_1);

        createStationIdTextView();
        createCityInAmbientTextView();
        createTapLockView();
        // On round screens the tap lock icon is pushed down 32 from the top.
        if (mIsRound) {
            setMarginTop(mTapLockView, 32);
        }
        createRadarDataTimestampTextView();
        createWatchfaceMessageTextView();

        createDefaultAmbientLayout();

        // Loads the style drawables now that the hands and complication views exist. updateStyle
        // casts and configures slots 0 to 3, so this call must come after they are added.
        updateStyle(mStyleIndex);
    }

    /**
     * Creates a classic slot view, applies fonts and the large image size, registers this face for
     * invalidate callbacks and adds the view to the tree. Callers still pass the result to
     * addComplicationView.
     */
    protected ComplicationView createComplicationView(int size) {
        ComplicationView view = new ClassicComplicationView(getContext(), size);
        setDefaultComplicationViewStyleAndSize(view);
        view.setOnViewNeedToInvalidateListener(this);
        addView(view);
        return view;
    }

    /**
     * All four text roles share one condensed bold typeface, and large images are sized to the
     * full face width and height. A null view is ignored.
     */
    @Override
    protected void setDefaultComplicationViewStyleAndSize(ComplicationView view) {
        if (view != null) {
            final Typeface typeface = createRobotoCondensedBoldTypeface();
            view.setLongTitleTypeface(typeface);
            view.setLongTextTypeface(typeface);
            view.setShortTitleTypeface(typeface);
            view.setShortTextTypeface(typeface);

            view.setLargeImageSize(mWidth, mHeight);
        }
    }

    @Override
    protected void setImageResources() {
        // The second hand is hidden when battery saving is on; mSettings must be non-null here.
        getAnalogClockSecondImageView().setVisibility(mSettings.canSaveBatteryLife() ? View.GONE : View.VISIBLE);

        super.setImageResources();
    }

    @Override
    protected void setTimeAndDate(Time time) {
        // A null time still reaches super, but the hand update is skipped.
        super.setTimeAndDate(time);

        if (time != null) {
            updateAnalogClock(time);
        }
    }

    /**
     * Sets up the round active state, which also covers active-in-ambient mode. In that mode the
     * complications, hands, battery views, lock icon and heart rate text all take the ambient text
     * color, and the second hand and its shadow are hidden. Otherwise complications use the style
     * tint and accent, hand filters are cleared, and the other views use the white battery color.
     */
    @Override
    protected void prepareRoundActiveView() {
        final boolean isInActiveModeInAmbientMode = isActiveModeInAmbientMode();
        final int activeModeTextColor = getAmbientTextColor();
        isCurrentDateVisible();

        final boolean isAntiAlias = isTextAntiAliased();

        setComplicationsVisibility(View.VISIBLE);
        setComplicationsAntiAlias(isAntiAlias);
        setComplicationsTintColor(isInActiveModeInAmbientMode ? activeModeTextColor : mTintColor);
        setComplicationsAccentColor(isInActiveModeInAmbientMode ? activeModeTextColor : mAccentColor);

        if (isInActiveModeInAmbientMode) {
            // These run after every slot is made visible, so only these two drop out in
            // active-in-ambient mode.
            setComplicationsVisibility(View.GONE, 8);
            setComplicationsVisibility(View.GONE, 7);
        }

        if (hasHeartRateMonitorView()) {
            setMargin(mHeartRateMonitorView, 0, 0, 36, 6);
            mHeartRateMonitorView.setTextAlign("right");
        }

        // The digital clock, date and weather views stay hidden in the active state, so the hands
        // alone show the time.
        getDigitalClockTextView().setVisibility(View.GONE);
        getCurrentDateTextView().setVisibility(View.GONE);

        getWeatherIconImageView().setVisibility(View.GONE);
        getWeatherTemperatureTextView().setVisibility(View.GONE);

        getAnalogClockHourImageView().setVisibility(View.VISIBLE);
        getAnalogClockMinuteImageView().setVisibility(View.VISIBLE);
        mAnalogClockHourShadowImageView.setVisibility(View.VISIBLE);
        mAnalogClockMinuteShadowImageView.setVisibility(View.VISIBLE);
        if (isInActiveModeInAmbientMode) {
            getAnalogClockSecondImageView().setVisibility(View.GONE);
            mAnalogClockSecondShadowImageView.setVisibility(View.GONE);
        } else {
            // The second hand and its shadow follow the battery saving setting, as in
            // setImageResources.
            getAnalogClockSecondImageView().setVisibility(mSettings.canSaveBatteryLife() ? View.GONE : View.VISIBLE);
            mAnalogClockSecondShadowImageView.setVisibility(mSettings.canSaveBatteryLife() ? View.GONE : View.VISIBLE);
        }

        if (isInActiveModeInAmbientMode) {
            getAnalogClockHourImageView().setColorFilter(activeModeTextColor);
            getAnalogClockMinuteImageView().setColorFilter(activeModeTextColor);
            getAnalogClockSecondImageView().setColorFilter(activeModeTextColor);
        } else {
            getAnalogClockHourImageView().setColorFilter(null);
            getAnalogClockMinuteImageView().setColorFilter(null);
            getAnalogClockSecondImageView().setColorFilter(null);
        }

        // Round screens give the two batteries different text positions and mirrored side margins
        // of 8. layoutRoundActiveView reads these margins to place the two views either side of
        // center.
        getWearBatteryLevelView().setNumericValuePosition(BATTERY_LEVEL_TEXT_POSITION);
        getPhoneBatteryLevelView().setNumericValuePosition(ROUND_PHONE_BATTERY_LEVEL_TEXT_POSITION);
        setMargin(getWearBatteryLevelView(), 0, 18, 8, 0);
        setMargin(getPhoneBatteryLevelView(), 8, 18, 0, 0);

        if (getWearBatteryLevelView() != null) {
            getWearBatteryLevelView().setTint(isInActiveModeInAmbientMode ? activeModeTextColor : mActiveScreenBatteryLevelColor);
        }
        if (getPhoneBatteryLevelView() != null) {
            getPhoneBatteryLevelView().setTint(isInActiveModeInAmbientMode ? activeModeTextColor : mActiveScreenBatteryLevelColor);
        }
        if (hasTapLockView()) {
            mTapLockView.setColorFilter(isInActiveModeInAmbientMode ? activeModeTextColor : mActiveScreenBatteryLevelColor);
        }
        if (hasHeartRateMonitorView()) {
            mHeartRateMonitorView.setTextColor(isInActiveModeInAmbientMode ? activeModeTextColor : mActiveScreenBatteryLevelColor);
        }
    }

    /**
     * Follows the same state rules as the round version. The differences are the heart rate
     * margins and both batteries using text position 1 with top and right margins of 6, since the
     * square layout places them against the top-right edge.
     */
    @Override
    protected void prepareSquareActiveView() {
        final boolean isInActiveModeInAmbientMode = isActiveModeInAmbientMode();
        final int activeModeTextColor = getAmbientTextColor();
        isCurrentDateVisible();

        final boolean isAntiAlias = isTextAntiAliased();

        setComplicationsVisibility(View.VISIBLE);
        setComplicationsAntiAlias(isAntiAlias);
        setComplicationsTintColor(isInActiveModeInAmbientMode ? activeModeTextColor : mTintColor);
        setComplicationsAccentColor(isInActiveModeInAmbientMode ? activeModeTextColor : mAccentColor);

        if (isInActiveModeInAmbientMode) {
            setComplicationsVisibility(View.GONE, 8);
            setComplicationsVisibility(View.GONE, 7);
        }

        if (hasHeartRateMonitorView()) {
            setMargin(mHeartRateMonitorView, 6, 6, 6, 2);
            mHeartRateMonitorView.setTextAlign("right");
        }

        getDigitalClockTextView().setVisibility(View.GONE);
        getCurrentDateTextView().setVisibility(View.GONE);

        getWeatherIconImageView().setVisibility(View.GONE);
        getWeatherTemperatureTextView().setVisibility(View.GONE);

        getAnalogClockHourImageView().setVisibility(View.VISIBLE);
        getAnalogClockMinuteImageView().setVisibility(View.VISIBLE);
        mAnalogClockHourShadowImageView.setVisibility(View.VISIBLE);
        mAnalogClockMinuteShadowImageView.setVisibility(View.VISIBLE);
        if (isInActiveModeInAmbientMode) {
            getAnalogClockSecondImageView().setVisibility(View.GONE);
            mAnalogClockSecondShadowImageView.setVisibility(View.GONE);
        } else {
            getAnalogClockSecondImageView().setVisibility(mSettings.canSaveBatteryLife() ? View.GONE : View.VISIBLE);
            mAnalogClockSecondShadowImageView.setVisibility(mSettings.canSaveBatteryLife() ? View.GONE : View.VISIBLE);
        }

        if (isInActiveModeInAmbientMode) {
            getAnalogClockHourImageView().setColorFilter(activeModeTextColor);
            getAnalogClockMinuteImageView().setColorFilter(activeModeTextColor);
            getAnalogClockSecondImageView().setColorFilter(activeModeTextColor);
        } else {
            getAnalogClockHourImageView().setColorFilter(null);
            getAnalogClockMinuteImageView().setColorFilter(null);
            getAnalogClockSecondImageView().setColorFilter(null);
        }

        getWearBatteryLevelView().setNumericValuePosition(BATTERY_LEVEL_TEXT_POSITION);
        getPhoneBatteryLevelView().setNumericValuePosition(BATTERY_LEVEL_TEXT_POSITION);
        setMargin(getWearBatteryLevelView(), 0, 6, 6, 0);
        setMargin(getPhoneBatteryLevelView(), 0, 6, 6, 0);

        if (getWearBatteryLevelView() != null) {
            getWearBatteryLevelView().setTint(isInActiveModeInAmbientMode ? activeModeTextColor : mActiveScreenBatteryLevelColor);
        }
        if (getPhoneBatteryLevelView() != null) {
            getPhoneBatteryLevelView().setTint(isInActiveModeInAmbientMode ? activeModeTextColor : mActiveScreenBatteryLevelColor);
        }
        if (hasTapLockView()) {
            mTapLockView.setColorFilter(isInActiveModeInAmbientMode ? activeModeTextColor : mActiveScreenBatteryLevelColor);
        }
        if (hasHeartRateMonitorView()) {
            mHeartRateMonitorView.setTextColor(isInActiveModeInAmbientMode ? activeModeTextColor : mActiveScreenBatteryLevelColor);
        }
    }

    /**
     * Ambient state: hides every complication and all six hand views, then applies the default
     * round ambient setup. Each battery view is tinted with the ambient color only if settings
     * show it on the ambient screen.
     */
    @Override
    protected void prepareRoundAmbientView() {
        setComplicationsVisibility(View.GONE);
        setComplicationsAntiAlias(isTextAntiAliased());

        getAnalogClockHourImageView().setVisibility(View.GONE);
        getAnalogClockMinuteImageView().setVisibility(View.GONE);
        getAnalogClockSecondImageView().setVisibility(View.GONE);
        mAnalogClockHourShadowImageView.setVisibility(View.GONE);
        mAnalogClockMinuteShadowImageView.setVisibility(View.GONE);
        mAnalogClockSecondShadowImageView.setVisibility(View.GONE);

        prepareDefaultRoundAmbientView();

        if (getWearBatteryLevelView() != null && mSettings.canShowBatteryLevelOnAmbientScreen()) {
            getWearBatteryLevelView().setTint(mAmbientScreenBatteryLevelColor);
        }
        if (getPhoneBatteryLevelView() != null && mSettings.canShowPhoneBatteryLevelOnAmbientScreen()) {
            getPhoneBatteryLevelView().setTint(mAmbientScreenBatteryLevelColor);
        }
    }

    /**
     * Square counterpart of prepareRoundAmbientView, using the default square ambient setup.
     */
    @Override
    protected void prepareSquareAmbientView() {
        setComplicationsVisibility(View.GONE);
        setComplicationsAntiAlias(isTextAntiAliased());

        getAnalogClockHourImageView().setVisibility(View.GONE);
        getAnalogClockMinuteImageView().setVisibility(View.GONE);
        getAnalogClockSecondImageView().setVisibility(View.GONE);
        mAnalogClockHourShadowImageView.setVisibility(View.GONE);
        mAnalogClockMinuteShadowImageView.setVisibility(View.GONE);
        mAnalogClockSecondShadowImageView.setVisibility(View.GONE);

        prepareDefaultSquareAmbientView();

        if (getWearBatteryLevelView() != null && mSettings.canShowBatteryLevelOnAmbientScreen()) {
            getWearBatteryLevelView().setTint(mAmbientScreenBatteryLevelColor);
        }
        if (getPhoneBatteryLevelView() != null && mSettings.canShowPhoneBatteryLevelOnAmbientScreen()) {
            getPhoneBatteryLevelView().setTint(mAmbientScreenBatteryLevelColor);
        }
    }

    /**
     * Places views for the round active and active-in-ambient states. Slots 0 and 1 go to the
     * vertical middle of the left and right edges, slots 2 and 3 to the bottom corners, and all
     * hands and shadows to the center, with the shadows then shifted down by 5.
     */
    @Override
    protected void layoutRoundActiveView() {
        final boolean isInActiveModeInAmbientMode = isActiveModeInAmbientMode();

        setViewSize(getCurrentDateTextView(), WRAP_CONTENT, WRAP_CONTENT);
        setViewSize(getDigitalClockTextView(), MATCH_PARENT, WRAP_CONTENT);
        setViewSize(getWatchfaceMessageTextView(), MATCH_PARENT, WRAP_CONTENT);
        setViewSize(getRadarDataTimestampTextView(), WRAP_CONTENT, WRAP_CONTENT);
        setViewSize(getWearBatteryLevelView(), WRAP_CONTENT, WRAP_CONTENT);
        setViewSize(getPhoneBatteryLevelView(), WRAP_CONTENT, WRAP_CONTENT);

        final ComplicationView view0 = setComplicationSize(0);
        alignCenterVertical(view0);
        alignParentLeft(view0);

        final ComplicationView view1 = setComplicationSize(1);
        alignCenterVertical(view1);
        alignParentRight(view1);

        final ComplicationView view2 = setComplicationSize(2);
        alignParentLeft(view2);
        alignParentBottom(view2);

        final ComplicationView view3 = setComplicationSize(3);
        alignParentRight(view3);
        alignParentBottom(view3);

        setViewSize(getAnalogClockHourImageView(), WRAP_CONTENT, WRAP_CONTENT);
        setViewSize(getAnalogClockMinuteImageView(), WRAP_CONTENT, WRAP_CONTENT);
        setViewSize(getAnalogClockSecondImageView(), WRAP_CONTENT, WRAP_CONTENT);
        setViewSize(mAnalogClockHourShadowImageView, WRAP_CONTENT, WRAP_CONTENT);
        setViewSize(mAnalogClockMinuteShadowImageView, WRAP_CONTENT, WRAP_CONTENT);
        setViewSize(mAnalogClockSecondShadowImageView, WRAP_CONTENT, WRAP_CONTENT);

        // With a bottom inset the heart rate view goes to the right middle; otherwise it goes to
        // the bottom center.
        if (hasHeartRateMonitorView()) {
            if (mHasInsetBottom) {
                setHeartRateMonitorViewSize();
                alignCenterVertical(mHeartRateMonitorView);
                alignParentRight(mHeartRateMonitorView);
            } else {
                setHeartRateMonitorViewSize();
                alignCenterHorizontal(mHeartRateMonitorView);
                alignParentBottom(mHeartRateMonitorView);
            }
        }
        if (hasTapLockView()) {
            setViewSizePx(mTapLockView, lock_icon_size, lock_icon_size);
            alignParentTop(mTapLockView);
            alignCenterHorizontal(mTapLockView);
        }
        setRadarDataTimestampGravity(Gravity.BOTTOM);
        alignCenterInParent(getWatchfaceMessageTextView());

        // Battery placement reads the active-screen flags in active mode and the ambient-screen
        // flags in active-in-ambient mode. A single visible view is centered at the top, two views
        // are split around the center, and if neither shows nothing is placed.
        if (!isInActiveModeInAmbientMode) {
            if (mSettings.canShowBatteryLevelOnActiveScreen() && !mSettings.canShowPhoneBatteryLevelOnActiveScreen()) {
                alignParentTop(getWearBatteryLevelView());
                alignCenterHorizontal(getWearBatteryLevelView());
            } else if (!mSettings.canShowBatteryLevelOnActiveScreen() && mSettings.canShowPhoneBatteryLevelOnActiveScreen()) {
                alignParentTop(getPhoneBatteryLevelView());
                alignCenterHorizontal(getPhoneBatteryLevelView());
            } else if (mSettings.canShowBatteryLevelOnActiveScreen() && mSettings.canShowPhoneBatteryLevelOnActiveScreen()) {
                alignParentTop(getPhoneBatteryLevelView());
                alignParentTop(getWearBatteryLevelView());
                final int centerX = getCenterX();
                // Worked case: with centerX 200, a wear width of 50 and a right margin of 8, x is
                // 142, so the wear view's right edge sits 8 left of center. The phone view, with a
                // left margin of 8, starts at 208.
                getWearBatteryLevelView().setX(centerX - getViewWidth(getWearBatteryLevelView()) - getMarginRight(getWearBatteryLevelView()));
                getPhoneBatteryLevelView().setX(centerX + getMarginLeft(getPhoneBatteryLevelView()));
            }
        } else {
            if (mSettings.canShowBatteryLevelOnAmbientScreen() && !mSettings.canShowPhoneBatteryLevelOnAmbientScreen()) {
                alignParentTop(getWearBatteryLevelView());
                alignCenterHorizontal(getWearBatteryLevelView());
            } else if (!mSettings.canShowBatteryLevelOnAmbientScreen() && mSettings.canShowPhoneBatteryLevelOnAmbientScreen()) {
                alignParentTop(getPhoneBatteryLevelView());
                alignCenterHorizontal(getPhoneBatteryLevelView());
            } else if (mSettings.canShowBatteryLevelOnAmbientScreen() && mSettings.canShowPhoneBatteryLevelOnAmbientScreen()) {
                alignParentTop(getPhoneBatteryLevelView());
                alignParentTop(getWearBatteryLevelView());
                final int centerX = getCenterX();
                getWearBatteryLevelView().setX(centerX - getViewWidth(getWearBatteryLevelView()) - getMarginRight(getWearBatteryLevelView()));
                getPhoneBatteryLevelView().setX(centerX + getMarginLeft(getPhoneBatteryLevelView()));
            }
        }

        alignCenterInParent(getAnalogClockHourImageView());
        alignCenterInParent(getAnalogClockMinuteImageView());
        alignCenterInParent(getAnalogClockSecondImageView());
        alignCenterInParent(mAnalogClockHourShadowImageView);
        alignCenterInParent(mAnalogClockMinuteShadowImageView);
        alignCenterInParent(mAnalogClockSecondShadowImageView);

        // The shadows are offset 5 down only after centering, which gives each hand a drop shadow
        // below it.
        offsetYBy(mAnalogClockHourShadowImageView, 5);
        offsetYBy(mAnalogClockMinuteShadowImageView, 5);
        offsetYBy(mAnalogClockSecondShadowImageView, 5);
    }

    /**
     * Square version of the same layout. Here the heart rate view goes to the bottom center and
     * the tap lock icon to the bottom-right corner.
     */
    @Override
    protected void layoutSquareActiveView() {
        final boolean isInActiveModeInAmbientMode = isActiveModeInAmbientMode();

        setViewSize(getCurrentDateTextView(), WRAP_CONTENT, WRAP_CONTENT);
        setViewSize(getDigitalClockTextView(), MATCH_PARENT, WRAP_CONTENT);
        setViewSize(getWatchfaceMessageTextView(), MATCH_PARENT, WRAP_CONTENT);
        setViewSize(getRadarDataTimestampTextView(), WRAP_CONTENT, WRAP_CONTENT);
        setViewSize(getWearBatteryLevelView(), WRAP_CONTENT, WRAP_CONTENT);
        setViewSize(getPhoneBatteryLevelView(), WRAP_CONTENT, WRAP_CONTENT);

        final ComplicationView view0 = setComplicationSize(0);
        alignCenterVertical(view0);
        alignParentLeft(view0);

        final ComplicationView view1 = setComplicationSize(1);
        alignCenterVertical(view1);
        alignParentRight(view1);

        final ComplicationView view2 = setComplicationSize(2);
        alignParentLeft(view2);
        alignParentBottom(view2);

        final ComplicationView view3 = setComplicationSize(3);
        alignParentRight(view3);
        alignParentBottom(view3);

        setViewSize(getAnalogClockHourImageView(), WRAP_CONTENT, WRAP_CONTENT);
        setViewSize(getAnalogClockMinuteImageView(), WRAP_CONTENT, WRAP_CONTENT);
        setViewSize(getAnalogClockSecondImageView(), WRAP_CONTENT, WRAP_CONTENT);
        setViewSize(mAnalogClockHourShadowImageView, WRAP_CONTENT, WRAP_CONTENT);
        setViewSize(mAnalogClockMinuteShadowImageView, WRAP_CONTENT, WRAP_CONTENT);
        setViewSize(mAnalogClockSecondShadowImageView, WRAP_CONTENT, WRAP_CONTENT);

        if (hasHeartRateMonitorView()) {
            setHeartRateMonitorViewSize();
            alignParentBottom(mHeartRateMonitorView);
            alignCenterHorizontal(mHeartRateMonitorView);
        }
        if (hasTapLockView()) {
            setViewSizePx(mTapLockView, lock_icon_size, lock_icon_size);
            alignParentRight(mTapLockView);
            alignParentBottom(mTapLockView);
        }
        setRadarDataTimestampGravity(Gravity.BOTTOM);
        alignCenterInParent(getWatchfaceMessageTextView());

        if (!isInActiveModeInAmbientMode) {
            if (mSettings.canShowBatteryLevelOnActiveScreen() && !mSettings.canShowPhoneBatteryLevelOnActiveScreen()) {
                alignParentRight(getWearBatteryLevelView());
                alignParentTop(getWearBatteryLevelView());
            } else if (!mSettings.canShowBatteryLevelOnActiveScreen() && mSettings.canShowPhoneBatteryLevelOnActiveScreen()) {
                alignParentRight(getPhoneBatteryLevelView());
                alignParentTop(getPhoneBatteryLevelView());
            } else if (mSettings.canShowBatteryLevelOnActiveScreen() && mSettings.canShowPhoneBatteryLevelOnActiveScreen()) {
                alignParentTop(getPhoneBatteryLevelView());
                alignParentTop(getWearBatteryLevelView());
                alignParentRight(getWearBatteryLevelView());
                alignToLeftOf(getPhoneBatteryLevelView(), getWearBatteryLevelView());
            }
        } else {
            if (mSettings.canShowBatteryLevelOnAmbientScreen() && !mSettings.canShowPhoneBatteryLevelOnAmbientScreen()) {
                alignParentRight(getWearBatteryLevelView());
                alignParentTop(getWearBatteryLevelView());
            } else if (!mSettings.canShowBatteryLevelOnAmbientScreen() && mSettings.canShowPhoneBatteryLevelOnAmbientScreen()) {
                alignParentRight(getPhoneBatteryLevelView());
                alignParentTop(getPhoneBatteryLevelView());
            } else if (mSettings.canShowBatteryLevelOnAmbientScreen() && mSettings.canShowPhoneBatteryLevelOnAmbientScreen()) {
                alignParentTop(getPhoneBatteryLevelView());
                alignParentTop(getWearBatteryLevelView());
                alignParentRight(getWearBatteryLevelView());
                alignToLeftOf(getPhoneBatteryLevelView(), getWearBatteryLevelView());
            }
        }

        alignCenterInParent(getAnalogClockHourImageView());
        alignCenterInParent(getAnalogClockMinuteImageView());
        alignCenterInParent(getAnalogClockSecondImageView());
        alignCenterInParent(mAnalogClockHourShadowImageView);
        alignCenterInParent(mAnalogClockMinuteShadowImageView);
        alignCenterInParent(mAnalogClockSecondShadowImageView);

        offsetYBy(mAnalogClockHourShadowImageView, 5);
        offsetYBy(mAnalogClockMinuteShadowImageView, 5);
        offsetYBy(mAnalogClockSecondShadowImageView, 5);
    }

    /**
     * The round ambient layout is the default round ambient layout.
     */
    @Override
    protected void layoutRoundAmbientView() {
        layoutDefaultRoundAmbientView();
    }

    @Override
    protected void layoutSquareAmbientView() {
        layoutDefaultSquareAmbientView();
    }

    /**
     * Taps the superclass rejects are still allowed unless settings turn off background tap
     * commands or the face is tap locked. With null settings, only the lock is checked.
     */
    @Override
    public boolean onTapAllowed(int view, int pickedSomething) {
        boolean isAllowed = super.onTapAllowed(view, pickedSomething);
        if (!isAllowed) {
            if (mSettings != null && !mSettings.canUseTapCommandBackground()) {
                return false;
            }
            if (mIsTapLocked) {
                return false;
            }
            isAllowed = true;
        }
        return isAllowed;
    }

    /**
     * Taps the superclass does not handle go to command 6, unless the face is tap locked, in which
     * case false is returned.
     */
    @Override
    public boolean onTapCommand(int view, int pickedSomething) {
        boolean isHandled = super.onTapCommand(view, pickedSomething);
        if (!isHandled) {
            if (!mIsTapLocked) {
                onHandleTapCommand(6);
                isHandled = true;
            }
        }
        return isHandled;
    }

    /**
     * The instance accessors return the static tables, so code without an instance gets the same
     * ids and types.
     */
    @Override
    public int[] getComplicationsIds() {
        return getStaticComplicationsIds();
    }

    @Override
    public int[][] getComplicationSupportedTypes() {
        return getStaticComplicationSupportedTypes();
    }

    /**
     * Ids 0 to 3 match the four slots created in create() and configured in updateStyle. A new
     * array is returned on each call.
     */
    public static int[] getStaticComplicationsIds() {
        return new int[] {0, 1, 2, 3};
    }

    /**
     * One row per id, in the same order as getStaticComplicationsIds; every slot accepts the same
     * four types.
     */
    public static int[][] getStaticComplicationSupportedTypes() {
        return new int[][] {
                {5, 3, 6, 7},       // Left
                {5, 3, 6, 7},       // Right
                {5, 3, 6, 7},       // Bottom, Left
                {5, 3, 6, 7}};      // Bottom, Right
    }
}
