/*
 * Draws four hourly forecast slots as slanted slabs raised in proportion to temperature, each with
 * a weather icon, a temperature label and an hour label. setDataProvider picks up to four forecast
 * entries that fall on 3-hour marks, stores their hours, temperatures and icons, and ranks them
 * into lowest, highest and the next-lowest and next-highest values. drawView colors each slab by
 * that rank from the palette passed to setStyle. draw either renders directly or goes through a
 * cached canvas, and every setter that changes the output disables the drawing cache so the next
 * draw renders again.
 */
package mobi.cylerix.instaweather.watchface.widget.weather;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;

import java.util.ArrayList;

import mobi.cylerix.instaweather.watchface.common.RobotoFontFamily;
import mobi.cylerix.instaweather.watchface.common.data.wunderground.HourlyForecastHourVO;
import mobi.cylerix.instaweather.watchface.common.data.wunderground.HourlyForecastVO;
import mobi.cylerix.instaweather.watchface.common.settings.SettingsVO;
import mobi.cylerix.instaweather.watchface.common.utils.DateUtils;
import mobi.cylerix.instaweather.watchface.common.utils.VectorDrawableUtils;
import mobi.cylerix.instaweather.watchface.common.utils.WeatherIconUtils;
import mobi.cylerix.instaweather.watchface.common.view.CanvasView;

public class BarChartWeatherView extends CanvasView {
    private final int H_PADDING = toPxFromDp(4);
    private final int V_PADDING = toPxFromDp(4);
    private final int ITEM_HEIGHT = PADDING_4_DP;
    /**
     * tan 45° is 1 up to rounding, so slopeOffset in drawView comes out equal to slope and the top
     * face leans at 45 degrees.
     */
    private final double TAN_45 = Math.tan(Math.toRadians(45.0));

    /**
     * Sets the size of mHour, mTemperature and mIcon, and is the number of columns the content
     * width is split into.
     */
    private static final int NUM_ITEMS = 4;


    private boolean mIsUnitsMetric = true;
    private int mStyle = -1;

    private boolean mIsTimeFormat24h = true;

    /**
     * Truncated integer extremes of the chosen temperatures, compared with each bar's truncated
     * temperature to pick its color.
     */
    private int mLowestTemperature;
    private int mHighestTemperature;

    /**
     * Lowest and highest values that equal neither extreme; when every bar is an extreme they fall
     * back to those extremes.
     */
    private int mLowTemperature;
    private int mHighTemperature;

    /**
     * Float range used to scale slab height; setDataProvider lowers mMinTemp by 10 after scanning.
     */
    private float mMinTemp;
    private float mMaxTemp;


    private Paint mPaint;
    private Paint mTemperatureTextPaint;
    private Paint mTimeTextPaint;
    private Paint mIconPaint;

    private int mTemperatureTextHeight;
    private int mTimeTextHeight;

    private int[] mHour;
    private float[] mTemperature;
    private Bitmap[] mIcon;
    private int mIconSize;
    /**
     * Palette from setStyle, read as triplets at 3-5, 6-8, 9-11 and 12-14, each giving front, side
     * and top face colors.
     */
    private int[] mColors;

    private float mTemperatureTextSize;
    private float mTimeTextSize;

    private Path mPath;

    private boolean mIsInAmbientMode;
    private int mAmbientTextColor;
    private boolean mIsOfflineMode = false;

    private HourlyForecastVO mHourlyForecast;
    private SettingsVO mSettings;

    /**
     * The sizes must be stored before initialize() runs, because it builds the paints and measures
     * text from them.
     */
    public BarChartWeatherView(Context context, int iconSize, float temperatureTextSize, float timeTextSize) {
        super(context);

        mIconSize = iconSize;
        mTemperatureTextSize = temperatureTextSize;
        mTimeTextSize = timeTextSize;

        initialize();
    }

    @Override
    protected void initialize() {
        super.initialize();

        mPath = new Path();

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.FILL);

        mTimeTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTimeTextPaint.setTypeface(RobotoFontFamily.createRobotoCondensedBold());
        mTimeTextPaint.setColor(Color.WHITE);
        mTimeTextPaint.setTextSize(mTimeTextSize);
        mTimeTextPaint.setTextAlign(Align.CENTER);

        mTemperatureTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTemperatureTextPaint.setTypeface(RobotoFontFamily.createRobotoCondensedBold());
        mTemperatureTextPaint.setColor(Color.WHITE);
        mTemperatureTextPaint.setTextSize(mTemperatureTextSize);
        mTemperatureTextPaint.setTextAlign(Align.LEFT);

        mIconPaint = new Paint();
        mIconPaint.setFilterBitmap(true);

        // The bounds of the glyph "1" give a cap height per paint, and drawView uses it to step
        // each label's baseline below the one above.
        Rect r = new Rect();
        mTimeTextPaint.getTextBounds("1", 0, 1, r);
        mTimeTextHeight = r.height();

        mTemperatureTextPaint.getTextBounds("1", 0, 1, r);
        mTemperatureTextHeight = r.height();

        mTemperature = new float[NUM_ITEMS];
        mHour = new int[NUM_ITEMS];
        mIcon = new Bitmap[NUM_ITEMS];
    }

    @SuppressLint("DrawAllocation")
    @Override
    public void draw(Canvas canvas) {
        // After destroy() or before data arrives there is nothing to draw, so the call stops
        // before touching the nulled fields.
        if (mIsDestroyed || mHourlyForecast == null) {
            return;
        }

        super.draw(canvas);

        // When the cache is enabled and createCache returns false, the cached bitmap is blitted,
        // falling back to a direct render if that fails; otherwise an existing cache is redrawn
        // and then blitted.
        boolean shouldCache = createCache(canvas.getWidth(), canvas.getHeight());
        boolean cacheNotAvailable = isDrawingCacheEnabled() && !shouldCache;

        if (cacheNotAvailable) {
            long time = System.currentTimeMillis();

            boolean drawn = drawFromCache(canvas);

            if (!drawn) {
                drawView(canvas);
            }
        } else if (hasCache()) {
            long time = System.currentTimeMillis();

            // The cache is enabled again here, so later frames take the first branch until a
            // setter disables it.
            setDrawingCacheEnabled(true);

            clearCanvasCache();
            drawView(mCanvasCache);

            drawFromCache(canvas);
        } else {
            drawView(canvas);
        }
    }

    @SuppressLint("DrawAllocation")
    protected void drawView(Canvas canvas) {
        int canvasWidth = getWidth() - (getPaddingLeft() + getPaddingRight());
        int canvasHeight = getHeight();

        // The padding is counted once per item: with 200 px of content and 8 px padding, (200 -
        // 32) / 4 gives 42 px per item, a slope of 10 and a slopeOffset of 10.
        int itemWidth = (int) ((canvasWidth - H_PADDING * NUM_ITEMS) / (float) NUM_ITEMS);
        int slope = (int) (itemWidth * 0.25f);
        int slopeOffset = (int) (slope / TAN_45);

        int itemStartX = getPaddingLeft();

        int hour;
        int temperature;
        Bitmap icon;

        // The colors array is not reset inside the loop, so a bar that matches none of the rank
        // tests keeps the previous bar's triplet.
        int[] colors = new int[3];

        colors[0] = mColors[3];
        colors[1] = mColors[4];
        colors[2] = mColors[5];

        for (int i = 0; i < NUM_ITEMS; i++) {
            temperature = (int) mTemperature[i];
            hour = mHour[i];
            icon = mIcon[i];

            // Fraction of the range, for example temperatures 10..20 with mMinTemp lowered to 0
            // give P = 0.5 for 10 and 1.0 for 20.
            float P = (mTemperature[i] - mMinTemp) / (mMaxTemp - mMinTemp);

            // Adding 0.9 of the icon height pushes every slab down, so even at P = 1 the icon
            // drawn above the top face stays on the canvas.
            float topY = (canvasHeight - P * canvasHeight + (icon != null ? icon.getHeight() * 0.9f : 0));


            // The lowest and highest extremes win first; a value equal to mLowTemperature only
            // gets the low colors when it is not also the lowest.
            if (mLowestTemperature == temperature) {
                colors[0] = mColors[12];
                colors[1] = mColors[13];
                colors[2] = mColors[14];

            } else if (mHighestTemperature == temperature) {
                colors[0] = mColors[3];
                colors[1] = mColors[4];
                colors[2] = mColors[5];
            } else if (mLowTemperature == temperature) {
                if (mLowTemperature != mLowestTemperature) {
                    colors[0] = mColors[9];
                    colors[1] = mColors[10];
                    colors[2] = mColors[11];
                } else {
                    colors[0] = mColors[12];
                    colors[1] = mColors[13];
                    colors[2] = mColors[14];
                }
            }

            // This test stands apart from the chain above, so a temperature equal to
            // mHighTemperature overrides whatever color the chain chose.
            if (mHighTemperature == temperature) {
                if (mHighTemperature != mHighestTemperature) {
                    colors[0] = mColors[6];
                    colors[1] = mColors[7];
                    colors[2] = mColors[8];
                } else {
                    colors[0] = mColors[3];
                    colors[1] = mColors[4];
                    colors[2] = mColors[5];
                }
            }

            // Corners 1 and 2 form the back edge of the top face, shifted right by slopeOffset,
            // and 4 and 3 form the front edge, lower by slope; point6Y is the bottom of the front
            // face.
            float point1X = Math.round(itemStartX + slopeOffset);
            float point1Y = Math.round(topY);
            float point2X = Math.round(itemStartX + slopeOffset + itemWidth);
            float point2Y = Math.round(topY);
            float point3X = Math.round(itemStartX + itemWidth);
            float point3Y = Math.round(slope + topY);
            float point4X = Math.round(itemStartX);
            float point4Y = Math.round(topY + slope);
            float point6Y = ITEM_HEIGHT + point4Y;

            // Interactive mode fills three faces (top, front, side) with the triplet's colors 2, 0
            // and 1, resetting the shared path after each.
            if (!mIsInAmbientMode) {

                // Draw top face
                mPath.moveTo(point1X, point1Y);
                mPath.lineTo(point2X, point2Y);
                mPath.lineTo(point3X, point3Y);
                mPath.lineTo(point4X, point4Y);
                mPath.lineTo(point1X, point1Y);

                mPaint.setColor(colors[2]);
                canvas.drawPath(mPath, mPaint);

                mPath.reset();

                // Draw front edge
                mPath.moveTo(point4X, point4Y);
                mPath.lineTo(point3X, point3Y);
                mPath.lineTo(point3X, point3Y + ITEM_HEIGHT);
                mPath.lineTo(point4X, point6Y);
                mPath.lineTo(point4X, point4Y);

                mPaint.setColor(colors[0]);
                canvas.drawPath(mPath, mPaint);

                mPath.reset();

                // Draw side edge
                mPath.moveTo(point3X, point3Y);
                mPath.lineTo(point2X, point2Y);
                mPath.lineTo(point2X, point2Y + ITEM_HEIGHT);
                mPath.lineTo(point3X, point3Y + ITEM_HEIGHT);
                mPath.lineTo(point3X, point3Y);

                mPaint.setColor(colors[1]);
                canvas.drawPath(mPath, mPaint);

                mPath.reset();
            } else {
                // Ambient mode draws only the front face with colors[0].
                mPath.moveTo(point4X, point4Y);
                mPath.lineTo(point3X, point3Y);
                mPath.lineTo(point3X, point3Y + ITEM_HEIGHT);
                mPath.lineTo(point4X, point6Y);
                mPath.lineTo(point4X, point4Y);

                mPaint.setColor(colors[0]);
                canvas.drawPath(mPath, mPaint);

                mPath.reset();
            }

            String temperatureStr = String.valueOf(temperature) + "\u00B0";

            if (icon != null) {
                // Centers the icon over the top face, which is shifted right by slopeOffset, and
                // lifts it so its lower tenth overlaps the face's mid-height.
                float iconX = itemStartX + ((itemWidth - icon.getWidth() + slopeOffset) >> 1);
                float iconY = point1Y + (point4Y - point1Y) * 0.5f - icon.getHeight() * 0.9f;

                canvas.drawBitmap(icon, iconX, iconY, mIconPaint);
            }

            // The temperature paint is left-aligned, so x is centered by hand from the measured
            // width; the time paint is center-aligned and only needs the column's middle.
            float textY = point6Y + V_PADDING + mTemperatureTextHeight;
            float textX = itemStartX + ((itemWidth - (int) mTemperatureTextPaint.measureText(temperatureStr)) >> 1);

            canvas.drawText(temperatureStr, textX, textY, mTemperatureTextPaint);

            textX = itemStartX + (itemWidth >> 1);
            textY = textY + V_PADDING + mTimeTextHeight;

            // In 24-hour mode 15 becomes "15:00"; otherwise DateUtils formats the hour with the
            // given suffix strings.
            String hourStr = mIsTimeFormat24h ? String.valueOf(hour) + ":00" : DateUtils.getHour12H(hour, "PM", "AM");
            canvas.drawText(hourStr, textX, textY, mTimeTextPaint);

            // Advances to the next column by the item width plus one padding.
            itemStartX += itemWidth + H_PADDING;
        }
    }

    @Override
    public void destroy() {
        super.destroy();

        // Bitmaps are recycled before the array is dropped; the null fields are what draw's early
        // return guards against.
        releaseWeatherIcons();

        mSettings = null;
        mHourlyForecast = null;
        mPaint = null;
        mColors = null;
        mTemperature = null;
        mHour = null;
        mPath = null;
        mIcon = null;
    }

    /**
     * Only a change in the unit system or in the time format invalidates the view and disables the
     * cache; a null settings object leaves the current flags as they are.
     */
    public void setSettings(SettingsVO settings) {
        mSettings = settings;

        if (mSettings != null) {
            boolean saveCache = false;
            boolean isUnitsMetric = mSettings.isTemperatureUnitsMetric();
            boolean isTimeFormat24h = mSettings.isTimeFormat24h();

            if (mIsUnitsMetric != isUnitsMetric) {
                mIsUnitsMetric = isUnitsMetric;
                saveCache = true;
            }

            if (mIsTimeFormat24h != isTimeFormat24h) {
                mIsTimeFormat24h = isTimeFormat24h;
                saveCache = true;
            }

            if (saveCache) {
                viewNeedToInvalidate();
                setDrawingCacheEnabled(false);
            }
        }
    }

    /**
     * Must be given a non-null forecast; the temperatures are read in the unit system current at
     * this call.
     */
    public void setDataProvider(HourlyForecastVO data) {
        mHourlyForecast = data;

        int lastHour = -1;
        // MIN_VALUE + 1 serves as an "unset" marker that is tested again after the second loop.
        mLowestTemperature = Integer.MAX_VALUE;
        mHighestTemperature = Integer.MIN_VALUE + 1;

        mLowTemperature = Integer.MAX_VALUE;
        mHighTemperature = Integer.MIN_VALUE + 1;

        mMinTemp = Float.MAX_VALUE;
        mMaxTemp = -Float.MAX_VALUE;

        // The previous icons are recycled before the slots are filled again.
        releaseWeatherIcons();

        ArrayList<HourlyForecastHourVO> forecast = mHourlyForecast.getForecast();

        int forecastNumItems = forecast.size();
        HourlyForecastHourVO item;

        int i = 0;
        int j = 0;

        for (; i < forecastNumItems; i++) {
            item = forecast.get(i);

            if (item != null) {
                int hour = item.getFCTTIME_hour();

                // Consecutive entries with the same hour are skipped, and hours off the 3-hour
                // grid are skipped as well.
                if (lastHour != hour) {
                    if (!isValidHour(hour)) {
                        lastHour = hour;
                        continue;
                    }

                    float temperature;

                    if (mIsUnitsMetric) {
                        temperature = item.getTempMetricFloat();
                    } else {
                        temperature = item.getTempEnglishFloat();
                    }

                    if (temperature < mLowestTemperature) {
                        mLowestTemperature = (int) temperature;
                    }

                    if (temperature > mHighestTemperature) {
                        mHighestTemperature = (int) temperature;
                    }

                    if (temperature < mMinTemp) {
                        mMinTemp = temperature;
                    }

                    if (temperature > mMaxTemp) {
                        mMaxTemp = temperature;
                    }

                    // If fewer than four valid hours exist, the remaining slots keep their earlier
                    // hour and temperature and have no icon.
                    mHour[j] = hour;
                    mTemperature[j] = temperature;
                    mIcon[j] = getWeatherIcon(item.getParsedIcon(), mIconSize);

                    j++;

                    // Stops as soon as four slots are filled.
                    if (j >= NUM_ITEMS) {
                        break;
                    }

                    lastHour = hour;
                }
            }
        }

        int temperature;

        // Among the values that are neither the lowest nor the highest, finds the lowest and
        // highest; for 10, 12, 15, 20 this gives 12 and 15.
        for (i = 0; i < NUM_ITEMS; i++) {
            temperature = (int) mTemperature[i];

            if (temperature != mLowestTemperature && temperature != mHighestTemperature) {
                if (temperature < mLowTemperature) {
                    mLowTemperature = temperature;
                }

                if (temperature > mHighTemperature) {
                    mHighTemperature = temperature;
                }
            }
        }

        // When every value is an extreme, for example 10, 20, 20, 10, the low and high fall back
        // to 10 and 20.
        if (mLowTemperature == Integer.MAX_VALUE) {
            mLowTemperature = mLowestTemperature;
        }

        if (mHighTemperature == Integer.MIN_VALUE + 1) {
            mHighTemperature = mHighestTemperature;
        }

        // Lowering the floor by 10 keeps the coldest slab above the bottom edge and keeps the
        // divisor in drawView at 10 or more.
        mMinTemp -= 10f;

        setDrawingCacheEnabled(false);
    }

    /**
     * The array reference is always replaced, but the cache is disabled only when the style id
     * changes.
     */
    public void setStyle(int[] colors, int style) {
        boolean saveCache = false;

        if (mStyle != style) {
            mStyle = style;
            saveCache = true;
        }

        mColors = colors;

        if (saveCache) {
            viewNeedToInvalidate();
            setDrawingCacheEnabled(false);
        }
    }

    private Bitmap getWeatherIcon(String iconStr, int size) {
        int resId = WeatherIconUtils.getWeatherIconImageResource(getContext(),
                "svg_material_", iconStr);

        // A resource id of 0 means no drawable matched, and that slot is drawn without an icon.
        if (resId == 0) {
            return null;
        }

        return VectorDrawableUtils.getBitmapFromVectorDrawable(getContext(), resId, size, size);
    }

    /**
     * Accepts only hours on the 3-hour grid, from 0 to 24.
     */
    private boolean isValidHour(int hour) {
        return hour == 0 ||
                hour == 3 ||
                hour == 6 ||
                hour == 9 ||
                hour == 12 ||
                hour == 15 ||
                hour == 18 ||
                hour == 21 ||
                hour == 24;
    }

    /**
     * Each slot is set to null after recycling, so a second call does nothing and draw never sees
     * a recycled bitmap.
     */
    private void releaseWeatherIcons() {
        if (mIcon != null) {
            Bitmap icon;
            int length = mIcon.length;
            int i = 0;

            while (i < length) {
                icon = mIcon[i];

                if (icon != null) {
                    icon.recycle();
                }

                mIcon[i] = null;
                i++;
            }
        }
    }

    /**
     * Repaints only on an actual change; the null checks keep it from failing after destroy().
     */
    public void onAmbientModeChanged(boolean isInAmbientMode) {
        if (mIsInAmbientMode != isInAmbientMode) {
            mIsInAmbientMode = isInAmbientMode;

            if (mIsInAmbientMode) {
                if (mTimeTextPaint != null) {
                    mTimeTextPaint.setColor(mAmbientTextColor);
                }

                if (mTemperatureTextPaint != null) {
                    mTemperatureTextPaint.setColor(mAmbientTextColor);
                }

                if (mIconPaint != null) {
                    // SRC_ATOP keeps each icon's alpha shape and fills it with the ambient color.
                    mIconPaint.setColorFilter(new PorterDuffColorFilter(mAmbientTextColor, PorterDuff.Mode.SRC_ATOP));
                }
            } else {
                if (mTimeTextPaint != null) {
                    mTimeTextPaint.setColor(Color.WHITE);
                }

                if (mTemperatureTextPaint != null) {
                    mTemperatureTextPaint.setColor(Color.WHITE);
                }

                if (mIconPaint != null) {
                    mIconPaint.setColorFilter(null);
                }
            }

            setDrawingCacheEnabled(false);
        }
    }

    public void setIsOfflineMode(boolean isOfflineMode) {
        mIsOfflineMode = isOfflineMode;
    }

    /**
     * Applied only when onAmbientModeChanged switches into ambient mode, so it must be set before
     * that switch.
     */
    public void setAmbientTextColor(int color) {
        mAmbientTextColor = color;
    }

    /**
     * Switches text antialiasing together with bitmap filtering for the icons.
     */
    public void setAntiAlias(boolean antiAlias) {
        if (mTimeTextPaint != null) {
            mTimeTextPaint.setAntiAlias(antiAlias);
        }

        if (mTemperatureTextPaint != null) {
            mTemperatureTextPaint.setAntiAlias(antiAlias);
        }

        if (mIconPaint != null) {
            mIconPaint.setFilterBitmap(antiAlias);
        }
    }
}
