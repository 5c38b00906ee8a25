/*
 * Draws four hourly forecasts as 3D blocks, each with an icon on its top face and a temperature
 * and hour label beneath it. setDataProvider picks up to four entries whose hour is a multiple of
 * three and records their hour, temperature and icon in parallel four-slot arrays. It then derives
 * the extreme and second-extreme temperatures that choose each block's color triple and its
 * height. draw renders through the base class's drawing cache when one is available, and
 * setDataProvider disables that cache so the next draw renders afresh. setSettings reloads the
 * data when the unit or the clock format changes, and recycle frees the bitmaps and arrays.
 */
package app.prilefen;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;

import app.chart.BaseChartView;
import app.graphics.BitmapLoader;
import app.host.ChartHost;
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.IHourlyWeatherData;
import mobi.cylerix.instaweather.watchface.common.weatherprovider.helpers.WeatherUnits;
import app.prefs.ApplicationPreferences;
import app.math.MathUtils;

public final class HourlyBarChartView extends BaseChartView {

    public final int iconSize;

    // temperatures
    public float maxTemperature;
    /**
     * Unrounded extremes over the chosen bars. After loading, minTemperature is lowered by 10 and
     * then serves as the chart's floor.
     */
    public float minTemperature;
    /**
     * Truncated extremes and second extremes, compared against each bar's truncated temperature to
     * pick its colors.
     */
    public int maxTemperatureRounded;
    public int minTemperatureRounded;
    public int secondMaxTemperature;
    public int secondMinTemperature;

    public final Paint temperaturePaint;
    public final Paint hourPaint;
    public final Paint iconPaint;
    /**
     * Passed directly to WeatherUnits.getTemperatureUnit; setSettings copies
     * isTemperatureUnitsMetric into it.
     */
    public boolean useFahrenheit = true;

    public final int temperatureTextHeight;
    public final int hourTextHeight;
    public final int barOffset = BaseChartView.BAR_BASE_HEIGHT; // height added below each bar face
    public final int labelSpacing = BaseChartView.dpToPx(4);
    public final int barSpacing = BaseChartView.dpToPx(4);

    /**
     * tan(45°) is about 1, so slopeOffset comes out roughly equal to depth.
     */
    public final double barSlope = Math.tan(Math.toRadians(45));

    /**
     * Parallel slots for the four bars, filled in the same order by setDataProvider.
     */
    public Bitmap[] barIcons;
    public float[] barTops;
    public int[] barHours;
    public Path barPath;
    public Paint barPaint;
    public int[] barColors; // front, side and top face colors, three per temperature rank

    public int selectedIndex = -1;
    public boolean use24HourFormat = true;

    /**
     * Kept so setSettings can rebuild the bars from the same list.
     */
    public ArrayList hourlyData;

    public HourlyBarChartView(ChartHost c, int iconSize, float temperatureTextSize, float hourTextSize) {
        super(c);

        this.iconSize = iconSize;
        this.barPath = new Path();
        this.barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.barPaint.setStyle(Paint.Style.FILL);

        this.hourPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.hourPaint.setTypeface(Typeface.create("sans-serif-condensed", Typeface.NORMAL));
        this.hourPaint.setColor(Color.WHITE);
        this.hourPaint.setTextSize(hourTextSize);
        this.hourPaint.setTextAlign(Paint.Align.CENTER);

        this.temperaturePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.temperaturePaint.setTypeface(Typeface.create("sans-serif-condensed", Typeface.NORMAL));
        this.temperaturePaint.setColor(-1);
        this.temperaturePaint.setTextSize(temperatureTextSize);
        this.temperaturePaint.setTextAlign(Paint.Align.LEFT);

        this.iconPaint = new Paint();
        this.iconPaint.setFilterBitmap(true);

        Rect textBounds = new Rect();
        // Both heights come from the glyph "1" and set the vertical space reserved for each label
        // row.
        hourPaint.getTextBounds("1", 0, 1, textBounds);
        hourTextHeight = textBounds.height();

        temperaturePaint.getTextBounds("1", 0, 1, textBounds);
        temperatureTextHeight = textBounds.height();

        this.barTops = new float[4];
        this.barHours = new int[4];
        this.barIcons = new Bitmap[4];
    }

    @Override
    public final void recycle() {
        super.recycle();

        int barIconLength;

        // Every icon is recycled before the arrays are dropped; draw returns early afterwards
        // because isRecycled is checked first.
        if (barIcons != null) {
            barIconLength = barIcons.length;
            for (int i = 0; i < barIconLength; i++) {
                if (barIcons[i] != null) {
                    barIcons[i].recycle();
                }
                barIcons[i] = null;
            }
        }

        hourlyData = null;
        barPaint = null;
        barColors = null;
        barTops = null;
        barHours = null;
        barPath = null;
        barIcons = null;
    }

    @Override
    public final void draw(Canvas canvas) {
        // Checked before super.draw, so a recycled view or one without data draws nothing at all.
        if (isRecycled || hourlyData == null) {
            return;
        }

        super.draw(canvas);
        boolean sameSize = updateCacheSize(canvas.getWidth(), canvas.getHeight());
        Log.d("BarChart", "draw() isDrawingCacheEnabled()" + isDrawingCacheEnabled());
        long start;
        // First branch: cache enabled and updateCacheSize returned false. It copies the cached
        // bitmap and renders directly only if that copy fails.
        if (isDrawingCacheEnabled() && !sameSize) {
            Log.d("BarChart", "getDrawingCache()");
            start = System.currentTimeMillis();
            if (!drawFromCache(canvas)) { // could not draw drawing cache bitmap?
                drawBars(canvas);
            }
            Log.d("BarChart", "end getDrawingCache(): " + (System.currentTimeMillis() - start) + "ms");
        } else if (drawingCacheBitmap != null && drawingCacheCanvas != null) {
            Log.d("BarChart", "drawView()");
            start = System.currentTimeMillis();
            setDrawingCacheEnabled(true);
            if (drawingCacheCanvas != null) {
                drawingCacheCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR); // clear bitmap
            }

            drawBars(drawingCacheCanvas); // draw into bitmap
            drawFromCache(canvas); // draw from cache in actual canvas
            Log.d("BarChart", "end drawView(): " + (System.currentTimeMillis() - start) + "ms");
        } else { // no caching at all, draw like usual
            drawBars(canvas);
        }
    }

    public final void drawBars(Canvas canvas) {
        int index;
        boolean firstBar, lastBar;
        int hour;
        String label;

        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight();
        // Vertical room for a block's height once both label rows and one icon size are reserved
        // below.
        int yOffset = h - hourTextHeight - temperatureTextHeight - iconSize;
        // Width of each bar, with space for four gaps. Example: w 200 and barSpacing 8 give ps 42,
        // depth 10 and slopeOffset 10.
        int ps = (int) ((w - (barSpacing * 4)) / 4.0f);
        float barWidth = ps;
        int depth = (int) (0.25f * barWidth);
        int slopeOffset = (int) (depth / barSlope);
        int xOffset = getPaddingLeft();

        // initialize with hottest color ever :)
        int left = barColors[3];
        int right = barColors[4];
        int top = barColors[5];

        int currentLeft, roundedTemperature;
        float temperature, percentage, barTop;
        Bitmap icon;

        // left, right and top are not reset per bar, so a bar whose temperature matches no rank
        // keeps the previous bar's colors; the first bar starts with the hottest triple.
        for (index = 0; index < 4; index++) {
            firstBar = index == 0;
            lastBar = index == 3;
            temperature = barTops[index];
            roundedTemperature = (int) temperature;

            hour = barHours[index];
            icon = barIcons[index];
            // minTemperature was lowered by 10, so the coldest bar keeps some height and equal
            // temperatures cannot divide by zero. Example: temperatures 10 to 20 give a floor of
            // 0, and a 10° bar has percentage 0.5.
            percentage = (temperature - minTemperature) / (maxTemperature - minTemperature);
            currentLeft = (ps >> 1) + xOffset;

            // Higher temperatures give a smaller y. The icon's 90% height is added so an icon on
            // the tallest bar still fits above it.
            barTop = yOffset - percentage * yOffset + (icon != null ? icon.getHeight() * 0.9f : 0.0f);

            // overwrite colors for the coldest and hottest temperatures

            // coldest temperature
            if (minTemperatureRounded == roundedTemperature) {
                left = barColors[12];
                right = barColors[13];
                top = barColors[14];
            }
            // hottest temperature
            else if (maxTemperatureRounded == roundedTemperature) {
                left = barColors[3];
                right = barColors[4];
                top = barColors[5];
            } else if (secondMinTemperature == roundedTemperature) {
                if (secondMinTemperature == minTemperatureRounded) {
                    left = barColors[12];
                    right = barColors[13];
                    top = barColors[14];
                } else {
                    left = barColors[9];
                    right = barColors[10];
                    top = barColors[11];
                }
            }
            // second hottest temperature
            if (secondMaxTemperature == roundedTemperature) {
                // This is a separate if, so it can replace colors chosen above. When one middle
                // value is both second minimum and second maximum, the second-hottest triple wins.
                if (secondMaxTemperature == maxTemperatureRounded) {
                    left = barColors[3];
                    right = barColors[4];
                    top = barColors[5];
                } else {
                    left = barColors[6];
                    right = barColors[7];
                    top = barColors[8];
                }
            }

            // The top face is a parallelogram shifted right by slopeOffset and spanning depth
            // vertically. The front and right faces hang below it by the fixed barOffset, so every
            // block has the same thickness and only its position varies.
            int barLeft = xOffset + slopeOffset;
            float topLeftX = Math.round(barLeft);
            float topLeftY = Math.round(barTop);
            float topRightX = Math.round(barLeft + ps);
            float topRightY = Math.round(barTop);
            int barRight = xOffset + ps;
            float frontRightX = Math.round(barRight);
            float frontTop = barTop + depth;
            float frontRightY = Math.round(frontTop);
            float barStart = xOffset;
            float frontLeftX = Math.round(barStart);
            float frontLeftY = Math.round(frontTop);
            float frontLeftBottom = barOffset + frontLeftY;
            float frontRightBottom = barOffset + frontRightY;
            float topRightBottom = barOffset + topRightY;

            // top face
            barPath.moveTo(topLeftX, topLeftY);
            barPath.lineTo(topRightX, topRightY);
            barPath.lineTo(frontRightX, frontRightY);
            barPath.lineTo(frontLeftX, frontLeftY);
            barPath.lineTo(topLeftX, topLeftY);
            barPaint.setColor(top);
            canvas.drawPath(barPath, barPaint);
            barPath.reset();

            // front face
            barPath.moveTo(frontLeftX, frontLeftY);
            barPath.lineTo(frontRightX, frontRightY);
            barPath.lineTo(frontRightX, frontRightBottom);
            barPath.lineTo(frontLeftX, frontLeftBottom);
            barPath.lineTo(frontLeftX, frontLeftY);
            barPaint.setColor(left);
            canvas.drawPath(barPath, barPaint);
            barPath.reset();

            // right side
            barPath.moveTo(frontRightX, frontRightY);
            barPath.lineTo(topRightX, topRightY);
            barPath.lineTo(topRightX, topRightBottom);
            barPath.lineTo(frontRightX, frontRightBottom);
            barPath.lineTo(frontRightX, frontRightY);
            barPaint.setColor(right);
            canvas.drawPath(barPath, barPaint);
            barPath.reset();

            label = roundedTemperature + "°";

            // icon
            if (icon != null && !icon.isRecycled()) {
                // Centered horizontally across the bar plus its slope. Vertically its lowest tenth
                // overlaps the middle of the top face.
                canvas.drawBitmap(icon, xOffset + ((ps - icon.getWidth() + slopeOffset) >> 1), (frontLeftY - topLeftY) * 0.5f + topLeftY - (icon.getHeight() * 0.9f), iconPaint);
            }

            // temperature text (27°)
            float temperatureY = frontLeftBottom + labelSpacing + temperatureTextHeight;
            if (firstBar) {
                // With LEFT alignment, this x is the bar's right edge minus the label width and
                // TEXT_MARGIN, so the first label ends inside its bar.
                canvas.drawText(label, barWidth - temperaturePaint.measureText(label) + barStart - BaseChartView.TEXT_MARGIN, temperatureY, temperaturePaint);
            } else if (lastBar) {
                canvas.drawText(label, xOffset + BaseChartView.TEXT_MARGIN, temperatureY, temperaturePaint);
            } else {
                // Shift binds looser than minus, so this is (ps - width) / 2, centering the label
                // in the bar.
                canvas.drawText(label, xOffset + (ps - (int) temperaturePaint.measureText(label) >> 1), temperatureY, temperaturePaint);
            }

            // hour text (10:00)
            if (use24HourFormat) {
                label = hour + ":00";
            } else {
                // Example: hour 15 gives "3PM". The overrides below map 12 to "12PM" and 0 or 24
                // to "12AM", since hour % 12 would give 0.
                label = TextUtils.concat(String.valueOf(hour % 12), hour >= 12 ? "PM" : "AM")
                        .toString();
                if (hour == 12) {
                    label = TextUtils.concat("12", "PM").toString();
                }
                if (hour == 0 || hour == 24) {
                    label = TextUtils.concat("12", "AM").toString();
                }
            }
            float hourY = temperatureY + labelSpacing + hourTextHeight;
            if (firstBar) {

                // hourPaint is shared across bars, so its alignment is set for each one; first and
                // last bars use LEFT with computed x, the others CENTER at currentLeft.
                hourPaint.setTextAlign(Paint.Align.LEFT);
                canvas.drawText(label, barWidth - hourPaint.measureText(label) + barStart - BaseChartView.TEXT_MARGIN, hourY, hourPaint);
            } else if (lastBar) {
                hourPaint.setTextAlign(Paint.Align.LEFT);
                canvas.drawText(label, xOffset + BaseChartView.TEXT_MARGIN, hourY, hourPaint);
            } else {
                hourPaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(label, currentLeft, hourY, hourPaint);
            }
            // The next bar starts after this bar's front width plus barSpacing, so four bars fill
            // w.
            xOffset = barRight + barSpacing;
        }
    }

    /**
     * Toggles text anti-aliasing and bitmap filtering together.
     */
    public void setAntiAlias(boolean aa) {
        if (hourPaint != null) {
            hourPaint.setAntiAlias(aa);
        }

        if (temperaturePaint != null) {
            temperaturePaint.setAntiAlias(aa);
        }

        if (iconPaint != null) {
            iconPaint.setFilterBitmap(aa);
        }
    }

    public void setDataProvider(ArrayList<IHourlyWeatherData> hourlyData) {
        // A null list keeps the previous data; setSettings relies on this when nothing has been
        // loaded yet.
        if (hourlyData == null) {
            return;
        }
        this.hourlyData = hourlyData;
        // Sentinels that any real temperature replaces. The later checks compare against the same
        // MIN_VALUE + 1 to detect that no second extreme was found.
        this.maxTemperatureRounded = Integer.MIN_VALUE + 1;
        this.minTemperatureRounded = Integer.MAX_VALUE;
        this.secondMaxTemperature = Integer.MIN_VALUE + 1;
        this.secondMinTemperature = Integer.MAX_VALUE;
        this.maxTemperature = -Float.MAX_VALUE;
        this.minTemperature = Float.MAX_VALUE;
        // Icons from the previous load are freed before new ones are decoded into the same slots.
        if (barIcons != null) {
            for (int i = 0, length = barIcons.length; i < length; i++) {
                if (barIcons[i] != null) {
                    barIcons[i].recycle();
                }
                barIcons[i] = null;
            }
        }

        int currentHour = -1, hour;
        int index = 0;
        int count = hourlyData.size();
        float forecastValue;

        IHourlyWeatherData bar;
        String temperatureUnit = WeatherUnits.getTemperatureUnit(useFahrenheit);

        for (int i = 0; i < count; i++) {
            bar = hourlyData.get(i);
            if (bar == null) {
                continue;
            }
            hour = bar.getHour();

            // no duplicate hours
            if (currentHour == hour) {
                continue;
            }

            // Only three-hour steps become bars. A consecutive repeat of the same hour was already
            // skipped, and the loop stops after four bars.
            if (hour == 0 || hour == 3 || hour == 6 || hour == 9 || hour == 12 || hour == 15 || hour == 18
                    || hour == 21 || hour == 24) {

                forecastValue = bar.getTemperature(temperatureUnit);
                // The float is compared with the int extremes and truncated only when it wins.
                minTemperatureRounded = (forecastValue < minTemperatureRounded ? (int) forecastValue : minTemperatureRounded);
                maxTemperatureRounded = (forecastValue > maxTemperatureRounded ? (int) forecastValue : maxTemperatureRounded);
                minTemperature = (forecastValue < minTemperature ? forecastValue : minTemperature);
                maxTemperature = (forecastValue > maxTemperature ? forecastValue : maxTemperature);

                barHours[index] = hour;
                barTops[index] = forecastValue;

                // Fallback drawable used when the name lookup returns 0.
                int iconResourceID = MathUtils.getDrawableIdentifier(getContext(), "svg_material_weather_", bar.getProjectIconName());
                if (iconResourceID == 0) {
                    iconResourceID = 2131232602;
                }

                barIcons[index] = BitmapLoader.loadBitmap(getContext(), iconResourceID, iconSize, iconSize);
                index++;

                // maximum number of hours
                if (index >= 4) {
                    break;
                }
            }
            // Updated for every non-null entry, including those whose hour is not shown, so the
            // duplicate check always compares neighbours.
            currentHour = hour;
        }

        // calculate second maximum and second minimum temperatures
        for (int i = 0; i < 4; i++) {
            // The second extremes ignore bars at either extreme. Example: 10, 12, 12, 15 give min
            // 10, max 15, and second min and second max 12.
            int temp = (int) barTops[i];
            if (temp == minTemperatureRounded || temp == maxTemperatureRounded) {
                continue;
            }
            secondMinTemperature = (temp < secondMinTemperature ? temp : secondMinTemperature);
            secondMaxTemperature = (temp > secondMaxTemperature ? temp : secondMaxTemperature);

        }

        // With no middle values, the second extremes fall back to the extremes, so those bars take
        // the coldest or hottest colors.
        if (secondMinTemperature == Integer.MAX_VALUE) {
            secondMinTemperature = minTemperatureRounded;
        }

        if (secondMaxTemperature == Integer.MIN_VALUE + 1) {
            secondMaxTemperature = maxTemperatureRounded;
        }

        // Lowers the drawing floor, as traced in drawBars.
        minTemperature -= 10;

        // Forces draw to render fresh bars into the cache instead of reusing the old bitmap.
        setDrawingCacheEnabled(false);
    }

    public void setSettings(ApplicationPreferences configuration) {
        if (configuration == null) {
            return;
        }
        boolean changed = false;

        if (useFahrenheit != configuration.isTemperatureUnitsMetric) {
            changed = true;
            useFahrenheit = configuration.isTemperatureUnitsMetric;
        }

        if (use24HourFormat != configuration.isTimeFormat24h) {
            changed = true;
            use24HourFormat = configuration.isTimeFormat24h;
        }

        // Units and labels are read during loading and drawing, so the stored list is reloaded,
        // which also reloads the icons.
        if (changed) {
            setDataProvider(hourlyData);
            setDrawingCacheEnabled(false);
        }
    }

    public void setAmbientTextColor(int ambientTextColor) {

    }

    public void setIsOfflineMode(boolean offlineMode) {

    }
}
