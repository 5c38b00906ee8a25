/*
 * Draws a one-line, two-day forecast strip. The first day's weekday, icon and high temperature sit
 * right-aligned to the left of the horizontal center, and the second day's sit left-aligned to the
 * right of it. setDataProvider reads the entries at positions 1 and 2 of the daily list, rounds
 * their temperatures in the unit chosen by setSettings, loads both icons and triggers a redraw and
 * relayout. Units are converted at load time, so setSettings has to run before setDataProvider for
 * a unit change to show. recycle frees the bitmaps and paints, and draw stops once the base class
 * reports the view as recycled.
 */
package app.prilefen;


import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.View;

import app.chart.BaseChartView;
import app.graphics.BitmapLoader;
import app.host.ChartHost;
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.IDailyWeather;
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.IDailyWeatherData;
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.IHourlyWeather;
import mobi.cylerix.instaweather.watchface.common.weatherprovider.helpers.WeatherUnits;
import app.weather.model.WeatherData;
import app.prefs.ApplicationPreferences;
import app.math.MathUtils;

public final class DailyWeatherView extends BaseChartView {

    /**
     * Gap between the center line and each day's group; half of it separates weekday, icon and
     * temperature inside a group.
     */
    public final int itemSpacing = BaseChartView.dpToPx(4);

    /**
     * Target width and height passed to the bitmap loader for both icons.
     */
    public final int iconSize;
    public boolean isTemperatureUnitsMetric;
    public boolean hasWeatherData = false;
    public boolean hasDailyData = false;

    public final Paint iconPaint;
    public Paint dividerPaint;
    public Paint textPaint;
    /**
     * getTextBounds is asked for characters 0 to 1 only, so this is the height of the leading "9"
     * glyph. It sets the view's measured height and the text baseline.
     */
    public final int textHeight;

    /**
     * Rounded values in the unit chosen when the data was loaded.
     */
    public int lowTemperatureToday, highTemperatureToday, lowTemperatureTomorrow, highTemperatureTomorrow;
    public String weekdayToday, weekdayTomorrow;
    /**
     * Owned by this view: recycled and replaced on every data load and in recycle.
     */
    public Bitmap iconToday;
    public Bitmap iconTomorrow;
    public int ambientTextColor;
    /**
     * When true, text uses ambientTextColor and setAmbientTextColor tints the icons.
     */
    public boolean isActiveAmbientMode = false;
    public IDailyWeather dailyWeather;
    public IHourlyWeather hourlyWeather;

    public DailyWeatherView(ChartHost c, float textSizeInPixels, int iconSize, Typeface typeface) {
        super(c);

        this.iconSize = iconSize;
        this.iconPaint = new Paint();
        this.iconPaint.setFilterBitmap(true);

        this.dividerPaint = new Paint();
        // Dash pattern of 1 pixel drawn and 3 pixels skipped.
        this.dividerPaint.setPathEffect(new DashPathEffect(new float[]{1, 3}, 0));
        this.dividerPaint.setStyle(Paint.Style.STROKE);
        this.dividerPaint.setStrokeWidth(dpToPx(1));
        this.dividerPaint.setColor(Color.WHITE);

        this.textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.textPaint.setTextAlign(Paint.Align.CENTER);
        this.textPaint.setTypeface(typeface);
        this.textPaint.setTextSize(textSizeInPixels);
        this.textPaint.setColor(-1);

        Rect textBounds = new Rect();
        textPaint.getTextBounds("999°", 0, 1, textBounds);
        textHeight = textBounds.height();
    }

    @Override
    public final void recycle() {
        super.recycle();

        if (iconToday != null) {
            iconToday.recycle();
            iconToday = null;
        }

        if (iconTomorrow != null) {
            iconTomorrow.recycle();
            iconTomorrow = null;
        }

        // The paints are dropped here, which is why draw checks isRecycled before touching
        // textPaint.
        dailyWeather = null;
        textPaint = null;
        dividerPaint = null;
    }

    public void setSettings(ApplicationPreferences configuration) {
        if (configuration == null) {
            return;
        }

        this.isTemperatureUnitsMetric = configuration.isTemperatureUnitsMetric;
    }

    @Override
    public final void draw(Canvas canvas) {
        super.draw(canvas);
        if (isRecycled) {
            return;
        }
        if (!hasDailyData) {
            return;
        }

        int w = this.getWidth() - this.getPaddingLeft() - this.getPaddingRight();
        int h = this.getHeight();
        int top = this.getPaddingTop();
        int bottom = this.getPaddingBottom();
        int left = this.getPaddingLeft();
        int right = this.getWidth() - this.getPaddingRight();
        float centerY = (float) this.getPaddingTop();
        float centerX = (float) (this.getWidth() >> 1);

        // The size check matches setDataProvider, which reads index 2. Both icons are needed
        // because the layout measures from today's bitmap.
        if (!hasDailyData || dailyWeather.getDataFromNow().size() < 3 || iconToday == null || iconTomorrow == null) {
            return;
        }


        int iconToday_heigth = iconToday.getHeight();

        int iconToday_width = iconToday.getWidth();

        // Negative when the icon is taller than the text, e.g. textHeight 20 and icon 32 give -6,
        // which centers the icon on the text line.
        float iconToday_centerY = (this.textHeight - iconToday_heigth) * 0.5f;

        int lowToday = (int) textPaint.measureText(lowTemperatureToday + "°");

        int lowTomorrow = (int) textPaint.measureText(lowTemperatureTomorrow + "°");

        int maxLow = (int) Math.max(lowToday, lowTomorrow);

        int highToday = (int) textPaint.measureText(highTemperatureToday + "°");

        int highTomorrow = (int) textPaint.measureText(highTemperatureTomorrow + "°");

        int maxHigh = (int) Math.max(highToday, highTomorrow);

        textPaint.measureText(weekdayToday);
        int weekdayTodayWidth = (int) textPaint.measureText(weekdayTomorrow);

        int maxWeekdayWidth = (int) Math.max(textPaint.measureText(weekdayToday), textPaint.measureText(weekdayTomorrow));

        int totalMinusTemps = w - maxWeekdayWidth - maxLow;
        int itemWidth = Math.round(totalMinusTemps / (float) 3);
        int forecastExtra = itemSpacing >> 1;

        // Text is drawn on its baseline, so the baseline sits one textHeight below the top
        // padding.
        float todayY = centerY + this.textHeight;
        float todayIconY = todayY - this.textHeight + iconToday_centerY;

        // The left group is placed walking leftwards from the center. Example: centerX 100,
        // itemSpacing 8, maxHigh 30, icon width 24 and forecastExtra 4 give a temperature ending
        // at 92, an icon at x 34 and a weekday ending at 30. Reserving maxHigh keeps the icon
        // steady whichever temperature is wider.
        float todayLow_right = (centerX - itemSpacing);
        textPaint.setTextAlign(Paint.Align.RIGHT);
        textPaint.setColor(!this.isActiveAmbientMode ? Color.WHITE : this.ambientTextColor);

        canvas.drawText(highTemperatureToday + "°", todayLow_right, todayY, textPaint);

        float todayIcon_right = todayLow_right - maxHigh - iconToday_width - forecastExtra;

        if (iconToday != null && !iconToday.isRecycled()) {
            canvas.drawBitmap(iconToday, todayIcon_right, todayIconY, this.iconPaint);
        }

        float todayLabel_right = todayIcon_right - forecastExtra;
        textPaint.setTextAlign(Paint.Align.RIGHT);
        textPaint.setColor(!this.isActiveAmbientMode ? Color.WHITE : this.ambientTextColor);
        canvas.drawText(weekdayToday, todayLabel_right, todayY, textPaint);


        // The right group mirrors the left one, walking rightwards from centerX plus itemSpacing:
        // weekday, then icon, then temperature.
        float tomorrowLabel_left = (centerX + itemSpacing);
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setColor(!this.isActiveAmbientMode ? Color.WHITE : this.ambientTextColor);
        canvas.drawText(weekdayTomorrow, tomorrowLabel_left, todayY, textPaint);

        float tomorrowIcon_left = tomorrowLabel_left + weekdayTodayWidth + forecastExtra;
        if (iconTomorrow != null && !iconTomorrow.isRecycled()) {
            canvas.drawBitmap(iconTomorrow, tomorrowIcon_left, todayIconY, this.iconPaint);
        }

        // Advances by today's icon width, not tomorrow's.
        float tomorrowLow_left = tomorrowIcon_left + iconToday_width + forecastExtra;
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setColor(this.isActiveAmbientMode ? this.ambientTextColor : Color.WHITE);
        canvas.drawText(highTemperatureTomorrow + "°", tomorrowLow_left, todayY, textPaint);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Height is always textHeight whatever heightMeasureSpec asks; width follows the default
        // rules.
        this.setMeasuredDimension(View.getDefaultSize(this.getSuggestedMinimumWidth(), widthMeasureSpec), this.textHeight);
    }

    public void setAmbientTextColor(int color) {
        this.ambientTextColor = color;
        if (this.iconPaint != null) {
            // The tint is only set when isActiveAmbientMode is already true at this call, so
            // setIsActiveModeInAmbientMode must come first. Changing the flag alone leaves the
            // filter as it was. SRC_ATOP recolors the icon's visible pixels and keeps their alpha.
            this.iconPaint.setColorFilter(this.isActiveAmbientMode ? new PorterDuffColorFilter(this.ambientTextColor, PorterDuff.Mode.SRC_ATOP) : null);
        }
    }

    public void setIsActiveModeInAmbientMode(boolean activeModeInAmbient) {
        this.isActiveAmbientMode = activeModeInAmbient;
    }

    public void setIsLowBitAmbientMode(boolean lowBitAmbientMode) {
    }

    public void setDataProvider(WeatherData model) {
        if (model != null && model.hasData()) {
            // hourlyWeather is only replaced when an hourly forecast exists; otherwise it keeps
            // its previous value. dailyWeather, by contrast, is cleared.
            this.hasWeatherData = model.hasHourlyForecast();
            this.hasDailyData = model.hasDailyForecast();
            if (this.hasWeatherData) {
                this.hourlyWeather = model.getHourlyWeather();
            }
            if (this.hasDailyData) {
                this.dailyWeather = model.getDailyWeather();
            } else {
                this.dailyWeather = null;
            }

            // The old bitmaps are freed before the new ones load, so a reload does not hold two
            // sets.
            if (this.iconToday != null) {
                this.iconToday.recycle();
                this.iconToday = null;
            }
            if (this.iconTomorrow != null) {
                this.iconTomorrow.recycle();
                this.iconTomorrow = null;
            }

            // The same three-entry minimum as in draw. With fewer entries no icons are loaded, and
            // draw then returns early.
            if (this.hasDailyData && this.dailyWeather.getDataFromNow().size() >= 3) {
                IDailyWeatherData todayForecast = (IDailyWeatherData) this.dailyWeather.getDataFromNow().get(1);
                IDailyWeatherData tomorrowForecast = (IDailyWeatherData) this.dailyWeather.getDataFromNow().get(2);
                String temperatureUnit = WeatherUnits.getTemperatureUnit(this.isTemperatureUnitsMetric);
                // Fallback drawable used when the name lookup returns 0.
                int defaultWeatherIconResID = 2131232401;
                int iconResID;
                if (todayForecast != null) {
                    this.lowTemperatureToday = Math.round(todayForecast.getTemperatureLow(temperatureUnit));
                    this.highTemperatureToday = Math.round(todayForecast.getTemperatureHigh(temperatureUnit));
                    iconResID = MathUtils.getDrawableIdentifier(this.getContext(), "svg_mini_weather_", todayForecast.getProjectIconName());
                    if (iconResID == 0) {
                        iconResID = 2131232401;
                    }

                    this.iconToday = BitmapLoader.loadBitmap(this.getContext(), iconResID, this.iconSize, this.iconSize);
                    this.weekdayToday = todayForecast.getWeekdayNameShort();
                }

                if (tomorrowForecast != null) {
                    this.lowTemperatureTomorrow = Math.round(tomorrowForecast.getTemperatureLow(temperatureUnit));
                    this.highTemperatureTomorrow = Math.round(tomorrowForecast.getTemperatureHigh(temperatureUnit));
                    iconResID = MathUtils.getDrawableIdentifier(this.getContext(), "svg_mini_weather_", tomorrowForecast.getProjectIconName());
                    if (iconResID == 0) {
                        iconResID = defaultWeatherIconResID;
                    }

                    this.iconTomorrow = BitmapLoader.loadBitmap(this.getContext(), iconResID, this.iconSize, this.iconSize);
                    this.weekdayTomorrow = tomorrowForecast.getWeekdayNameShort();
                }
            }

            // Both calls are needed: the texts change what is drawn, and requestLayout re-runs
            // onMeasure.
            this.invalidate();
            this.requestLayout();
        } else {
            // Only the flags are cleared, which is enough for draw to stop. Icons and dailyWeather
            // stay until the next load or recycle.
            this.hasWeatherData = false;
            this.hasDailyData = false;
        }
    }
}
