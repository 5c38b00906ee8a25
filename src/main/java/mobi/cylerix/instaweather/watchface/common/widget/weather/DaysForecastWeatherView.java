/*
 * Draws a compact forecast for the second and third entries of the daily forecast list: each day
 * gets a weekday name, an icon and its temperatures. setSettings should run before
 * setDataProvider, because the temperature unit is read while the data is loaded. setDataProvider
 * copies the values out and renders the icon bitmaps, which this view owns; they are recycled on
 * each reload and on destroy. draw then places the two days either side by side around the centre
 * or stacked around a dashed axis line, depending on mAlign.
 */
package mobi.cylerix.instaweather.watchface.common.widget.weather;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;

import mobi.cylerix.instaweather.watchface.common.RobotoFontFamily;
import mobi.cylerix.instaweather.watchface.common.data.wunderground.ForecastVO;
import mobi.cylerix.instaweather.watchface.common.data.wunderground.HourlyForecastVO;
import mobi.cylerix.instaweather.watchface.common.data.wunderground.SimpleForecastDayVO;
import mobi.cylerix.instaweather.watchface.common.data.wunderground.SimpleForecastVO;
import mobi.cylerix.instaweather.watchface.common.data.wunderground.WundergroundWeatherVO;
import mobi.cylerix.instaweather.watchface.common.model.WeatherModel;
import mobi.cylerix.instaweather.watchface.common.settings.SettingsVO;
import mobi.cylerix.instaweather.watchface.common.utils.VectorDrawableUtils;
import mobi.cylerix.instaweather.watchface.common.utils.WeatherIconUtils;
import mobi.cylerix.instaweather.watchface.common.view.CanvasView;

public class DaysForecastWeatherView extends CanvasView {

    /**
     * Values for mAlign, which draw reads to choose between the side-by-side and the stacked
     * layout.
     */
    public static final int ALIGN_HORIZONTALLY = 1;
    public static final int ALIGN_VERTICALLY = 2;
    private static final String DEGREE = "°";

    // data - weather
    private WeatherModel mWeatherModel;
    /**
     * Kept by setDataProvider; the hourly forecast only affects hasHourlyForecast and is never
     * drawn.
     */
    private HourlyForecastVO mHourlyForecast;
    private SimpleForecastVO mForecast10Days;

    private SettingsVO mSettings;

    // data
    private boolean mHasHourlyForecast = false;
    /**
     * Gates draw: nothing is painted while this is false.
     */
    private boolean mHasForecast10Days = false;

    /**
     * Already in the unit chosen at load time. These keep their previous values when a reload
     * brings fewer than three days or a null day.
     */
    private int mTommorowLowTemp;
    private int mAfterTommorowLowTemp;
    private int mTommorowHighTemp;
    private int mAfterTommorowHighTemp;
    /**
     * Rendered at mIconSize by getWeatherIcon; null when no icon resource matched.
     */
    private Bitmap mTommorowWeatherIcon;
    private Bitmap mAfterTommorowWeatherIcon;
    private Paint mIconPaint;

    private String mTommorowWeekdayName;
    private String mAfterTommorowWeekdayName;
    /**
     * Measured from the first character only (the digit), so the degree sign does not count toward
     * it. It is also the view's measured height.
     */
    private int mTextHeight;
    private Paint mTextPaint;
    private Paint mAxisLinePaint;

    // settings
    private boolean mIsUnitsMetric;
    private boolean mIsTimeFormat24h;

    private int mAlign = ALIGN_HORIZONTALLY;
    private float mTextSize;
    private int mIconSize;

    private boolean mIsActiveModeInAmbientMode = false;
    private int mAmbientTextColor;
    private boolean mIsSetLowBitAmbient = false;

    /**
     * 4dp in pixels, resolved during field initialisation, before the constructor body runs.
     */
    private final int PADDING = toPxFromDp(4);

    /**
     * textSize is passed straight to Paint.setTextSize; iconSize is the pixel width and height of
     * the rendered icons.
     */
    public DaysForecastWeatherView(Context context, float textSize, int iconSize) {
        super(context);
        mTextSize = textSize;
        mIconSize = iconSize;
        initialize();
    }

    @Override
    public void destroy() {
        super.destroy();
        releaseWeatherIcons();
        mHourlyForecast = null;
        mForecast10Days = null;
        mSettings = null;
        mTextPaint = null;
        mAxisLinePaint = null;
        mWeatherModel = null;
    }

    @Override
    protected void initialize() {
        super.initialize();

        mIconPaint = new Paint();
        mIconPaint.setFilterBitmap(true);

        mAxisLinePaint = new Paint();
        // Dash intervals are in pixels: 1 on, 3 off.
        mAxisLinePaint.setPathEffect(new DashPathEffect(new float[] { 0x000001, 0x000003 }, 0));
        mAxisLinePaint.setStyle(Paint.Style.STROKE);
        mAxisLinePaint.setStrokeWidth(toPxFromDp(1));
        mAxisLinePaint.setColor(Color.WHITE);

        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setTextAlign(Align.CENTER);
        mTextPaint.setTypeface(RobotoFontFamily.createRobotoCondensedLight());
        mTextPaint.setTextSize(mTextSize);
        mTextPaint.setColor(Color.WHITE);

        Rect bounds = new Rect();
        mTextPaint.getTextBounds("999°", 0, 1, bounds);
        mTextHeight = bounds.height();
    }

    /**
     * A null argument leaves the previous unit and time flags. A unit change takes effect only at
     * the next setDataProvider, since temperatures are converted there.
     */
    public void setSettings(SettingsVO settings) {
        mSettings = settings;
        if ( mSettings != null ) {
            mIsUnitsMetric = mSettings.isTemperatureUnitsMetric();
            mIsTimeFormat24h = mSettings.isTimeFormat24h();
        }
    }

    public void setDataProvider(WeatherModel model) {
        // Data is accepted only when the model reports valid weather and holds a Wunderground
        // result.
        if (model != null && model.isValidWeatherData() && model.getWundergroundWeather() != null) {
            WundergroundWeatherVO weatherVO;
            HourlyForecastVO hourlyForecast;
            ForecastVO forecastVO;
            weatherVO = model.getWundergroundWeather();
            hourlyForecast = weatherVO.getHourlyForecast();
            forecastVO = weatherVO.getForecast();

            mWeatherModel = model;

            if(hourlyForecast != null && hourlyForecast.hasForecast()) {
                mHasHourlyForecast = true;
                mHourlyForecast = hourlyForecast;
                // A hourly forecast that reports hasForecast but has an empty list is still
                // treated as absent.
                if(mHourlyForecast.getForecast().size() == 0) {
                    mHasHourlyForecast = false;
                }
            } else {
                mHourlyForecast = null;
                mHasHourlyForecast = false;
            }

            if(forecastVO != null && forecastVO.getSimpleForecast() != null && forecastVO.getSimpleForecast().hasForecast()) {
                mHasForecast10Days = true;
                mForecast10Days = forecastVO.getSimpleForecast();
            } else {
                mForecast10Days = null;
                mHasForecast10Days = false;
            }

            // Old bitmaps are recycled before any new ones are made. If the new data has fewer
            // than three days, the icons stay null.
            releaseWeatherIcons();
            // Index 0 is skipped, so three entries are required. With two entries nothing is
            // extracted, and draw skips painting under the same check.
            if (mHasForecast10Days && mForecast10Days.getForecast().size()>=3) {
                SimpleForecastDayVO tommorowForecast = mForecast10Days.getForecast().get(1);
                SimpleForecastDayVO aftertommorowForecast = mForecast10Days.getForecast().get(2);
                if(tommorowForecast != null) {
                    mTommorowLowTemp = mIsUnitsMetric ? tommorowForecast.getLowC() : tommorowForecast.getLowF();
                    mTommorowHighTemp = mIsUnitsMetric ? tommorowForecast.getHighC() : tommorowForecast.getHighF();
                    mTommorowWeatherIcon = getWeatherIcon(tommorowForecast.getParsedIcon());
                    mTommorowWeekdayName = tommorowForecast.getDateWeekdayShort();
                }

                if(aftertommorowForecast != null) {
                    mAfterTommorowLowTemp = mIsUnitsMetric ? aftertommorowForecast.getLowC() : aftertommorowForecast.getLowF();
                    mAfterTommorowHighTemp = mIsUnitsMetric ? aftertommorowForecast.getHighC() : aftertommorowForecast.getHighF();
                    mAfterTommorowWeatherIcon = getWeatherIcon(aftertommorowForecast.getParsedIcon());
                    mAfterTommorowWeekdayName = aftertommorowForecast.getDateWeekdayShort();
                }
            }

            // Requests a redraw and a new layout pass for the new data.
            invalidate();
            requestLayout();
        } else {
            // Clears only the model and flags; previously extracted values and bitmaps remain but
            // are not drawn, because the flag is false.
            mWeatherModel = null;
            mHasHourlyForecast = false;
            mHasForecast10Days = false;
        }
    }

    private void releaseWeatherIcons() {
        if(mTommorowWeatherIcon != null) {
            mTommorowWeatherIcon.recycle();
            mTommorowWeatherIcon = null;
        }
        if(mAfterTommorowWeatherIcon != null) {
            mAfterTommorowWeatherIcon.recycle();
            mAfterTommorowWeatherIcon = null;
        }
    }

    private Bitmap getWeatherIcon(String weatherIconFilename) {
        // A resource id of 0 means no matching icon, and null is returned. draw then skips the
        // bitmap but still reserves mIconSize for spacing.
        int resourceId = WeatherIconUtils.getWeatherIconImageResource(getContext(), "svg_mini_", weatherIconFilename);
        if(resourceId == 0) return null;
        return VectorDrawableUtils.getBitmapFromVectorDrawable(getContext(), resourceId, mIconSize, mIconSize);
    }

    public boolean hasHourlyForecast() {
        return mHasHourlyForecast;
    }

    public boolean hasForecast10Days() {
        return mHasForecast10Days;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Height is always mTextHeight whatever the height spec allows; width follows the default
        // measurement.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), mTextHeight);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        // Skips drawing after destruction or without daily data, leaving only what super.draw
        // painted.
        if(mIsDestroyed) return;
        if(!mHasForecast10Days) return;

        int offset = 0;
        int width, height, widthCol1 = 0, widthCol2 = 0, widthCol3 = 0;
        // Content box inside the padding.
        width = getWidth() - getPaddingLeft() - getPaddingRight();
        height = getHeight() - getPaddingTop() - getPaddingBottom();

        float startX = (float) getPaddingLeft();
        float endX = (float) (getWidth() - getPaddingRight());
        float startY = (float) getPaddingTop();
        // Centre of the full width, not of the padded box.
        float middleX = (getWidth() >> 1);
        float middleY = startY + height * 0.5f;

        if(mHasForecast10Days && mForecast10Days.getForecast().size()>=3) {
            float xPos;

            // Tomorrow's icon size is used for both days. The fallback keeps spacing stable when
            // no icon was found.
            int imageWidth = mTommorowWeatherIcon != null ? mTommorowWeatherIcon.getWidth() : mIconSize;
            int imageHalfWidth = imageWidth>>1;
            int imageHeight = mTommorowWeatherIcon != null ? mTommorowWeatherIcon.getHeight() : mIconSize;
            // Centres the icon on the text line. Example: text height 20 and icon 30 give -5, so
            // the icon top sits 5px above the text top.
            float imageOffsetY = (mTextHeight - imageHeight) * 0.5f;

            // Each column width is the wider of the two days, so both rows line up.
            widthCol1 = (int) Math.max(mTextPaint.measureText(mTommorowLowTemp + DEGREE), mTextPaint.measureText(mAfterTommorowLowTemp + DEGREE));
            widthCol2 = (int) Math.max(mTextPaint.measureText(mTommorowHighTemp + DEGREE), mTextPaint.measureText(mAfterTommorowHighTemp + DEGREE));
            widthCol3 = (int) Math.max(mTextPaint.measureText(mTommorowWeekdayName), mTextPaint.measureText(mAfterTommorowWeekdayName));

            // Splits the width left after the weekday and low-temperature columns into thirds.
            // Example: width 200, weekdays 40, lows 30 gives 130/3 = 43.33, rounded to 43.
            offset = Math.round((width - widthCol3 - widthCol1) / 3.0f);

            int halfPadding = PADDING>>1;

            if(mAlign == ALIGN_VERTICALLY) {
                // [TOMORROW] row above the axis line
                float textY = middleY - PADDING - PADDING;
                // The text top is the baseline minus mTextHeight; the icon offset is then added to
                // centre it.
                float imageY = middleY - PADDING - PADDING - mTextHeight + imageOffsetY;

                // [TOMORROW] weekday name
                mTextPaint.setTextAlign(Align.LEFT);
                mTextPaint.setColor(mIsActiveModeInAmbientMode ? mAmbientTextColor : Color.WHITE);
                canvas.drawText(mTommorowWeekdayName, startX, textY, mTextPaint);

                // [TOMORROW] low temperature
                mTextPaint.setTextAlign(Align.RIGHT);
                mTextPaint.setColor(0xFF00202E);
                canvas.drawText(mTommorowLowTemp + DEGREE, endX, textY, mTextPaint);

                // [TOMORROW] icon
                if(mTommorowWeatherIcon != null) canvas.drawBitmap(mTommorowWeatherIcon, widthCol3 + startX + offset - imageHalfWidth, imageY, mIconPaint);

                // [TOMORROW] high temperature
                mTextPaint.setTextAlign(Align.CENTER);
                mTextPaint.setColor(mIsActiveModeInAmbientMode ? mAmbientTextColor : Color.WHITE);
                // The high temperature is centred two offsets to the right of the weekday column.
                canvas.drawText(mTommorowHighTemp + DEGREE, widthCol3 + startX + offset + offset, textY, mTextPaint);

                // axis line
                canvas.drawLine(Math.round(startX), Math.round(middleY), Math.round(width + startX), Math.round(middleY), mAxisLinePaint);

                // [AFTER TOMORROW] row below the axis line
                textY = middleY + PADDING + PADDING + mTextHeight;
                imageY = middleY + PADDING + PADDING + imageOffsetY;

                // [AFTER TOMORROW] weekday name
                mTextPaint.setTextAlign(Align.LEFT);
                mTextPaint.setColor(mIsActiveModeInAmbientMode ? mAmbientTextColor : Color.WHITE);
                canvas.drawText(mAfterTommorowWeekdayName, startX, textY, mTextPaint);

                // [AFTER TOMORROW] low temperature
                mTextPaint.setTextAlign(Align.RIGHT);
                mTextPaint.setColor(0xFF00202E);
                canvas.drawText(mAfterTommorowLowTemp + DEGREE, endX, textY, mTextPaint);

                // [AFTER TOMORROW] icon
                if(mAfterTommorowWeatherIcon != null) canvas.drawBitmap(mAfterTommorowWeatherIcon, widthCol3 + startX + offset - imageHalfWidth, imageY, mIconPaint);

                // [AFTER TOMORROW] high temperature
                mTextPaint.setTextAlign(Align.CENTER);
                mTextPaint.setColor(mIsActiveModeInAmbientMode ? mAmbientTextColor : Color.WHITE);
                canvas.drawText(mAfterTommorowHighTemp + DEGREE, widthCol3 + startX + offset + offset, textY, mTextPaint);
            } else if(mAlign == ALIGN_HORIZONTALLY) {
                // The baseline is one text height below the top padding, so the text top is at
                // startY.
                float textY = startY + mTextHeight;
                float imageY = textY - mTextHeight + imageOffsetY;

                // [TOMORROW] high temperature
                xPos = middleX - PADDING;
                mTextPaint.setTextAlign(Align.RIGHT);
                mTextPaint.setColor(mIsActiveModeInAmbientMode ? mAmbientTextColor : Color.WHITE);
                canvas.drawText(mTommorowHighTemp + DEGREE, xPos, textY, mTextPaint);

                // [TOMORROW] icon
                xPos -= widthCol2 + imageWidth + halfPadding;
                if(mTommorowWeatherIcon != null) canvas.drawBitmap(mTommorowWeatherIcon, xPos, imageY, mIconPaint);

                // [TOMORROW] weekday name
                xPos -= halfPadding;
                mTextPaint.setTextAlign(Align.RIGHT);
                mTextPaint.setColor(mIsActiveModeInAmbientMode ? mAmbientTextColor : Color.WHITE);
                canvas.drawText(mTommorowWeekdayName, xPos, textY, mTextPaint);

                // [AFTER TOMORROW] weekday name
                xPos = middleX + PADDING;
                mTextPaint.setTextAlign(Align.LEFT);
                mTextPaint.setColor(mIsActiveModeInAmbientMode ? mAmbientTextColor : Color.WHITE);
                canvas.drawText(mAfterTommorowWeekdayName, xPos, textY, mTextPaint);

                // [AFTER TOMORROW] icon
                xPos += widthCol3 + halfPadding;
                if(mAfterTommorowWeatherIcon != null) canvas.drawBitmap(mAfterTommorowWeatherIcon, xPos, imageY, mIconPaint);

                // [AFTER TOMORROW] high temperature
                xPos += imageWidth + halfPadding;
                mTextPaint.setTextAlign(Align.LEFT);
                mTextPaint.setColor(mIsActiveModeInAmbientMode ? mAmbientTextColor : Color.WHITE);
                canvas.drawText(mAfterTommorowHighTemp + DEGREE, xPos, textY, mTextPaint);
            }
        }
    }

    /**
     * Text colour reads this flag at draw time, but the icon tint is only rebuilt in
     * setAmbientTextColor, so call this first.
     */
    public void setIsActiveModeInAmbientMode(boolean isActiveModeInAmbientMode) {
        mIsActiveModeInAmbientMode = isActiveModeInAmbientMode;
    }

    public void setAmbientTextColor(int ambientTextColor) {
        mAmbientTextColor = ambientTextColor;
        if(mIconPaint != null) {
            // SRC_ATOP paints the icon's opaque pixels in the ambient colour; passing null removes
            // the tint.
            mIconPaint.setColorFilter(mIsActiveModeInAmbientMode ? new PorterDuffColorFilter(mAmbientTextColor, PorterDuff.Mode.SRC_ATOP) : null);
        }
    }

    public void setIsLowBitAmbientMode(boolean isLowBitAmbientMode) {
        // Stored only; draw does not read it.
        mIsSetLowBitAmbient = isLowBitAmbientMode;
    }

    public void isTextAntiAliased(boolean isTextAntiAliased) {
        // Affects the text only; the icon paint keeps bitmap filtering.
        if(mTextPaint != null) {
            mTextPaint.setAntiAlias(isTextAntiAliased);
        }
    }
}
