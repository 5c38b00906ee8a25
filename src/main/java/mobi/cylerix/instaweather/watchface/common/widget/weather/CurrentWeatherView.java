/*
 * Draws a single current-weather reading on a canvas as a number, a unit and an icon. The reading
 * can be temperature, wind, dew point, sea-level pressure or precipitation, chosen by the
 * settings' active chart type. setSettings must come first, then setDataProvider. setDataProvider
 * turns the model into display strings and builds one bitmap, and draw lays them out on each
 * frame. The layout depends on the cell width: a one-cell-wide view stacks the icon over the
 * number, while a wider view puts the icon in the left half and the text from the center
 * rightward.
 */
package mobi.cylerix.instaweather.watchface.common.widget.weather;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import mobi.cylerix.instaweather.watchface.common.R;
import mobi.cylerix.instaweather.watchface.common.RobotoFontFamily;
import mobi.cylerix.instaweather.watchface.common.model.WeatherModel;
import mobi.cylerix.instaweather.watchface.common.settings.SettingsVO;
import mobi.cylerix.instaweather.watchface.common.utils.VectorDrawableUtils;
import mobi.cylerix.instaweather.watchface.common.utils.WeatherIconUtils;
import mobi.cylerix.instaweather.watchface.common.view.CanvasView;

/**
 * The constructor takes all sizes in pixels, and initialize() builds the paints from them, so the
 * text sizes must be set before initialize runs.
 */
public class CurrentWeatherView extends CanvasView {
	private WeatherModel mModel;
	private SettingsVO mSettings;
	
	private Paint mTextPaint;
	private Paint mPaint;
	private DisplayMetrics mMetrics;
	private int mTextColor;
	private String mTemperatureStringValue = "";
	private String mDewPointStringValue = "";
	private String mQPFStringValue = "";
	private String mMSLPStringValue = "";
	private String mWindSpeedStringValue = "";
	private String mWindGustStringValue = "";
	private String mWindDirStringValue = "";
	private String mPrimaryStringValue = "";
	private String mSecondaryStringValue = "";
	private String mPrimaryUnitStringValue = "";
	private String mSecondaryUnitStringValue = "";
	private int mPadding;
	private Rect mTextBounds;

	private int mWidthCells;
	private int mHeightCells;
	private int mWindDegrees;
	/**
	 * Holds the one bitmap the current data type needs: the condition icon, the wind arrow, the
	 * pressure dial with its arrow drawn in, or a rain icon. It is recycled and replaced on every
	 * setDataProvider call, and may stay null when nothing fits.
	 */
	private Bitmap mWeatherIcon;
	private boolean mHasWindValue;
	/**
	 * Picks between a two-line layout (primary and secondary) and a single centered primary line
	 * in the wide view.
	 */
	private boolean mHasSecondaryValue;
	private Matrix mMatrix;
	private Paint mBitmapPaint;
	
	private int mTextSizeBig;
	private int mTextSizeMedium;
	private int mIconSize;
	private int mWindArrowIconSize;
	private int mWindIconRadius;
	private int mVPadding;

	public CurrentWeatherView(Context context, int cellsW, int cellsH, int textSizeBig, int textSizeMedium, int iconBigSize, int iconSmallSize, int windRadius, int vPadding) {
		super(context);
		
		mWidthCells = cellsW;
		mHeightCells = cellsH;
		mTextSizeBig = textSizeBig;
		mTextSizeMedium = textSizeMedium;
		mIconSize = iconBigSize;
		mWindArrowIconSize = iconSmallSize;
		mWindIconRadius = windRadius;
		mVPadding = vPadding;
		
		initialize();
	}
	
	public void setTextColor(int color) {
		// setColor also replaces the alpha, so the stroke paint's translucent alpha of 80 has to
		// be set again after it.
		mTextColor = color;
		mTextPaint.setColor(color);
		mPaint.setColor(color);
		mPaint.setAlpha(80);
		
		setBitmapPaintColor(color);
	}

	@Override
	protected void initialize() {
		super.initialize();

		mMetrics = getResources().getDisplayMetrics();
		mPadding = toPxFromDP(6);
		
		// configure text paint
		mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mTextPaint.setTypeface(RobotoFontFamily.createRobotoCondensed());
		mTextPaint.setColor(Color.WHITE);
		mTextPaint.setTextAlign(Align.CENTER);
		mTextPaint.setTextSize(mTextSizeMedium);
		
		// configure paint
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setStyle(Style.STROKE);
		mPaint.setStrokeWidth(toPxFromDP(2));
		mPaint.setColor(Color.WHITE);
		mPaint.setAlpha(80);
		
		// text bounds (uses while measure text width and height to fit layout)
		mTextBounds = new Rect();
		
		// rotation matrix
		mMatrix = new Matrix();
		
		// bitmap paint
		mBitmapPaint = new Paint();
		// Starts the tint as white, so bitmaps drawn with mBitmapPaint are white until
		// setTextColor is called.
		setBitmapPaintColor(Color.WHITE);
	}
	
	private void setBitmapPaintColor(int color) {
		mBitmapPaint.setColor(color);
		// Alpha is forced to 255 so the tint is fully opaque even if the given color carries
		// transparency. SRC_ATOP then recolors only the bitmap's visible pixels and keeps its own
		// alpha shape.
		mBitmapPaint.setAlpha(255);
		mBitmapPaint.setColorFilter(new PorterDuffColorFilter(mBitmapPaint.getColor(), PorterDuff.Mode.SRC_ATOP));
	}
	
	private void setTextSize(int size_px) {
		if (mTextPaint != null) {
			mTextPaint.setTextSize(size_px);
		}
	}
	
	@Override
	public void destroy() {
		// After this, mModel is null, so draw() skips drawView and never touches the nulled
		// paints.
		super.destroy();
		
		mMetrics = null;
		mModel = null;
		mSettings = null;

		mTextPaint = null;
		mPaint = null;
		
		mTemperatureStringValue = null;
		mWindSpeedStringValue = null;
		mWindGustStringValue = null;
		mWindDirStringValue = null;
		
		mDewPointStringValue = null;
		mQPFStringValue = null;
		mMSLPStringValue = null;
		
		mTextBounds = null;
	}
	
	public void setDataProvider(WeatherModel model) {
		this.mModel = model;
		
		// This dereferences mSettings without a null check, so setSettings must have been called
		// before this method.
		boolean temperatureInMetric = mSettings.isTemperatureUnitsMetric();
		boolean distanceInMetric = mSettings.isDistanceUnitsMetric();
		String windUnit = mSettings.getWindSpeedUnit();

		// Resets all the outputs so that values from the previous data type can't leak into this
		// one; any field not set below shows "-".
		mHasWindValue = false;
		mHasSecondaryValue = false;
		
		if (mWeatherIcon != null) {
			mWeatherIcon.recycle();
			mWeatherIcon = null;
		}
		
		mTemperatureStringValue = "-";
		mWindSpeedStringValue = "-";
		mWindGustStringValue = "-";
		mWindDirStringValue = "-";
		
		mDewPointStringValue = "-";
		mQPFStringValue = "-";
		mMSLPStringValue = "-";

		if (isDataType_Temperature()) {
			String degreeSymbol = temperatureInMetric ? "\u00B0C" : "\u00B0F";
			
			// update top temp label and digit(primary)
			double temperature = mModel.getTemperature(temperatureInMetric);
			if (!WeatherModel.isValueNotAvailable(temperature)) {
				mTemperatureStringValue = String.valueOf(Math.round(temperature));
			}
			
			mPrimaryStringValue = mTemperatureStringValue;
			mPrimaryUnitStringValue = degreeSymbol;
			
			// update feels like value (secondary)
			temperature = mModel.getFeelsLike(temperatureInMetric);
			// Reset to "-" so that a missing feels-like value shows a dash instead of repeating
			// the air temperature just stored as primary.
			mTemperatureStringValue = "-";
			if (!WeatherModel.isValueNotAvailable(temperature)) {
				mTemperatureStringValue = String.valueOf(Math.round(temperature));
			}
			
			mHasSecondaryValue = true;
			mSecondaryStringValue = mTemperatureStringValue;
			mSecondaryUnitStringValue = degreeSymbol + " FEELS";
			
			// fetch weather icon bitmap
			mWeatherIcon = getWeatherIcon("svg_material_", mModel.getWeatherIcon(), mIconSize);
			
		} else if (isDataType_Wind()) {
			// get wind speed
			int speed1 = mModel.getWindSpeed(windUnit);

			// get wind gust
			int speed2 = mModel.getWindGust(windUnit);

			// get wind degrees for wind arrow dir
			mWindDegrees = mModel.getWindDegrees();
			mHasWindValue = mModel.hasWindValue();
			
			// update wind direction string label
			mWindDirStringValue = mModel.getWindDirFromWindDegrees();
			
			mWindSpeedStringValue = "-";
			mWindGustStringValue = "-";
			
			if (!WeatherModel.isValueNotAvailable(speed1)) {
				mWindSpeedStringValue = String.valueOf(speed1);
			}
			
			if (!WeatherModel.isValueNotAvailable(speed2)) {
				mWindGustStringValue = String.valueOf(speed2);
			}
			
			// Without a wind value, all three labels revert to dashes and no arrow bitmap is made.
			// That leaves the icon null, and the compass is then not drawn.
			if (!mHasWindValue) {
				mWindSpeedStringValue = "-";
				mWindGustStringValue = "-";
				mWindDirStringValue = "-";
			} else {
				// make arrow bitmap
				mWeatherIcon = getWindDirIcon(mWindArrowIconSize);
			}
			
			if (is1CellWidth()) {
				// In a single cell, speed and gust share one line. For example, speed 12 with gust
				// 18 gives "12-18", while speed 12 with gust 10 or 0 gives just "12".
				if (speed2 == 0 || WeatherModel.isValueNotAvailable(speed2)) {
					mPrimaryStringValue = mWindSpeedStringValue;
					
				} else {
					if (speed2 > speed1) {
						mWindSpeedStringValue = String.valueOf(speed1 + "-" + speed2);
					} else {
						mWindSpeedStringValue = String.valueOf(speed1);
					}
					mPrimaryStringValue = mWindSpeedStringValue;
				}
			} else {
				// Only the wide layout shows the gust as a separate second line.
				mHasSecondaryValue = true;
				mPrimaryStringValue = mWindSpeedStringValue;
			}
			
			mPrimaryUnitStringValue = windUnit;
			mSecondaryStringValue = mWindGustStringValue;
			mSecondaryUnitStringValue = windUnit + " GUST";
			
		} else if (isDataType_DewPoint()) {
			// update top dew point label and digit(primary)
			double temperature = mModel.getDewPoint(temperatureInMetric);
			String degreeSymbol = temperatureInMetric ? "\u00B0C" : "\u00B0F";
			if (!WeatherModel.isValueNotAvailable(temperature)) {
				mDewPointStringValue = String.valueOf(Math.round(temperature));
			}
			
			mWeatherIcon = getWeatherIcon("svg_material_", mModel.getWeatherIcon(), mIconSize);

			mPrimaryStringValue = mDewPointStringValue;
			mPrimaryUnitStringValue = degreeSymbol;

			mSecondaryStringValue = "";
			mSecondaryUnitStringValue = "";
			
		} else if (isDataType_MSLP()) {
			mHasSecondaryValue = true;
			
			double pressure = mModel.getPressure(temperatureInMetric);
			// The pressure unit and number format follow the temperature-units flag: metric shows
			// whole millibars, and otherwise the raw value is shown.
			String pressureUnit = temperatureInMetric ? "mb" : "in";
			
			if (!WeatherModel.isValueNotAvailable(pressure)) {
				mMSLPStringValue = temperatureInMetric ? String.format("%.0f", pressure) : String.valueOf(pressure);
			}
			
			if (mModel.isPressureTrendSteady()) {
				mSecondaryStringValue = getResources().getString(R.string.pressure_steady);
				mWeatherIcon = VectorDrawableUtils.getBitmapFromVectorDrawable(getContext(), R.drawable.pressure_stable, mIconSize, mIconSize);
				
			} else if (mModel.isPressureTrendFalling()) {
				mSecondaryStringValue = getResources().getString(R.string.pressure_falling);
				mWeatherIcon = VectorDrawableUtils.getBitmapFromVectorDrawable(getContext(), R.drawable.pressure_falling, mIconSize, mIconSize);
				
			} else {
				mSecondaryStringValue = getResources().getString(R.string.pressure_rising);
				mWeatherIcon = VectorDrawableUtils.getBitmapFromVectorDrawable(getContext(), R.drawable.pressure_rising, mIconSize, mIconSize);
			}
			
			// The dial always uses the millibar reading, clamped to 950–1050. It maps linearly
			// onto a 270-degree sweep. For example, 1000 gives offset 0.5 and angle 0, 950 gives
			// -135, and 1060 clamps to 1050 and gives +135.
			final double minPressure = 950.0;
			final double maxPressure = 1050.0;
			
			double arrowPressure = mModel.getPressure(true);
			arrowPressure = arrowPressure < minPressure ? minPressure : arrowPressure;
			arrowPressure = arrowPressure > maxPressure ? maxPressure : arrowPressure;
			float offset = ((float)(arrowPressure - minPressure))/(float)(maxPressure - minPressure);
			float angle = 270 * offset - 135;
			
			Bitmap arrowBitmap = VectorDrawableUtils.getBitmapFromVectorDrawable(getContext(), R.drawable.pressure_arrow, mIconSize, mIconSize);
			Matrix matrix = new Matrix();
			// Rotates the arrow about its own center, then shifts it so that its center sits on
			// the trend icon's center, whatever the two bitmap sizes are.
			matrix.preRotate(angle, arrowBitmap.getWidth()>>1, arrowBitmap.getHeight()>>1);
			matrix.postTranslate((mWeatherIcon.getWidth()-arrowBitmap.getWidth())>>1, (mWeatherIcon.getHeight()-arrowBitmap.getHeight())>>1);
			Canvas c = new Canvas(mWeatherIcon);
			c.drawBitmap(arrowBitmap, matrix, mBitmapPaint);
			// Detaches the temporary canvas before the arrow bitmap is recycled. The arrow is
			// drawn with the tint paint, which is why drawView also tints the MSLP icon.
			c.setBitmap(null);
			arrowBitmap.recycle();
			
			mPrimaryStringValue = mMSLPStringValue;
			mPrimaryUnitStringValue = pressureUnit;
			mSecondaryUnitStringValue = "";
			
		} else if (isDataType_Precipitation()) {
			double precipPerHour = mModel.getPrecipPerH(distanceInMetric);
			String precipUnit = distanceInMetric ? "mm/h" : "in/h";
			if (!WeatherModel.isValueNotAvailable(precipPerHour)) {
				mQPFStringValue = distanceInMetric ? String.valueOf(Math.round(precipPerHour)) : String.valueOf(precipPerHour);
			}
			
			mPrimaryStringValue = mQPFStringValue;
			mPrimaryUnitStringValue = precipUnit;
			
			// get precipitation icon depending on precip per hour
			precipPerHour = mModel.getPrecipPerH(true);
			
			// icon conversion
			// rain_empty
			//   * 0mm/h
			// rain_light
			//   * 0 - 2.5 mm/h => 0 - 0.1 in/h
			// rain_medium
			//   * 2.5 - 10.0 mm/h => 0.1 - 0.4 in/h
			// rain_full
			//   * 7.6 - 50.0 mm/h => 0.3 - 2.0 in/h
			// rain_violent
			//   * > 50 mm/h
			
			if (precipPerHour == 0) {
				mWeatherIcon = VectorDrawableUtils.getBitmapFromVectorDrawable(getContext(), R.drawable.rain_empty, mIconSize, mIconSize);
			} else if (precipPerHour > 0 && precipPerHour < 2.5) {
				mWeatherIcon = VectorDrawableUtils.getBitmapFromVectorDrawable(getContext(), R.drawable.rain_light, mIconSize, mIconSize);
			} else if (precipPerHour >= 2.5 && precipPerHour < 10) {
				mWeatherIcon = VectorDrawableUtils.getBitmapFromVectorDrawable(getContext(), R.drawable.rain_medium, mIconSize, mIconSize);
			} else if (precipPerHour >= 7.6 && precipPerHour < 50) {
				mWeatherIcon = VectorDrawableUtils.getBitmapFromVectorDrawable(getContext(), R.drawable.rain_full, mIconSize, mIconSize);
			} else {
				mWeatherIcon = VectorDrawableUtils.getBitmapFromVectorDrawable(getContext(), R.drawable.rain_violent, mIconSize, mIconSize);
			}
			
			// QPF for day
			double quantity = mModel.getPrecip(distanceInMetric);
			String unit = distanceInMetric ? "mm/day" : "in/day";
			
			if (!WeatherModel.isValueNotAvailable(quantity)) {
				mQPFStringValue = String.valueOf(Math.round(quantity));
			}
			
			mHasSecondaryValue = true;
			mSecondaryStringValue = mQPFStringValue;
			mSecondaryUnitStringValue = unit;
		}
	}
	
	public void setSettings(SettingsVO mCurrentSettings) {
		this.mSettings = mCurrentSettings;
	}
	
	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		
		// Nothing is drawn until a model has been supplied.
		if (mModel != null) {
			drawView(canvas);
		}
	}
	
	private void drawView(Canvas canvas) {
		final int width = getWidth();
		final int height = getHeight();
		final int centerX = width>>1;
		final int centerY = height>>1;

		boolean hasIcon = (mWeatherIcon != null);

		// Wide-layout text is left-aligned at centerX, so the numbers grow rightward from the
		// middle.
		mTextPaint.setTextAlign(Align.LEFT);
		
		// draw icon background and weather icon
		if (hasIcon && !is1CellWidth()) {
			if (isDataType_Wind()) {
				// The wind compass is centered in the left half, at a quarter of the width.
				final float windX = width>>2;
				
				// draw circle for compass
				canvas.drawCircle(windX, centerY, mWindIconRadius, mPaint);
				
				// draw cardinal direction
				setTextSize(mTextSizeMedium);
				mTextPaint.setTextAlign(Align.CENTER);
				canvas.drawText(mWindDirStringValue, windX, centerY + (getTextHeight(mWindDirStringValue)>>1), mTextPaint);
				
				// draw rotated arrow
				mMatrix.setTranslate(windX - (mWeatherIcon.getWidth()>>1), centerY + mWindIconRadius - (mWeatherIcon.getHeight()>>1));
				mMatrix.postRotate(mWindDegrees+180, windX, centerY);
				canvas.drawBitmap(mWeatherIcon, mMatrix, mBitmapPaint);
			} else {
				// center the icon in the left half of the view
				float x = (centerX - getWeatherIconWidth())>>1;
				float y = (height - getWeatherIconHeight())>>1;
				
				// Only the pressure dial is tinted; other icons keep their own drawn colors.
				canvas.drawBitmap(mWeatherIcon, x, y, isDataType_MSLP() ? mBitmapPaint : null);
			}
		}
		
		// draw labels
		mTextPaint.setTextAlign(Align.LEFT);
		
		if (is1CellWidth()) {
			if (isDataType_Wind()) {
				// The number sits on a baseline near the bottom, and the compass goes above it.
				float y = height - mPadding - mVPadding;
				
				// Draw numeric and small right of digits textview
				final int textSize = (int) (width * .60f);
				int baseTextSize = mTextSizeBig;
				// Shrinks the text until number plus unit fit into 60% of the width, leaving
				// mTextPaint at the size found for the measurements below.
				fitTextSize(baseTextSize, mPrimaryStringValue, mPrimaryUnitStringValue, textSize);
				int tw = getTextWidth(mPrimaryStringValue);
				int th = getTextHeight(mPrimaryStringValue);
				canvas.drawText(mPrimaryStringValue, (width-tw)>>1, y, mTextPaint);
				
				setTextSize(getUnitTextSize(mTextPaint.getTextSize()));
				// Offsetting the baseline by the number's height minus the unit's height lines up
				// the tops of the small unit and the big number.
				canvas.drawText(mPrimaryUnitStringValue, centerX + (tw>>1) + PADDING_2_DP, y - th + getTextHeight(mPrimaryUnitStringValue), mTextPaint);
				
				// draw wind compass above the digits
				if (hasIcon) {
					int r = toPxFromDp(4); // gap between windIcon and primary value (from below)
					// Centers the compass in the space left above the number, keeping a gap r,
					// then lifts it by the vertical padding.
					y = (height - th - r)>>1;
					y -= mVPadding;
					
					// draw circle for compass
					canvas.drawCircle(centerX, y, mWindIconRadius, mPaint);
					
					// draw cardinal direction
					setTextSize(mTextSizeMedium);
					mTextPaint.setTextAlign(Align.CENTER);
					canvas.drawText(mWindDirStringValue, centerX, y + (getTextHeight(mWindDirStringValue)>>1), mTextPaint);
					
					// draw rotated arrow
					mMatrix.setTranslate(centerX - (mWeatherIcon.getWidth()>>1), y + mWindIconRadius - (mWeatherIcon.getHeight()>>1));
					mMatrix.postRotate(mWindDegrees+180, centerX, y);
					canvas.drawBitmap(mWeatherIcon, mMatrix, mBitmapPaint);
				}
			} else {
				setTextSize(mTextSizeBig);
				
				int txtWidth = getTextWidth(mPrimaryStringValue);
				int txtHeight = getTextHeight(mPrimaryStringValue);
				
				// The icon, a padding gap and the text form one block that is centered vertically
				// and then shifted up by mVPadding.
				int totalHeight = (hasIcon ? getWeatherIconHeight() : 0) + txtHeight + mVPadding;
				int y = (height-totalHeight)>>1;
				y -= mVPadding;
				
				if (hasIcon) {
					canvas.drawBitmap(mWeatherIcon, (width-getWeatherIconWidth())>>1, y, isDataType_MSLP() ? mBitmapPaint : null);
					y += getWeatherIconHeight() + mVPadding;
				}
				
				// The baseline is the bottom of the text, so the text height is added after the
				// icon position.
				y += txtHeight;
				canvas.drawText(mPrimaryStringValue, (width-txtWidth)>>1, y, mTextPaint);
				setTextSize(getUnitTextSize(mTextPaint.getTextSize()));
				canvas.drawText(mPrimaryUnitStringValue, centerX + (txtWidth>>1) + PADDING_2_DP, y - txtHeight + getTextHeight(mPrimaryUnitStringValue), mTextPaint);
			}
		} else {
			// The right half minus padding on both sides is the width budget for number plus unit.
			fitTextSize(mTextSizeBig, mPrimaryStringValue, mPrimaryUnitStringValue, centerX - mPadding - mPadding);
			
			int tw = getTextWidth(mPrimaryStringValue);
			final int th = getTextHeight(mPrimaryStringValue);
			
			if (mHasSecondaryValue) {
				// The primary baseline sits half a padding above center, and the secondary text's
				// top sits half a padding below it, so the two lines straddle the middle.
				int y = centerY - (mPadding>>1);
				canvas.drawText(mPrimaryStringValue, centerX, y, mTextPaint);
				
				setTextSize(getUnitTextSize(mTextPaint.getTextSize()));
				canvas.drawText(mPrimaryUnitStringValue, tw + centerX + PADDING_4_DP, y - th + getTextHeight(mPrimaryUnitStringValue), mTextPaint);
				
				setTextSize(mTextSizeMedium);
				y = getTextHeight(mSecondaryStringValue) + centerY + (mPadding>>1);
				canvas.drawText(mSecondaryStringValue, centerX, y, mTextPaint);
				int tw2 = getTextWidth(mSecondaryStringValue);
				int th2 = getTextHeight(mSecondaryStringValue);
				setTextSize(getUnitTextSize(mTextPaint.getTextSize()));
				canvas.drawText(mSecondaryUnitStringValue, tw2 + centerX + PADDING_4_DP, y - th2 + getTextHeight(mSecondaryUnitStringValue), mTextPaint);
				
			} else {
				// With no second line, the primary text is centered vertically by putting its
				// baseline half its height below center.
				final int y = (th>>1) + centerY;
				
				canvas.drawText(mPrimaryStringValue, centerX, y, mTextPaint);
				
				setTextSize(getUnitTextSize(mTextPaint.getTextSize()));
				canvas.drawText(mPrimaryUnitStringValue, tw + centerX + PADDING_4_DP, y - th + getTextHeight(mPrimaryUnitStringValue), mTextPaint);
			}
		}
	}
	
	/**
	 * Steps the size down by one pixel until the main text plus its unit, measured at 55% of that
	 * size, fits within maxTextWidth. For example, with a maximum of 40 the unit is measured at
	 * 22. It leaves mTextPaint at the size found; callers measure and draw with it next. If
	 * nothing fits down to size 1, it falls back to maxTextSize.
	 */
	private void fitTextSize(int maxTextSize, String mainText, String unitText, int maxTextWidth) {
		int size = maxTextSize;
		int unitTextWidth;
		int mainTextWidth;
		
		do {
			setTextSize(getUnitTextSize(size));
			unitTextWidth = getTextWidth(unitText);
			setTextSize(size);
			mainTextWidth = getTextWidth(mainText);
			if (mainTextWidth > maxTextWidth - unitTextWidth) {
				--size;
			}
		} while(size > 0 && mainTextWidth > maxTextWidth - unitTextWidth);
		
		if (size <= 0) {
			setTextSize(maxTextSize);
		}
	}
	
	private int getUnitTextSize(float val) {
		// Unit labels are 55% of the number's size, truncated; 40 gives 22.
		return (int) (val * .55f);
	}
	
	private int getWeatherIconWidth() {
		return mWeatherIcon == null ? 0 : mWeatherIcon.getWidth();
	}
	
	private int getWeatherIconHeight() {
		return mWeatherIcon == null ? 0 : mWeatherIcon.getHeight();
	}
	
	private int toPxFromDP(float value) {
		// Converts density-independent pixels to pixels and truncates; 6 dp at density 2.0 gives
		// 12.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, mMetrics);
	}
	
	private boolean isDataType_Temperature(){
		// Because && binds tighter than ?:, this returns true when settings or the chart type is
		// missing. Temperature is therefore the default type.
		return mSettings != null
				&& mSettings.getActiveScreenTopForecastChartType() != null 
				? mSettings.getActiveScreenTopForecastChartType().equals("temperature") : true;
	}
	
	private boolean isDataType_Wind(){
		return mSettings != null
				&& mSettings.getActiveScreenTopForecastChartType() != null 
				&& mSettings.getActiveScreenTopForecastChartType().equals("wind_speed");
	}
	
	private boolean isDataType_DewPoint(){
		return mSettings != null
				&& mSettings.getActiveScreenTopForecastChartType() != null 
				&& mSettings.getActiveScreenTopForecastChartType().equals("dew_point");
	}
	
	private boolean isDataType_MSLP(){
		return mSettings != null
				&& mSettings.getActiveScreenTopForecastChartType() != null 
				&& mSettings.getActiveScreenTopForecastChartType().equals("mslp");
	}
	
	private boolean isDataType_Precipitation(){
		return mSettings != null
				&& mSettings.getActiveScreenTopForecastChartType() != null 
				&& mSettings.getActiveScreenTopForecastChartType().equals("precipitation");
	}
	
	private Bitmap getWindDirIcon(int size) {
		return VectorDrawableUtils.getBitmapFromVectorDrawable(getContext(), R.drawable.app_widget_pws_wind_arrow, size, size);
	}
	
	private Bitmap getWeatherIcon(String pack, String iconName, int size) {
		int resId = WeatherIconUtils.getWeatherIconImageResource(getContext(), pack, iconName);
		
		if (resId <= 0) {
			// Falls back to a "no data" drawable with the same pack prefix. If that name is
			// missing as well, the method returns null and the view draws no icon.
			resId = getContext().getResources().getIdentifier(pack + "weather_icon_no_data", "drawable", getContext().getPackageName());
		}
		
		return resId > 0 ? VectorDrawableUtils.getBitmapFromVectorDrawable(getContext(), resId, size, size) : null;
	}
	
	/**
	 * Measures the tight glyph bounds at the paint's current size, so setTextSize must come first;
	 * null text measures 0. The shared mTextBounds is overwritten on every call.
	 */
	private int getTextWidth(String text) {
		int width = 0;
		if (text != null) {
			mTextPaint.getTextBounds(text, 0, text.length(), mTextBounds);
			width = mTextBounds.width();
		}
		return width;
	}

	private int getTextHeight(String text) {
		int height = 0;
		if (text != null) {
			mTextPaint.getTextBounds(text, 0, text.length(), mTextBounds);
			height = mTextBounds.height();
		}
		return height;
	}
	
	@SuppressWarnings("unused")
	private Rect getTextBounds(String text) {
		if (text == null) {
			return new Rect();
		} else {
			mTextPaint.getTextBounds(text, 0, text.length(), mTextBounds);
			return mTextBounds;
		}
	}

	private boolean is1CellHeight() {
		return mHeightCells == 1;
	}
	
	private boolean is1CellWidth() {
		return mWidthCells == 1;
	}
}
