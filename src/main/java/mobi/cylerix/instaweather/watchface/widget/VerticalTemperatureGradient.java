/*
 * Custom View that draws a vertical rounded bar filled with a linear colour gradient. Callers set
 * gradientColors, gradientPositions and segmentCount directly. onMeasure sizes the height from
 * segmentCount, and onDraw paints only when positions exist and there are at least two colours.
 * The static helpers read the item count or an item's whole-number temperature from a
 * WeatherDataProvider, for the keys "days" or "hours".
 */
package mobi.cylerix.instaweather.watchface.widget;

import model.DailyForecastListImpl;
import model.HourlyForecastListImpl;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import forecast.DailyForecast;
import forecast.DailyForecastList;
import forecast.HourlyForecastList;
import forecast.HourlyForecast;

import mobi.cylerix.instaweather.watchface.R;

import weather.WeatherDataProvider;

public class VerticalTemperatureGradient extends View {

    /**
     * Screen density is truncated to an int, so 2.75 becomes 2 and 1.5 becomes 1.
     */
    public final int density = (int) Resources.getSystem().getDisplayMetrics().density;
    public int segmentCount = 0;
    public int[] gradientColors;
    public float[] gradientPositions;
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public RectF rect = new RectF();

    public VerticalTemperatureGradient(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returns 0 for a null provider, a key other than "days" or "hours", or a missing list; value
     * itself must not be null, since equals is called on it.
     */
    public static int getItemCount(WeatherDataProvider weatherDataProvider, String value) {
        if(weatherDataProvider != null) {
            if (value.equals("days")) {
                DailyForecastList dailyForecastList = weatherDataProvider.getDailyForecasts();

                if (dailyForecastList != null) {
                    // The list is cast to its Impl class, so any other DailyForecastList
                    // implementation throws ClassCastException here.
                    return ((DailyForecastListImpl) dailyForecastList).getItems().size();
                }
            } else if (value.equals("hours")) {
                HourlyForecastList hourlyForecastList = weatherDataProvider.getHourlyForecasts();

                if (hourlyForecastList != null) {
                    return ((HourlyForecastListImpl) hourlyForecastList).getItems().size();
                }
            }
        }

        return 0;
    }

    /**
     * position must lie inside the chosen list, or get throws; the temperature is truncated toward
     * zero, so 21.7 gives 21 and -3.6 gives -3.
     */
    public static int getItemValue(WeatherDataProvider weatherDataProvider, String value, int position) {
        if(weatherDataProvider != null) {
            if(value.equals("days")) {
                DailyForecastList dailyForecastList = weatherDataProvider.getDailyForecasts();

                if(dailyForecastList != null) {
                    return (int) ((DailyForecast) ((DailyForecastListImpl) dailyForecastList).getItems().get(position)).getTemperature();
                }
            } else if(value.equals("hours")) {
                HourlyForecastList hourlyForecastList = weatherDataProvider.getHourlyForecasts();

                if(hourlyForecastList != null) {
                    return (int) ((HourlyForecast) ((HourlyForecastListImpl) hourlyForecastList).getItems().get(position)).getTemperature();
                }
            }
        }

        return 0;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if(gradientPositions != null) {
            // LinearGradient needs at least two colours, and the positions array must match the
            // colour count.
            if(gradientColors != null && gradientColors.length >= 2) {
                int height = getHeight() - getPaddingTop() - getPaddingBottom();
                int width = getWidth();

                // Start and end x are both width, so the gradient changes only vertically, from
                // the top padding down to height.
                paint.setShader(new LinearGradient(width, getPaddingTop(), width, height,
                        gradientColors,
                        gradientPositions,
                        Shader.TileMode.CLAMP));

                rect.left = 0;
                rect.top = getPaddingTop();
                rect.right = width;
                rect.bottom = height;

                // A corner radius of half the width (width 40 gives 20) makes both ends fully
                // rounded.
                canvas.drawRoundRect(rect, width >> 1, width >> 1, paint);
            }
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Height is item height times segmentCount, minus one density step for each gap between
        // segments, minus 16 density steps; for example a 60 px item, 5 segments and density 2
        // give 300 - 8 - 32 = 260.
        setMeasuredDimension(getMeasuredWidth(), (int) (getResources().getDimension(R.dimen.dvw_item_height) * segmentCount) - (segmentCount - 1) * density - density * 16);
    }
}
