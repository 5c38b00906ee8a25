/*
 * Draws a weather watch face with a meteogram chart view at its center, around which sit a digital
 * clock, the date, a current-weather icon and text, a wind readout, battery indicators, a fitness
 * arc, a tap lock and heart-rate text, all built on the WatchFaceCanvasView base. create() reads
 * dimension resources, builds the child views for a round or a square screen and applies the
 * palette of the current style. setStyle() later swaps the palette, the chart's icon set and the
 * background bitmap. For each mode the prepare methods set fonts, sizes, colors and visibility,
 * and the layout methods then place the views; the square layout reads positions that its own
 * earlier steps have set. Taps are filtered by onTapAllowed() and routed by onTapCommand(), which
 * asks the chart which zone was hit, in chart-local coordinates.
 */
package mobi.cylerix.instaweather.watchface.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.util.ArrayMap;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

import mobi.cylerix.instaweather.watchface.R;
import mobi.cylerix.instaweather.watchface.common.RobotoFontFamily;
import mobi.cylerix.instaweather.watchface.common.utils.DateUtils;
import mobi.cylerix.instaweather.watchface.common.widget.fitness.FitnessView;
import mobi.cylerix.instaweather.watchface.common.widget.weather.MeteogramWeatherView;
import mobi.cylerix.instaweather.watchface.settings.WearSettings;

/**
 * Each palette is an int array read by position. This class reads index 0 as the background, 1 for
 * temperature and wind speed text, 3 for heart-rate text, 11 for date and city, 12 for the clock,
 * 13 for the battery, tap lock and fitness tints, and 14 for the wind-direction tint. The whole
 * array is also handed to the chart.
 */
public class MeteogramWatchFaceCanvasView extends WatchFaceCanvasView {
	private static final String TAG = MeteogramWatchFaceCanvasView.class.getSimpleName();

	/**
	 * Style ids serve as the keys of mStyles, pick the background drawable in
	 * getBackgroundImageResource() and, for STYLE_PAPER_WHITE, the dark icon sets. create() falls
	 * back to STYLE_ICE_BLUE when mStyle is -1 or has no palette.
	 */
	public static final int STYLE_ICE_BLUE = 0xFF6C8EB1;
	public static final int STYLE_PAPER_WHITE = 0xFFEEEEEE;
	public static final int STYLE_BLUE_SKY = 0xFF0277BD;
	public static final int STYLE_NITE_TIME = 0xFF000000;
	
	private static final float METOGRAM_SCALE_RECT = 0.65f;
    private static final float METOGRAM_SCALE_ROUND = 0.55f;
    
	/**
	 * Built by createMeteogramWeatherView() on both round and square screens. Several methods
	 * null-check it, but the prepare and layout methods dereference it directly, so they rely on
	 * create() having run first.
	 */
	private MeteogramWeatherView mMeteogramWeatherView;
	
	/**
	 * Pixel sizes read from dimension resources in create(). Text sizes are applied with
	 * setTextSizeInPX, and the icon sizes are truncated to int and used as square view sizes.
	 * iw_meteogram_chart_scale is the fraction of screen height that the round layout gives the
	 * chart.
	 */
	private float iw_meteogram_current_hour_text_size;
	private float iw_meteogram_current_date_text_size;
	private float iw_meteogram_current_location_text_size;
	private int iw_meteogram_weather_icon_size;
    private float iw_meteogram_weather_text_size;
    private int iw_meteogram_chart_icon_size;
    private float iw_meteogram_chart_values_text_size;
    private float iw_meteogram_chart_axis_text_size;
    private float iw_meteogram_chart_scale;
    
    /**
     * True on round screens when the device check in WearSettings matches or the screen has a
     * bottom inset. prepareRoundActiveView() then drops the battery views' bottom margin from 10
     * to 0.
     */
    private boolean mHasFlatTire;
    /**
     * Palette passed to the chart in ambient-active mode when mCanUseSameActiveModeInAmbientMode
     * is set. It holds the same entries as the STYLE_ICE_BLUE palette, whichever style is active.
     */
    private int[] mAmbientColors;
    
    /**
     * Round-screen weather row, in order: icon, temperature, wind icon, wind speed.
     * alignContainer() places it as one group in layoutRoundActiveView(). It stays null on square
     * screens.
     */
    private View[] mLayout;
    /**
     * Square-screen rows, temperature and wind, each aligned as a group at the bottom-left in
     * layoutSquareActiveView(). Both stay null on round screens.
     */
    private View[] mTemperatureLayout;
	private View[] mWindLayout;
    
    /**
     * Calls create() right after the base constructor, so every child view exists by the time
     * construction returns.
     */
    public MeteogramWatchFaceCanvasView(final Context context, final boolean isRound, int width, int height, int paddingTop, boolean hasInsetBottom) {
		super(context, isRound, width, height, paddingTop, hasInsetBottom);

		create();
	}

	@Override
	protected void createStyles() {
		// Builds a fresh map on each call. Each palette must have at least 15 entries, because
		// indices up to 14 are read directly without bounds checks.
		mStyles = new ArrayMap<>();
		
		mStyles.put(STYLE_ICE_BLUE, new int[] {
				-15655896, -1, -1118482, -1, 552529646, -61360, -61360, 872415231, 1614064348,
				-2145302417, 1419097295, -9668992, -1, -9668992, -1, 872415231, -1087067428
				});
		
		mStyles.put(STYLE_PAPER_WHITE, new int[] {
				-1, -16777216, -16777216, -16777216, -1, -3197900, 855638016, 855638016, 1614064348,
				-1505704705, 855638016, -13355980, -13355980, -13355980, -16777216, 855638016, -1087067428
				});
		
		mStyles.put(STYLE_BLUE_SKY, new int[] {
				-16750932, -1, -1, -1, -16768978, -157, 872415231, 872415231, 1375797247,
				1375797247, 855638016, -16768978, -1, -16768978, -1, 872415231, -2135757838
				});
		
		mStyles.put(STYLE_NITE_TIME, new int[] {
				-16777216, -1, -1, -1, -15263977, -1, 872415231, 1442840575, 1614064348,
				1392554239, 452984831, -9668992, -1, -9668992, -1, 1442840575, -1087067428
		});
		
		mAmbientColors = new int[] {
				-15655896, -1, -1118482, -1, 552529646, -61360, -61360, 872415231, 1614064348,
				-2145302417, 1419097295, -9668992, -1, -9668992, -1, 872415231, -1087067428
		};
	}
    
    @Override
    public void onUpdateStyle(int id, String name) {
	    // Style updates carry a face name. Only updates addressed to "MeteogramWatchface" are
	    // applied, so an update meant for another face leaves this one untouched.
	    if (name.equals(getName())) {
		    super.onUpdateStyle(id, name);
		    
		    setStyle(id);
	    }
    }
    
    @Override
    protected void setStyle(int id) {
		super.setStyle(id);
		
		final boolean isActiveModeInAmbientMode = isActiveModeInAmbientMode();
		
		// The palette is replaced before anything is tinted, because every step below reads
		// mColors.
		mColors = getColorsForStyle(id);
		
		mBackgroundColor = mColors[0];
		
		if (mMeteogramWeatherView != null) {
			mMeteogramWeatherView.setColors(mColors);
            mMeteogramWeatherView.setIconSet(getChartIconSet());
		}
		
		// The previous bitmap is recycled and set to null before a new one is built for the new
		// style, so the old pixels are released right away instead of waiting for the next layout.
		if (mBackgroundBitmap != null) {
			mBackgroundBitmap.recycle();
			mBackgroundBitmap = null;
		}
		
		mActiveScreenBatteryLevelColor = mColors[13];
		
		if (getWearBatteryLevelView() != null) {
			// In ambient-active mode the battery views are tinted white rather than with palette
			// index 13. The prepare methods later retint them with the ambient text color.
			getWearBatteryLevelView().setTint(!isActiveModeInAmbientMode ? mActiveScreenBatteryLevelColor : Color.WHITE);
		}
		
		if (getPhoneBatteryLevelView() != null) {
			getPhoneBatteryLevelView().setTint(!isActiveModeInAmbientMode ? mActiveScreenBatteryLevelColor : Color.WHITE);
		}
		
		if (hasTapLockView()) {
			mTapLockView.setColorFilter(!isActiveModeInAmbientMode ? mActiveScreenBatteryLevelColor : Color.WHITE);
		}
		
		if (hasHeartRateMonitorView()) {
			mHeartRateMonitorView.setTextColor(!isActiveModeInAmbientMode ? mColors[3] : Color.WHITE);
		}
		
		// Rebuilt at the current mWidth by mHeight for the new style. layout() only builds a
		// background when this field is null.
		mBackgroundBitmap = getScaledBitmapFromResource(getBackgroundImageResource(mStyle), mWidth, mHeight, null);
	    setBackgroundImage(mBackgroundBitmap);
	    
		// Layout is requested first, then setImageResources() reapplies visibility and icons so
		// they match the new style's icon set.
		requestLayout();
		
		setImageResources();
	}
    
    @Override
	protected String getIconSet() {
		// Picks the current-weather icon set. When the face is neither interactive nor
		// ambient-active, it uses the dimmed set. Otherwise paper white gets the dark mini set and
		// every other style gets the regular mini set.
		return (!mIsInInteractiveMode && !isActiveModeInAmbientMode()) ? "svg_hipster_dimmed_" : (mStyle == STYLE_PAPER_WHITE? "svg_mini_dark_" : "svg_mini_");
	}
    
    protected String getChartIconSet() {
		// Chart icons depend only on the style, not on the mode, so the chart keeps the same set
		// in ambient.
		return (mStyle == STYLE_PAPER_WHITE? "svg_mini_dark_" : "svg_mini_");
	}
    
    @Override
    protected boolean canShowHourlyForecastOnWatchFaceActiveState() {
    	return false;
    }
    
    protected void createMeteogramWeatherView() {
        // The chart's constructor takes the icon and text sizes, so create() must have read them
        // before this runs. The face registers itself as the chart's invalidate listener and adds
        // the chart as a child view.
        mMeteogramWeatherView = new MeteogramWeatherView(getContext(), iw_meteogram_chart_icon_size, iw_meteogram_chart_values_text_size, iw_meteogram_chart_axis_text_size);
        mMeteogramWeatherView.setOnViewNeedToInvalidateListener(this);
        addView(mMeteogramWeatherView);
    }
    
    @Override
    protected void formatTimeAndDate(final int hourOfDay, final Date date) {
    	final boolean isActiveModeInAmbientMode = isActiveModeInAmbientMode();
        final boolean isTimeFormat24h = mSettings.isTimeFormat24h();
        SimpleDateFormat sdf = mSimpleDateFormat;
        
        // With "H:mm", 9:05 pm prints as 21:05. With "h:mm" it prints as 9:05, the same as in the
        // morning, which is why 12-hour mode appends a suffix below.
        sdf.applyPattern(isTimeFormat24h? "H:mm" : "h:mm");
        
        // In 24-hour mode every mode shows the same text. The separate AM/PM view is emptied so a
        // suffix left over from 12-hour mode does not remain.
        if (isTimeFormat24h) {
            String currentTimeText = sdf.format(date);

            if (mIsInInteractiveMode || isActiveModeInAmbientMode) {
                if (mDigitalClockTextView != null) {
                    mDigitalClockTextView.setText(currentTimeText);
                }
            } else {
                if (mDigitalClockTextView != null) {
                	mDigitalClockTextView.setText(currentTimeText);
                }
            }
            
            if (mDigitalClockAMPMTextView != null) {
            	mDigitalClockAMPMTextView.setText("");
            }
            
        } else {
            if (mIsInInteractiveMode || isActiveModeInAmbientMode) {
                if (mDigitalClockTextView != null) {
                	// The suffix is placed inline, raised and shrunk. For example, "3:05" plus
                	// "PM" gives "3:05PM" of length 6, so both spans cover 4 to 6, the two suffix
                	// letters. The span start assumes a two-character suffix.
                	String currentTimeText = sdf.format(date) + DateUtils.getAMPM(hourOfDay, "PM", "AM");
        			final int spanStartAndEnd = currentTimeText.length();
        			SpannableStringBuilder currentTimeTextSS = new SpannableStringBuilder(currentTimeText);
        			currentTimeTextSS.setSpan(STYLE_SPAN_SUPERSCRIPT, spanStartAndEnd - 2, spanStartAndEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        	    	currentTimeTextSS.setSpan(STYLE_SPAN_RELATIVE_SIZE_04, spanStartAndEnd - 2, spanStartAndEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    mDigitalClockTextView.setText(currentTimeTextSS);
                    
                    // The suffix is already inline here, so the separate AM/PM view is cleared.
                    if (mDigitalClockAMPMTextView != null) {
                    	mDigitalClockAMPMTextView.setText("");
                    }
                }
            } else {
                if (mDigitalClockTextView != null) {
					// Plain ambient builds the same inline suffix with the smaller relative size
					// span. It also writes the suffix into mDigitalClockAMPMTextView below.
					String currentTimeText = sdf.format(date) + DateUtils.getAMPM(hourOfDay, "PM", "AM");
					final int spanStartAndEnd = currentTimeText.length();
					SpannableStringBuilder currentTimeTextSS = new SpannableStringBuilder(currentTimeText);
					currentTimeTextSS.setSpan(STYLE_SPAN_SUPERSCRIPT, spanStartAndEnd - 2, spanStartAndEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    currentTimeTextSS.setSpan(STYLE_SPAN_RELATIVE_SIZE_025, spanStartAndEnd - 2, spanStartAndEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    mDigitalClockTextView.setText(currentTimeTextSS);
                }
                
                if (mDigitalClockAMPMTextView != null) {
                	mDigitalClockAMPMTextView.setText(DateUtils.getAMPM(hourOfDay, "PM", "AM"));
                }
            }
        }

        if (mIsInInteractiveMode || isActiveModeInAmbientMode) {
            if (mCurrentDateTextView != null) {
            	// For example, "Tue 5 Mar" becomes "TUE 5 MAR", and the bold span runs from 0 to
            	// the first space at index 3, covering the day name. The pattern always contains a
            	// space, so indexOf never returns -1 here. Upper-casing uses the default locale.
            	sdf.applyPattern("EEE d MMM");
                String currentDateText = sdf.format(date).toUpperCase();
                SpannableStringBuilder currentDateTextSS = new SpannableStringBuilder(currentDateText);
                currentDateTextSS.setSpan(STYLE_SPAN_BOLD, 0, currentDateText.indexOf(" "), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                mCurrentDateTextView.setText(currentDateTextSS);
            }
        } else {
            if (mCurrentDateTextView != null) {
            	// Plain ambient shows the date without upper-casing or bold.
            	sdf.applyPattern("EEE d MMM");
            	mCurrentDateTextView.setText(sdf.format(date));
            }
        }
    }
    
    @Override
	protected void create() {
    	final Resources res = getResources();
    	
    	// Dimensions are read before anything is built, because the chart's constructor and the
    	// prepare methods size views and text from these fields.
    	this.iw_meteogram_current_hour_text_size = res.getDimension(R.dimen.iw_meteogram_current_hour_text_size);
        this.iw_meteogram_current_date_text_size = res.getDimension(R.dimen.iw_meteogram_current_date_text_size);
        this.iw_meteogram_current_location_text_size = res.getDimension(R.dimen.iw_meteogram_current_location_text_size);
        this.iw_meteogram_weather_icon_size = (int) res.getDimension(R.dimen.iw_meteogram_weather_icon_size);
        this.iw_meteogram_weather_text_size = res.getDimension(R.dimen.iw_meteogram_weather_text_size);
        this.iw_meteogram_chart_icon_size = (int) res.getDimension(R.dimen.iw_meteogram_chart_icon_size);
        this.iw_meteogram_chart_values_text_size = res.getDimension(R.dimen.iw_meteogram_chart_values_text_size);
        this.iw_meteogram_chart_axis_text_size = res.getDimension(R.dimen.iw_meteogram_chart_axis_text_size);
        // Float.parseFloat throws NumberFormatException if the string resource is not a number,
        // which would abort construction.
        this.iw_meteogram_chart_scale = Float.parseFloat(res.getString(R.string.iw_meteogram_chart_scale));
        
        super.create();
        
        final boolean isActiveModeInAmbientMode = isActiveModeInAmbientMode();
        
        mCanHandleOnGoogleFitTap = false;
        
        // -1 means no style has been chosen yet, so the face starts as ice blue.
        if (mStyle == -1) {
    		mStyle = STYLE_ICE_BLUE;
    	}
        
        mColors = getColorsForStyle(mStyle);
        
    	// A stored style with no palette in mStyles also falls back to ice blue, so an unknown
    	// saved id still gets colors.
    	if (mColors == null) {
	   		mColors = getColorsForStyle(STYLE_ICE_BLUE);
	    }
    	
    	mBackgroundColor = mColors[0];
    	
    	// Round and square screens build the same kinds of views, except that the square layout
    	// adds a city text view. Round builds the single weather row and square builds two rows.
    	if (mIsRound) {
            mHasFlatTire = WearSettings.isMotorolaMoto360() || mHasInsetBottom;
            
    		createWindDirIconImageView();
            createWindSpeedTextView(createRobotoCondensedTypeface(), 28, -1);
            createWeatherIconImageView();
            createWeatherTemperatureTextView(createRobotoCondensedTypeface(), 28, -1);
            createCurrentDateTextView(createRobotoLightTypeface(), 28, -1);
            createDigitalClockTextView(createRobotoCondensedTypeface(), 60, -1);
            createWearBatteryLevelWhiteView(1);
            createPhoneBatteryLevelView(2, -1);
            
            createAmbientHourlyWeatherView();
            createMeteogramWeatherView();
            createStationIdTextView();
            createCityInAmbientTextView();
            createRadarDataTimestampTextView();
            createWatchfaceMessageTextView();
            
            // Margins keep each icon from touching the text that follows it in its row.
            setMargin(getWindDirIconImageView(), 8, 0, 4, 0);
            setMargin(getWeatherIconImageView(), 0, 0, 4, 0);
            
            // This order is the left-to-right order in which alignContainer() lays the row out.
            mLayout = new View[] { getWeatherIconImageView(), getWeatherTemperatureTextView(), getWindDirIconImageView(), getWindSpeedTextView() };
            
        } else {
        	createWeatherIconImageView();
        	createWindDirIconImageView();
        	createCityTextView();
            createWeatherTemperatureTextView(createRobotoCondensedTypeface(), 28, -1);
            createWindSpeedTextView(createRobotoCondensedTypeface(), 28, -1);
            createCurrentDateTextView(createRobotoLightTypeface(), 28, -1);
            createDigitalClockTextView(createRobotoCondensedTypeface(), 60, -1);
            createWearBatteryLevelWhiteView(2);
            createPhoneBatteryLevelView(2, -1);
            createAmbientHourlyWeatherView();
            createMeteogramWeatherView();
            createStationIdTextView();
            createCityInAmbientTextView();
            createRadarDataTimestampTextView();
            createWatchfaceMessageTextView();
            
            setMargin(getWindDirIconImageView(), 4, 0, 6, 0);
            setMargin(getWeatherIconImageView(), 4, 0, 6, 0);

            // The two rows are stacked by layoutSquareActiveView(): wind above temperature, each
            // starting at the left edge.
            mTemperatureLayout = new View[] { getWeatherIconImageView(), getWeatherTemperatureTextView() };
	        mWindLayout = new View[] { getWindDirIconImageView(), getWindSpeedTextView() };
        }
        
        // Runs after every weather and clock view exists. The fitness, tap lock and heart-rate
        // views are then created and get their styling in the prepare methods.
        createDefaultAmbientLayout();
        
        createFitnessView();
    	
        createTapLockView();
        
        createHeartRateMonitorView("bottom", Color.BLACK);
    	
    	if (mIsRound) {
    		// The tap lock uses different margins on round and square screens, because the two
    		// layouts put it in different corners.
    		this.setMargin(mTapLockView, 0, 30, 52, 0);
        } else {
    		this.setMargin(mTapLockView, 0, 0, 0, -1);
        }
    	
		// Gives the chart its first palette and icon set, the same two calls setStyle() makes
		// later.
		if (mMeteogramWeatherView != null) {
			mMeteogramWeatherView.setColors(mColors);
            mMeteogramWeatherView.setIconSet(getChartIconSet());
		}
        
        // The battery views are dereferenced without a null check here, so the battery create
        // calls above must have produced them.
        mActiveScreenBatteryLevelColor = mColors[13];
        getWearBatteryLevelView().setTint(!isActiveModeInAmbientMode ? mActiveScreenBatteryLevelColor : Color.WHITE);
		getPhoneBatteryLevelView().setTint(!isActiveModeInAmbientMode ? mActiveScreenBatteryLevelColor : Color.WHITE);
		
		if (hasTapLockView()) {
			mTapLockView.setColorFilter(!isActiveModeInAmbientMode ? mActiveScreenBatteryLevelColor : Color.WHITE);
		}
		
		if (hasHeartRateMonitorView()) {
			mHeartRateMonitorView.setTextColor(!isActiveModeInAmbientMode ? mColors[3] : Color.WHITE);
		}
	}
	
	@Override
	protected int getBackgroundColor() {
		// Palette index 0, stored by create() and setStyle().
		return mBackgroundColor;
	}
	
	@Override
	public void layout(final int w, final int h, final boolean forceRefresh) {
		// Builds a background from w and h before the base lays out children, and only when none
		// exists, so repeated layout passes reuse the same bitmap.
		if (mBackgroundBitmap == null) {
			mBackgroundBitmap = getScaledBitmapFromResource(getBackgroundImageResource(mStyle), w, h, null);
            setBackgroundImage(mBackgroundBitmap);
		}
		
		super.layout(w, h, forceRefresh);
	}
	
	private int getBackgroundImageResource(int style) {
		// Unknown styles keep "ice_blue". The drawable is looked up by name in this package; for
		// example, STYLE_BLUE_SKY resolves "meteogram_bg_blue_sky". getIdentifier returns 0 when
		// no drawable has that name.
		String id = "ice_blue";
		
		switch (style) {
			case STYLE_ICE_BLUE :
				id = "ice_blue";
	    		break;
			case STYLE_PAPER_WHITE :
				id = "paper_white";
	    		break;
			case STYLE_BLUE_SKY :
				id = "blue_sky";
	    		break;
			case STYLE_NITE_TIME :
				id = "nite_time";
	    		break;
			default:
				break;
		}
		
		return getResources().getIdentifier("meteogram_bg_" + id, "drawable", getContext().getPackageName());
	}
	
	@Override
	protected void setImageResources() {
		// Pushes the mode flags and settings to the chart, then its data, chart types and
		// visibility, before the base updates the other images.
		final boolean isActiveModeInAmbientMode = isActiveModeInAmbientMode();
		
		if (mMeteogramWeatherView != null) {
			mMeteogramWeatherView.setIsInAmbientMode(mIsInAmbientMode);
			mMeteogramWeatherView.setIsActiveModeInAmbientMode(isActiveModeInAmbientMode);
			mMeteogramWeatherView.setSettings(mSettings);
			
			// Low-bit and burn-in flags only matter outside plain interactive mode. In plain
			// interactive mode both are forced false.
			if (!isActiveModeInAmbientMode && !mIsInAmbientMode) {
				mMeteogramWeatherView.setSpecialScreen(false, false);
			} else {
				mMeteogramWeatherView.setSpecialScreen(mIsSetLowBitAmbient, mIsSetBurnInProtection);
			}
			
			// Offline flag and model are sent only when the weather data is marked dirty, so
			// unchanged data is not handed over again on each call.
			if (mIsWeatherDataDirty) {
				mMeteogramWeatherView.setIsOfflineMode(mIsOfflineMode);
				mMeteogramWeatherView.setDataProvider(mWeatherModel);
			}
			
			// In interactive mode the top and bottom types come from the active-screen settings,
			// and in ambient-active mode from the ambient-screen settings. The two
			// meteogram-bottom types are the same in both. In plain ambient the chart keeps the
			// types it already had.
			if (mMeteogramWeatherView.hasHourlyForecast()) {
				if (mIsInInteractiveMode) {
					
					mMeteogramWeatherView.setChartType(mSettings.getActiveScreenTopForecastChartType(), mSettings.getActiveScreenBottomForecastChartType(), mSettings.getMeteogramBottomTopForecastChartType(), mSettings.getMeteogramBottomBottomForecastChartType());
					
				} else if (isActiveModeInAmbientMode) {
					
					mMeteogramWeatherView.setChartType(mSettings.getAmbientScreenTopForecastChartType(), mSettings.getAmbientScreenBottomForecastChartType(), mSettings.getMeteogramBottomTopForecastChartType(), mSettings.getMeteogramBottomBottomForecastChartType());
					
				}
				
				// The chart is visible when ambient-active or interactive and gone in plain
				// ambient. It is also gone in every mode when there is no hourly forecast.
				if (isActiveModeInAmbientMode) {
	    			mMeteogramWeatherView.setVisibility(View.VISIBLE);
	    			
	    		} else {
	    			mMeteogramWeatherView.setVisibility(mIsInInteractiveMode? View.VISIBLE : View.GONE);
	    		}
		        
			} else {
				mMeteogramWeatherView.setVisibility(View.GONE);
			}
		}
		
		// The wind speed and direction views follow the same visibility rule as the chart. The
		// prepare methods later set them again from isCurrentWeatherVisible().
		if (mWindSpeedTextView != null) {
    		if (isActiveModeInAmbientMode) {
    			mWindSpeedTextView.setVisibility(View.VISIBLE);
    			
    		} else {
    			mWindSpeedTextView.setVisibility(mIsInInteractiveMode? View.VISIBLE : View.GONE);
    		}
		}
		
		// Wind direction icon
		if (mWindDirIconImageView != null) {
			if (isActiveModeInAmbientMode) {
    			mWindDirIconImageView.setVisibility(View.VISIBLE);
    			
    		} else {
    			mWindDirIconImageView.setVisibility(mIsInInteractiveMode? View.VISIBLE : View.GONE);
    		}
		}
		
		// Runs before the icon and city changes below, so the icon set from getIconSet() and the
		// upper-cased city are the last values applied in this call.
		super.setImageResources();
		
		if (mWeatherModel != null && mWeatherIconImageView != null) {
			setWeatherIcon(mWeatherIconImageView, getIconSet(), mWeatherModel.getWeatherIcon());
		}
		
		if (getCityTextView() != null) {
			// The city text is upper-cased in place using the default locale.
			getCityTextView().setText(getCityTextView().getText().toString().toUpperCase());
		}
	}
	
	@Override
	public void destroy() {
		super.destroy();
	}
	
	@Override
	public String getName() {
		return "MeteogramWatchface";
	}
	
	@Override
	protected void prepareRoundActiveView() {
		// Styles the round active views for interactive or ambient-active mode. It only sets
		// fonts, sizes, colors, margins and visibility; layoutRoundActiveView() then positions
		// them.
		final boolean isActiveModeInAmbientMode = isActiveModeInAmbientMode();
		
		final int ambientTintColor = getAmbientTextColor();
		final boolean currentWeatherVisible = isCurrentWeatherVisible();
		final boolean currentDateVisible = isCurrentDateVisible();
		
		// Heart rate monitor
		if (hasHeartRateMonitorView()) {
			setMargin(mHeartRateMonitorView, 52, 30, 0, 0);
			mHeartRateMonitorView.setTextAlign("bottom");
		}
		
		// Colors
		int temperatureColor;
		int locationColor;
		int digitalClockColor;
		int windDirIconTint;
		
		// In ambient-active mode every text and the wind icon take the single ambient tint.
		// Otherwise they come from palette indices 1, 11, 12 and 14.
		if (isActiveModeInAmbientMode) {
			digitalClockColor = ambientTintColor;
			locationColor = ambientTintColor;
			temperatureColor = ambientTintColor;
			windDirIconTint = ambientTintColor;
		} else {
			temperatureColor = mColors[1];
			locationColor = mColors[11];
			digitalClockColor = mColors[12];
			windDirIconTint = mColors[14];
		}
		
		// With mCanUseSameActiveModeInAmbientMode set, the chart switches to mAmbientColors in
		// ambient-active mode. Otherwise it always keeps the current palette.
		if (mCanUseSameActiveModeInAmbientMode) {
			mMeteogramWeatherView.updateColorStyle(!isActiveModeInAmbientMode? mColors : mAmbientColors);
		} else {
			mMeteogramWeatherView.setColors(mColors);
		}
		
        /** Weather Temperature **/
		TextView weatherTemperatureTextView = getWeatherTemperatureTextView();
        weatherTemperatureTextView.setTypeface(createRobotoCondensedTypeface());
        setTextSizeInPX(weatherTemperatureTextView, iw_meteogram_weather_text_size);
        weatherTemperatureTextView.setAlpha(1.0F);

        weatherTemperatureTextView.setTextColor(temperatureColor);
        weatherTemperatureTextView.setVisibility(currentWeatherVisible ? View.VISIBLE : View.GONE);
        weatherTemperatureTextView.getPaint().setAntiAlias(isTextAntiAliased());
        
        /** Digital Clock **/
        TextView digitalClockTextView = getDigitalClockTextView();
        // The clock is always visible. Its text is centered because the layout gives it the full
        // parent width.
        digitalClockTextView.setVisibility(View.VISIBLE);
        digitalClockTextView.setGravity(Gravity.CENTER);
    	
        digitalClockTextView.setTypeface(createRobotoCondensedTypeface());
        setTextSizeInPX(digitalClockTextView, iw_meteogram_current_hour_text_size);
        
        digitalClockTextView.setTextColor(digitalClockColor);
        digitalClockTextView.setAlpha(1.0F);

        digitalClockTextView.getPaint().setAntiAlias(isTextAntiAliased());
        
        
        /** Current Date **/
        TextView currentDateTextView = getCurrentDateTextView();
        currentDateTextView.setTypeface(createRobotoCondensedTypeface());
        setTextSizeInPX(currentDateTextView, iw_meteogram_current_date_text_size);
        
    	currentDateTextView.setAlpha(1.0F);
    	// The date uses the location color, palette index 11, or the ambient tint.
    	currentDateTextView.setTextColor(locationColor);
    	currentDateTextView.setVisibility(currentDateVisible ? View.VISIBLE : View.GONE);
        currentDateTextView.getPaint().setAntiAlias(isTextAntiAliased());

        /** Wind Direction Icon **/
        ImageView windDirIconImageView = getWindDirIconImageView();
        
        // The wind-direction icon is always tinted. The weather icon below keeps its own colors in
        // interactive mode and takes the ambient tint only in ambient-active mode.
        windDirIconImageView.setColorFilter(windDirIconTint);
        windDirIconImageView.setVisibility(currentWeatherVisible ? View.VISIBLE : View.GONE);
        
        
        /** Wind Speed Text View **/
        TextView windSpeedTextView = getWindSpeedTextView();
        windSpeedTextView.setTypeface(createRobotoCondensedTypeface());
        setTextSizeInPX(windSpeedTextView, iw_meteogram_weather_text_size);
        
        windSpeedTextView.setTextColor(temperatureColor);
        windSpeedTextView.setAlpha(1.0F);
        windSpeedTextView.setVisibility(currentWeatherVisible ? View.VISIBLE : View.GONE);
        windSpeedTextView.getPaint().setAntiAlias(isTextAntiAliased());
        
        
        /** Weather Icon **/
        ImageView weatherIconImageView = getWeatherIconImageView();
        weatherIconImageView.setAlpha(1.0F);
        weatherIconImageView.setVisibility(currentWeatherVisible ? View.VISIBLE : View.GONE);
        
        if (isActiveModeInAmbientMode) {
            weatherIconImageView.setColorFilter(ambientTintColor);
	    } else {
	    	weatherIconImageView.clearColorFilter();
	    }
        
        if (mHasFlatTire) {
			// With a flat bottom edge or inset, the battery views sit flush at the bottom;
			// otherwise they get a margin of 10.
			this.setMarginBottom(getWearBatteryLevelView(), 0);
			this.setMarginBottom(getPhoneBatteryLevelView(), 0);
		} else {
			this.setMarginBottom(getWearBatteryLevelView(), 10);
			this.setMarginBottom(getPhoneBatteryLevelView(), 10);
		}
        
        // Margins and padding set here are read when the layout aligns the date below the clock.
        this.setMargin(getCurrentDateTextView(), 0, 4, 0, 0);
        
        this.setMargin(getDigitalClockTextView(), 0, 6, 0, 0);
        this.setPadding(getDigitalClockTextView(), 0, 4, 0, 0);
        
        /** Battery View **/
        getWearBatteryLevelView().setNumericValuePosition(1);
        getPhoneBatteryLevelView().setNumericValuePosition(2);
        
        // Battery tint is palette index 13 when active and the ambient text color in
        // ambient-active mode. This differs from create() and setStyle(), which use white.
        if (getWearBatteryLevelView() != null) {
			getWearBatteryLevelView().setTint(!isActiveModeInAmbientMode ? mActiveScreenBatteryLevelColor : ambientTintColor);
		}
		
		if (getPhoneBatteryLevelView() != null) {
			getPhoneBatteryLevelView().setTint(!isActiveModeInAmbientMode ? mActiveScreenBatteryLevelColor : ambientTintColor);
		}
        
		// Fitness is drawn as an arc with centered value text and no background, label or unit.
		// Its colors are white when active and the ambient tint otherwise.
		if (hasFitnessView()) {
			mFitnessView.isTextAntiAliased(isTextAntiAliased());
			mFitnessView.setIsActiveModeInAmbientMode(isActiveModeInAmbientMode);
			mFitnessView.setIsLowBitAmbientMode(mIsSetLowBitAmbient);
			mFitnessView.setTextTypeface(RobotoFontFamily.createRobotoCondensed());
	        mFitnessView.setStyle(FitnessView.STYLE_ARC);
			mFitnessView.setCanDrawBackground(false);
			mFitnessView.setTextPosition(FitnessView.TEXT_POSITION_CENTER);
			// The stroke is 6 dp when the WearSettings device check matches and 4 dp otherwise.
			mFitnessView.setStrokeWidthInDP(WearSettings.isMotorolaMoto360() ? 6f : 4f);
			mFitnessView.setTextSize(google_fit_text_size);
			// The unit size is three quarters of the text size, rounded. For example, 20 gives 15
			// and 18 gives 13.5, which rounds to 14.
			mFitnessView.setUnitSize(Math.round(google_fit_text_size * 0.75f));
			mFitnessView.setColor(!isActiveModeInAmbientMode ? Color.WHITE : ambientTintColor);
	    	mFitnessView.setTextColor(isActiveModeInAmbientMode ? ambientTintColor : Color.WHITE);
			mFitnessView.setCanDrawLabel(false);
	        mFitnessView.setCanDrawUnit(false);
	        mFitnessView.setCanUseMultipleValues(true);
	        mFitnessView.setInteractiveModeBackgroundColor(!isActiveModeInAmbientMode? mActiveScreenBatteryLevelColor : ambientTintColor);
	        mFitnessView.setColorUsingActivity();
	        
	        setMargin(mFitnessView, 0, 0, 0, 0);
		}
		
		if (hasTapLockView()) {
			mTapLockView.setColorFilter(!isActiveModeInAmbientMode ? mActiveScreenBatteryLevelColor : ambientTintColor);
		}
		
		if (hasHeartRateMonitorView()) {
			mHeartRateMonitorView.setTextColor(!isActiveModeInAmbientMode ? mColors[3] : ambientTintColor);
		}
	}
	
	@Override
	protected void prepareRoundAmbientView() {
		prepareDefaultRoundAmbientView();
		
		// Applies the base ambient styling, then tints each battery view with the ambient battery
		// color, but only when settings show that view on the ambient screen.
		if (getWearBatteryLevelView() != null && mSettings.canShowBatteryLevelOnAmbientScreen()) {
	        getWearBatteryLevelView().setTint(mAmbientScreenBatteryLevelColor);
    	}
    	
    	if (getPhoneBatteryLevelView() != null && mSettings.canShowPhoneBatteryLevelOnAmbientScreen()) {
	        getPhoneBatteryLevelView().setTint(mAmbientScreenBatteryLevelColor);
	    }
	}
	
	@Override
	protected void layoutRoundActiveView() {
		// Places the round views: clock at top center with the date below it, chart centered, and
		// the weather row above the battery views. Batteries are placed before the weather row
		// because the row's y comes from the battery view's Y.
		final boolean isActiveModeInAmbientMode = isActiveModeInAmbientMode();
    	final boolean currentWeatherVisible = isCurrentWeatherVisible();
        isCurrentDateVisible();
        
        boolean hasBatteryLevelLayout = false;
		
        // The heart-rate view counts as visible only when it exists, settings allow it and it is
        // currently visible. In plain ambient, a reading of 0 also hides it.
        boolean isHeartRateMonitorVisible = hasHeartRateMonitorView() && mSettings.canUseHeartRateMonitor() && mHeartRateMonitorView != null && mHeartRateMonitorView.getVisibility() == View.VISIBLE;
		
		if (mHeartRateMonitorView != null && mIsInAmbientMode && mHeartRateMonitorView.getValue() == 0) {
			isHeartRateMonitorVisible = false;
		}
			
    	// Wind dir icon
	    setViewSizePx(getWindDirIconImageView(), iw_meteogram_weather_icon_size, iw_meteogram_weather_icon_size);
	    
	    // Weather icon
    	setViewSizePx(getWeatherIconImageView(), iw_meteogram_weather_icon_size, iw_meteogram_weather_icon_size);
    	
    	// Wind speed
        setViewSize(getWindSpeedTextView(), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        
        // Temperature text
        setViewSize(getWeatherTemperatureTextView(), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        
        // CurrentDateText
        setViewSize(getCurrentDateTextView(), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    	
    	// Time
        setViewSize(getDigitalClockTextView(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    	
    	setViewSize(getWearBatteryLevelView(), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    	setViewSize(getPhoneBatteryLevelView(), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    	
    	setViewSize(getWatchfaceMessageTextView(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	    setViewSize(getRadarDataTimestampTextView(), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	    setRadarDataTimestampGravity(Gravity.CENTER);
	    
	    alignCenterInParent(getWatchfaceMessageTextView());
	    
	    
        if (hasFitnessView()) {
        	setViewSize(mFitnessView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	        alignCenterInParent(mFitnessView);
	    }
        
    	// Defaults to the screen height minus the bottom inset; for example, 400 minus 30 gives
    	// 370. It is replaced by the battery view's top Y whenever a battery view is shown.
    	float bottomOfBatteryLevelView = mHeight - mInsetBottom;
    	
    	// Active and ambient-active modes read separate battery settings but place the views the
    	// same way.
    	if (!isActiveModeInAmbientMode) {
            if (mSettings.canShowBatteryLevelOnActiveScreen() && mSettings.canShowPhoneBatteryLevelOnActiveScreen()) {
            	hasBatteryLevelLayout = true;
            	
            	// When both are shown, the wear view ends at the center and the phone view starts
            	// there. For example, with centerX 200 and a wear view 60 wide, the wear view is
            	// at x 140 and the phone view at x 200.
            	int centerX = getCenterX();
            	
            	alignParentBottom(getPhoneBatteryLevelView());
            	alignParentBottom(getWearBatteryLevelView());
            	
            	getWearBatteryLevelView().setX(centerX - getViewWidth(getWearBatteryLevelView()));
            	getPhoneBatteryLevelView().setX(centerX);
	            
	            // Both views are bottom-aligned, so the wear view's Y also stands for the phone
	            // view's top.
	            bottomOfBatteryLevelView = getWearBatteryLevelView().getY();
            } else if (mSettings.canShowBatteryLevelOnActiveScreen() && !mSettings.canShowPhoneBatteryLevelOnActiveScreen()) {
            	hasBatteryLevelLayout = true;
	            
            	alignParentBottom(getWearBatteryLevelView());
            	alignCenterHorizontal(getWearBatteryLevelView());
            	
	            bottomOfBatteryLevelView = getWearBatteryLevelView().getY();
            } else if (!mSettings.canShowBatteryLevelOnActiveScreen() && mSettings.canShowPhoneBatteryLevelOnActiveScreen()) {
            	hasBatteryLevelLayout = true;
	            
            	alignParentBottom(getPhoneBatteryLevelView());
            	alignCenterHorizontal(getPhoneBatteryLevelView());
            	
	            bottomOfBatteryLevelView = getPhoneBatteryLevelView().getY();
            }
        } else {
            if (mSettings.canShowBatteryLevelOnAmbientScreen() && mSettings.canShowPhoneBatteryLevelOnAmbientScreen()) {
            	hasBatteryLevelLayout = true;
            	
            	int centerX = getCenterX();
            	
            	alignParentBottom(getPhoneBatteryLevelView());
            	alignParentBottom(getWearBatteryLevelView());
            	
            	getWearBatteryLevelView().setX(centerX - getViewWidth(getWearBatteryLevelView()));
            	getPhoneBatteryLevelView().setX(centerX);

	            bottomOfBatteryLevelView = getWearBatteryLevelView().getY();
            } else if (mSettings.canShowBatteryLevelOnAmbientScreen() && !mSettings.canShowPhoneBatteryLevelOnAmbientScreen()) {
            	hasBatteryLevelLayout = true;
            	
            	alignParentBottom(getWearBatteryLevelView());
            	alignCenterHorizontal(getWearBatteryLevelView());

	            bottomOfBatteryLevelView = getWearBatteryLevelView().getY();
            } else if (!mSettings.canShowBatteryLevelOnAmbientScreen() && mSettings.canShowPhoneBatteryLevelOnAmbientScreen()) {
            	hasBatteryLevelLayout = true;
	            
            	alignParentBottom(getPhoneBatteryLevelView());
            	alignCenterHorizontal(getPhoneBatteryLevelView());
            	
	            bottomOfBatteryLevelView = getPhoneBatteryLevelView().getY();
            }
        }
    	
    	if (currentWeatherVisible) {
			if (hasBatteryLevelLayout) {
				// With batteries shown, the row's y is the battery top minus half the weather
				// icon's height minus 2 dp; for example, 340 with a 40 px icon gives 320 minus
				// PADDING_2_DP. Without batteries, the full icon height and 5 dp or 10 dp are
				// taken from the inset bottom.
				alignContainer(getCenterX(), bottomOfBatteryLevelView - (getViewHeight(mWeatherIconImageView) * 0.5f) - PADDING_2_DP, mLayout, Gravity.CENTER_VERTICAL, Gravity.CENTER_HORIZONTAL);
			} else {
		    	alignContainer(getCenterX(), bottomOfBatteryLevelView - getViewHeight(mWeatherIconImageView) - (mHasInsetBottom ? PADDING_5_DP : PADDING_10_DP), mLayout, Gravity.CENTER_VERTICAL, Gravity.CENTER_HORIZONTAL);
			}
    	}
    	
    	// Digital clock at the top, centered horizontally
    	alignParentTop(getDigitalClockTextView());
		// The clock is pinned to the top and centered, and the date is centered and then aligned
		// below the clock.
		alignCenterHorizontal(getDigitalClockTextView());
	        
	    alignCenterHorizontal(getCurrentDateTextView());
	        
	    alignBelow(getCurrentDateTextView(), getDigitalClockTextView());
        
        if (hasTapLockView()) {
	        // The tap lock goes in the top-right corner, and the heart-rate view in the top-left.
	        setViewSizePx(mTapLockView, lock_icon_size, lock_icon_size);
	        alignParentRight(mTapLockView);
	        alignParentTop(mTapLockView);
    	}
    	
    	if (isHeartRateMonitorVisible) {
    		setHeartRateMonitorViewSize();
    		alignParentTop(mHeartRateMonitorView);
  	        alignParentLeft(mHeartRateMonitorView);
    	}
        
        // Chart height is the screen height times the chart scale, truncated. For example, a scale
        // of 0.5 on a 400 px face gives 200. The chart spans the full width and is centered.
        setViewSizePx(mMeteogramWeatherView, ViewGroup.LayoutParams.MATCH_PARENT, (int) (mHeight * iw_meteogram_chart_scale));
		alignCenterInParent(mMeteogramWeatherView);
    }
	
	@Override
	protected void layoutRoundAmbientView() {
		layoutDefaultRoundAmbientView();
	}
	
	@Override
	protected void prepareSquareActiveView() {
		// Styles the square active views for interactive or ambient-active mode. It uses the same
		// color choices as the round version, plus a bold right-aligned city view and a different
		// fitness style.
		final boolean isActiveModeInAmbientMode = isActiveModeInAmbientMode();
		
		final int ambientTintColor = getAmbientTextColor();
		final boolean currentWeatherVisible = isCurrentWeatherVisible();
		final boolean currentDateVisible = isCurrentDateVisible();
		
		// Heart rate monitor
		if (hasHeartRateMonitorView()) {
			setMargin(mHeartRateMonitorView, 4, 4, 4, 4);
			mHeartRateMonitorView.setTextAlign("bottom");
		}
		
		// Colors
		int temperatureColor;
		int locationColor;
		int digitalClockColor;
		int windDirIconTint;
		
		if (isActiveModeInAmbientMode) {
			digitalClockColor = ambientTintColor;
			locationColor = ambientTintColor;
			temperatureColor = ambientTintColor;
			windDirIconTint = ambientTintColor;
		} else {
			temperatureColor = mColors[1];
			locationColor = mColors[11];
			digitalClockColor = mColors[12];
			windDirIconTint = mColors[14];
		}
		
		if (mCanUseSameActiveModeInAmbientMode) {
			mMeteogramWeatherView.updateColorStyle(!isActiveModeInAmbientMode? mColors : mAmbientColors);
		} else {
			mMeteogramWeatherView.setColors(mColors);
		}
		
        /** Weather Temperature **/
		TextView weatherTemperatureTextView = getWeatherTemperatureTextView();
        weatherTemperatureTextView.setTypeface(createRobotoCondensedTypeface());
        setTextSizeInPX(weatherTemperatureTextView, iw_meteogram_weather_text_size);
        
        weatherTemperatureTextView.setTextColor(temperatureColor);
        weatherTemperatureTextView.setAlpha(1.0F);
        weatherTemperatureTextView.setVisibility(currentWeatherVisible ? View.VISIBLE : View.GONE);
        weatherTemperatureTextView.getPaint().setAntiAlias(isTextAntiAliased());
        
        /** Digital Clock **/
        TextView digitalClockTextView = getDigitalClockTextView();
        digitalClockTextView.setVisibility(View.VISIBLE);
        // Right gravity matches the clock's right alignment in layoutSquareActiveView().
        digitalClockTextView.setGravity(Gravity.RIGHT);
        
        digitalClockTextView.setTypeface(createRobotoCondensedTypeface());
        digitalClockTextView.getPaint().setAntiAlias(isTextAntiAliased());
        	
	    if (!isActiveModeInAmbientMode) {
	        if (hasFitnessView() && mSettings.canShowBatteryLevelOnActiveScreen() && mSettings.canShowPhoneBatteryLevelOnActiveScreen() && mSettings.canShowNumericBatteryLevel() && !mSettings.isTimeFormat24h()) {
	            setTextSizeInPX(digitalClockTextView, iw_meteogram_current_hour_text_size);
	        } else {
		        setTextSizeInPX(digitalClockTextView, iw_meteogram_current_hour_text_size);
		    }
	    } else {
	        if (hasFitnessView() && mSettings.canShowBatteryLevelOnAmbientScreen() && mSettings.canShowPhoneBatteryLevelOnAmbientScreen() && mSettings.canShowNumericBatteryLevel() && !mSettings.isTimeFormat24h()) {
	            setTextSizeInPX(digitalClockTextView, iw_meteogram_current_hour_text_size);
	        } else {
		        setTextSizeInPX(digitalClockTextView, iw_meteogram_current_hour_text_size);
		    }
	    }
    		
        digitalClockTextView.setTextColor(digitalClockColor);
        digitalClockTextView.setAlpha(1.0F);
        
        /** Current Date **/
    	TextView currentDateTextView = getCurrentDateTextView();
        currentDateTextView.setTypeface(createRobotoCondensedTypeface());
        setTextSizeInPX(currentDateTextView, iw_meteogram_current_date_text_size);
        
    	currentDateTextView.setTextColor(locationColor);
    	currentDateTextView.setAlpha(1.0F);
    	currentDateTextView.setVisibility(currentDateVisible ? View.VISIBLE : View.GONE);
        currentDateTextView.getPaint().setAntiAlias(isTextAntiAliased());
        
        /** City (TextView) **/
    	TextView cityTextView = getCityTextView();
        // City text is right-aligned and bold, using the location color, on the same line as the
        // wind row.
        cityTextView.setGravity(Gravity.RIGHT);
        cityTextView.setTypeface(createRobotoCondensedBoldTypeface());
	    setTextSizeInPX(cityTextView, iw_meteogram_current_location_text_size);
    	
    	cityTextView.setTextColor(locationColor);
    	cityTextView.setAlpha(1.0F);
    	cityTextView.getPaint().setAntiAlias(isTextAntiAliased());
    	
    	/** Weather Icon **/
        ImageView weatherIconImageView = getWeatherIconImageView();
        weatherIconImageView.setAlpha(1.0F);
        weatherIconImageView.setVisibility(currentWeatherVisible ? View.VISIBLE : View.GONE);
        
        if (isActiveModeInAmbientMode) {
            weatherIconImageView.setColorFilter(ambientTintColor);
	    } else {
	    	weatherIconImageView.clearColorFilter();
	    }

        /** Wind Direction Icon **/
        ImageView windDirIconImageView = getWindDirIconImageView();
        windDirIconImageView.setColorFilter(windDirIconTint);
        windDirIconImageView.setVisibility(currentWeatherVisible ? View.VISIBLE : View.GONE);
        
        /** Wind Speed Text View **/
        TextView windSpeedTextView = getWindSpeedTextView();
        windSpeedTextView.setTypeface(createRobotoCondensedTypeface());
        setTextSizeInPX(windSpeedTextView, iw_meteogram_weather_text_size);
        
        windSpeedTextView.setTextColor(temperatureColor);
        windSpeedTextView.setAlpha(1.0F);
        windSpeedTextView.setVisibility(currentWeatherVisible ? View.VISIBLE : View.GONE);
        windSpeedTextView.getPaint().setAntiAlias(isTextAntiAliased());
        
        this.setMargin(getCurrentDateTextView(), 0, 0, 4, 0);
        this.setMarginRight(getCityTextView(), 4);
        
        // Margins and padding set here change the clock's measured height, which the layout uses
        // to find the chart's top.
        this.setMargin(getDigitalClockTextView(), 0, 6, -4, 0);
        this.setPadding(getDigitalClockTextView(), 10, 0, 10, 2);
        
        /** Battery View **/
        getWearBatteryLevelView().setNumericValuePosition(2);
        getPhoneBatteryLevelView().setNumericValuePosition(2);
        
        this.setMargin(getWearBatteryLevelView(), 6, 6, 0, 0);
        this.setMargin(getPhoneBatteryLevelView(), 6, 6, 0, 0);
        
        if (getWearBatteryLevelView() != null) {
            getWearBatteryLevelView().setTint(!isActiveModeInAmbientMode ? mActiveScreenBatteryLevelColor : ambientTintColor);
		}
		
		if (getPhoneBatteryLevelView() != null) {
			getPhoneBatteryLevelView().setTint(!isActiveModeInAmbientMode ? mActiveScreenBatteryLevelColor : ambientTintColor);
		}
		
		// Fitness is drawn as a 2 dp arc with labeled text 3 dp to its right. Its text and
		// background colors follow the battery tint when active and the ambient tint otherwise.
		if (hasFitnessView()) {
			mFitnessView.isTextAntiAliased(isTextAntiAliased());
			mFitnessView.setIsLowBitAmbientMode(mIsSetLowBitAmbient);
	    	mFitnessView.setIsActiveModeInAmbientMode(isActiveModeInAmbientMode);
	    	mFitnessView.setTextTypeface(RobotoFontFamily.createRobotoCondensed());
	        mFitnessView.setStyle(FitnessView.STYLE_ARC);
			mFitnessView.setTextPosition(FitnessView.TEXT_POSITION_RIGHT);
			mFitnessView.setHorizontalTextOffset(toPxFromDp(3));
			mFitnessView.setStrokeWidthInDP(2f);
			mFitnessView.setTextSize(google_fit_text_size);
			mFitnessView.setUnitSize(Math.round(google_fit_text_size * 0.75f));
	        mFitnessView.setColorUsingActivity();
	        mFitnessView.setCanDrawLabel(true);
	        mFitnessView.setCanDrawUnit(false);
	        mFitnessView.setTextColor(!isActiveModeInAmbientMode ? mActiveScreenBatteryLevelColor : ambientTintColor);
	        mFitnessView.setCanUseMultipleValues(true);
	        mFitnessView.setInteractiveModeBackgroundColor(!isActiveModeInAmbientMode? mActiveScreenBatteryLevelColor : ambientTintColor);
	        
			setMargin(mFitnessView, 6, 6, 0, 0);
		}
		
		if (hasTapLockView()) {
			mTapLockView.setColorFilter(!isActiveModeInAmbientMode ? mActiveScreenBatteryLevelColor : ambientTintColor);
		}
		
		if (hasHeartRateMonitorView()) {
			mHeartRateMonitorView.setTextColor(!isActiveModeInAmbientMode ? mColors[3] : ambientTintColor);
		}
    }
	
	@Override
	protected void prepareSquareAmbientView() {
		prepareDefaultSquareAmbientView();
		
		// Same as the round ambient preparation: base styling, then the ambient battery tint only
		// for battery views that settings show on the ambient screen.
		if (getWearBatteryLevelView() != null && mSettings.canShowBatteryLevelOnAmbientScreen()) {
	        getWearBatteryLevelView().setTint(mAmbientScreenBatteryLevelColor);
    	}
    	
    	if (getPhoneBatteryLevelView() != null && mSettings.canShowPhoneBatteryLevelOnAmbientScreen()) {
	        getPhoneBatteryLevelView().setTint(mAmbientScreenBatteryLevelColor);
	    }
	}
	
	@Override
	protected void layoutSquareActiveView() {
		// Places the square views: the battery and fitness row at top-left, the clock at
		// top-right, and the weather rows at bottom-left with the date and city on the right of
		// the same lines. The chart fills the space between them. Clock, rows, date and city are
		// placed first, because the chart's top and height are read from their Y values.
		final boolean isActiveModeInAmbientMode = isActiveModeInAmbientMode();
		
		final boolean currentWeatherVisible = isCurrentWeatherVisible();
        final boolean currentDateVisible = isCurrentDateVisible();
        final boolean isLocationVisible = isLocationVisible();
        boolean isHeartRateMonitorVisible = hasHeartRateMonitorView() && mSettings.canUseHeartRateMonitor() && mHeartRateMonitorView != null && mHeartRateMonitorView.getVisibility() == View.VISIBLE;
        
        if (mHeartRateMonitorView != null && mIsInAmbientMode && mHeartRateMonitorView.getValue() == 0) {
			isHeartRateMonitorVisible = false;
		}
    	
    	setViewSizePx(getWindDirIconImageView(), iw_meteogram_weather_icon_size, iw_meteogram_weather_icon_size);
        setViewSizePx(getWeatherIconImageView(), iw_meteogram_weather_icon_size, iw_meteogram_weather_icon_size);
    	
        // Temperature text
        setViewSize(getWeatherTemperatureTextView(), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        
        // Wind speed
        setViewSize(getWindSpeedTextView(), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        
        // CurrentDateText
        setViewSize(getCurrentDateTextView(), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    	
    	// Time
        setViewSize(getDigitalClockTextView(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        
        setViewSize(getWearBatteryLevelView(), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    	setViewSize(getPhoneBatteryLevelView(), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    	
    	if (hasFitnessView()) {
    		setViewSize(mFitnessView, 14, 14);
    	}
    	
    	setViewSize(getWatchfaceMessageTextView(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	    setViewSize(getRadarDataTimestampTextView(), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	    setRadarDataTimestampGravity(Gravity.CENTER);
	    
	    alignCenterInParent(getWatchfaceMessageTextView());
	    
	    // The clock is aligned top-right before the chart's top is computed from its Y and height.
	    alignParentTop(getDigitalClockTextView());
	    alignParentRight(getDigitalClockTextView());
    	
    	// The wear view goes at the left, the phone view to its right, and fitness to the right of
    	// the last battery shown. With no batteries, fitness takes the top-left corner. Each mode
    	// reads its own settings.
    	if (!isActiveModeInAmbientMode) {
            if (mSettings.canShowBatteryLevelOnActiveScreen() && mSettings.canShowPhoneBatteryLevelOnActiveScreen()) {
            	alignParentTop(getPhoneBatteryLevelView());
				alignParentTop(getWearBatteryLevelView());
				
				alignParentLeft(getWearBatteryLevelView());
				alignToRightOf(getPhoneBatteryLevelView(), getWearBatteryLevelView());
				
            	if (hasFitnessView()) {
					alignToRightOf(mFitnessView, getPhoneBatteryLevelView());
		            alignParentTop(mFitnessView);
            	}
            } else if (mSettings.canShowBatteryLevelOnActiveScreen() && !mSettings.canShowPhoneBatteryLevelOnActiveScreen()) {
    			alignParentLeft(getWearBatteryLevelView());
    			alignParentTop(getWearBatteryLevelView());
    			
    			if (hasFitnessView()) {
	                alignToRightOf(mFitnessView, getWearBatteryLevelView());
	                alignParentTop(mFitnessView);
                }
            } else if (!mSettings.canShowBatteryLevelOnActiveScreen() && mSettings.canShowPhoneBatteryLevelOnActiveScreen()) {
    			alignParentLeft(getPhoneBatteryLevelView());
    			alignParentTop(getPhoneBatteryLevelView());
    			
    			if (hasFitnessView()) {
	                alignToRightOf(mFitnessView, getPhoneBatteryLevelView());
	                alignParentTop(mFitnessView);
    			}
            } else if (hasFitnessView()) {
                alignParentLeft(mFitnessView);
                alignParentTop(mFitnessView);
            }
        } else {
            if (mSettings.canShowBatteryLevelOnAmbientScreen() && mSettings.canShowPhoneBatteryLevelOnAmbientScreen()) {
    			alignParentTop(getPhoneBatteryLevelView());
				alignParentTop(getWearBatteryLevelView());
				
				alignParentLeft(getWearBatteryLevelView());
				alignToRightOf(getPhoneBatteryLevelView(), getWearBatteryLevelView());
            	
            	if (hasFitnessView()) {
	                alignToRightOf(mFitnessView, getPhoneBatteryLevelView());
		            alignParentTop(mFitnessView);
            	}
            } else if (mSettings.canShowBatteryLevelOnAmbientScreen() && !mSettings.canShowPhoneBatteryLevelOnAmbientScreen()) {
    			alignParentLeft(getWearBatteryLevelView());
    			alignParentTop(getWearBatteryLevelView());
    			
            	if (hasFitnessView()) {
	                alignToRightOf(mFitnessView, getWearBatteryLevelView());
		            alignParentTop(mFitnessView);
            	}
            } else if (!mSettings.canShowBatteryLevelOnAmbientScreen() && mSettings.canShowPhoneBatteryLevelOnAmbientScreen()) {
    			alignParentLeft(getPhoneBatteryLevelView());
    			alignParentTop(getPhoneBatteryLevelView());
    			
            	if (hasFitnessView()) {
	                alignToRightOf(mFitnessView, getPhoneBatteryLevelView());
		            alignParentTop(mFitnessView);
            	}
            } else if (hasFitnessView()) {
                alignParentLeft(mFitnessView);
                alignParentTop(mFitnessView);
            }
        }
    	
    	// The temperature row starts at x = 4 dp and sits 12 dp above the inset bottom. The wind
    	// row sits 30 dp above it. For example, with a height of 320, no inset and 1 px per dp,
    	// the y values are 308 and 290.
    	alignContainer(PADDING_4_DP, mHeight - mInsetBottom - PADDING_10_DP - PADDING_2_DP, mTemperatureLayout, Gravity.CENTER_VERTICAL, Gravity.LEFT);
    	
    	alignContainer(PADDING_4_DP, mHeight - mInsetBottom - PADDING_20_DP - PADDING_10_DP, mWindLayout, Gravity.CENTER_VERTICAL, Gravity.LEFT);
    	
    	// Date and city are right-aligned and copy the Y values of the temperature and wind rows,
    	// which were just set above, so each pair shares a line.
    	alignParentRight(getCurrentDateTextView());
		getCurrentDateTextView().setY(getWeatherTemperatureTextView().getY());
		
		// Shifting right by 1 halves the width; for example, 320 gives a city view 160 wide.
		setViewSizePx(getCityTextView(), mWidth >> 1, ViewGroup.LayoutParams.WRAP_CONTENT);
		alignParentRight(getCityTextView());
		getCityTextView().setY(getWindSpeedTextView().getY());
		
		if (hasTapLockView()) {
	        setViewSizePx(mTapLockView, lock_icon_size, lock_icon_size);
	        // The tap lock sits at bottom center. The heart-rate view is left-aligned and
	        // vertically centered.
	        alignCenterHorizontal(mTapLockView);
	        alignParentBottom(mTapLockView);
    	}
		
    	if (isHeartRateMonitorVisible) {
    		setHeartRateMonitorViewSize();
    		alignCenterVertical(mHeartRateMonitorView);
	        alignParentLeft(mHeartRateMonitorView);
    	}
    	
    	// Meteogram chart, placed right below the digital clock
    	int meteogramWeatherViewTop = (int) (getDigitalClockTextView().getY() + getViewHeight(getDigitalClockTextView()) + PADDING_2_DP);
    	
		// The top was taken as the clock's bottom plus 2 dp. Without heart rate the width is full.
		// Otherwise it is the width minus twice the monitor's x minus its width; for example, 320
		// minus (8 + 40) gives 272. Right-aligned, the chart then starts at 48, 4 px past the
		// monitor's right edge.
		int meteogramWeatherViewWidth = !isHeartRateMonitorVisible ? ViewGroup.LayoutParams.MATCH_PARENT : (int) (mWidth - (mHeartRateMonitorView.getX() * 2 + getViewWidth(mHeartRateMonitorView)));
		
		// The chart ends 10 dp above the first visible of the wind row, the city and the date, or
		// at the bottom of the screen when none is visible. For example, with wind at Y 290, top
		// 80 and 1 px per dp, the height is 200.
		if (currentWeatherVisible) {
    		setViewSizePx(mMeteogramWeatherView, meteogramWeatherViewWidth, (int) (getWindSpeedTextView().getY() - meteogramWeatherViewTop - PADDING_10_DP));
			
		} else if (isLocationVisible) {
    		setViewSizePx(mMeteogramWeatherView, meteogramWeatherViewWidth, (int) (mCityTextView.getY() - meteogramWeatherViewTop - PADDING_10_DP));
			
		} else if (currentDateVisible) {
    		setViewSizePx(mMeteogramWeatherView, meteogramWeatherViewWidth, (int) (getCurrentDateTextView().getY() - meteogramWeatherViewTop - PADDING_10_DP));
			
		} else {
			setViewSizePx(mMeteogramWeatherView, meteogramWeatherViewWidth, mHeight - meteogramWeatherViewTop);
		}
    	
    	// Y is set after the size. Horizontal placement depends on whether the heart-rate view
    	// occupies the left side.
    	mMeteogramWeatherView.setY(meteogramWeatherViewTop);
    	
    	if (!isHeartRateMonitorVisible) {
	    	alignCenterHorizontal(mMeteogramWeatherView);
    	} else {
    		alignParentRight(mMeteogramWeatherView);
	    }
    }
	
	@Override
	protected void layoutSquareAmbientView() {
		layoutDefaultSquareAmbientView();
	}

	protected boolean isOnMeteogramWeatherTap(final int x, final int y) {
		// The whole tap rectangle around x and y must lie inside the chart's rectangle, and the
		// chart must be visible.
		final Rect tapRect = getTapRect(x, y);
		final MeteogramWeatherView meteogramWeatherView = mMeteogramWeatherView;
		return meteogramWeatherView != null && meteogramWeatherView.getVisibility() == View.VISIBLE && getViewRect(meteogramWeatherView).contains(tapRect);
	}
	
	protected boolean isOnActiveChartTypeTopTap_Top(final int x, final int y) {
		final MeteogramWeatherView meteogramWeatherView = mMeteogramWeatherView;
		// Screen coordinates are shifted into chart-local coordinates. For example, a tap at (150,
		// 120) on a chart at (0, 80) becomes (150, 40).
		return meteogramWeatherView != null && meteogramWeatherView.getVisibility() == View.VISIBLE && meteogramWeatherView.isOnActiveChartTypeTopTap_Top(x - meteogramWeatherView.getX(), y - meteogramWeatherView.getY());
	}
	
	protected boolean isOnActiveChartTypeTap(final int x, final int y) {
		final MeteogramWeatherView meteogramWeatherView = mMeteogramWeatherView;
		return meteogramWeatherView != null && meteogramWeatherView.getVisibility() == View.VISIBLE && meteogramWeatherView.isOnActiveChartTypeTap(x - meteogramWeatherView.getX(), y - meteogramWeatherView.getY());
	}
	
	protected boolean isOnActiveChartTypeBottomTap_Top(final int x, final int y) {
		final MeteogramWeatherView meteogramWeatherView = mMeteogramWeatherView;
		return meteogramWeatherView != null && meteogramWeatherView.getVisibility() == View.VISIBLE && meteogramWeatherView.isOnActiveChartTypeBottomTap_Top(x - meteogramWeatherView.getX(), y - meteogramWeatherView.getY());
	}
	
	protected boolean isOnActiveCustomForecastPeriodLeftTap(final int x, final int y) {
		final MeteogramWeatherView meteogramWeatherView = mMeteogramWeatherView;
		return meteogramWeatherView != null && meteogramWeatherView.getVisibility() == View.VISIBLE && meteogramWeatherView.isOnActiveCustomForecastPeriodLeftTap(x - meteogramWeatherView.getX(), y - meteogramWeatherView.getY());
	}
	
	protected boolean isOnActiveCustomForecastPeriodRightTap(final int x, final int y) {
		final MeteogramWeatherView meteogramWeatherView = mMeteogramWeatherView;
		return meteogramWeatherView != null && meteogramWeatherView.getVisibility() == View.VISIBLE && meteogramWeatherView.isOnActiveCustomForecastPeriodRightTap(x - meteogramWeatherView.getX(), y - meteogramWeatherView.getY());
	}
	
	@Override
	public boolean onTapAllowed(final int x, final int y) {
		// If the base allows the tap, it is allowed. Otherwise a locked face refuses it, a
		// location tap needs a subscription and custom location, and a tap outside the chart is
		// refused when background tap commands are off. Chart taps therefore pass even when the
		// base refuses them.
		boolean tapAllowed = true;
		
		if (!super.onTapAllowed(x, y)) {
			if (mIsTapLocked) {
				tapAllowed = false;
			} else if (mSettings != null && isOnLocationTap(x, y)) {
				// Custom location requires a subscription
				if (!mSettings.hasSubscription() || !mSettings.canUseCustomLocation()) {
					tapAllowed = false;
				}
			} else if (!isOnMeteogramWeatherTap(x, y) && mSettings != null && !mSettings.canUseTapCommandBackground()) {
				tapAllowed = false;
			}
		}
		
		return tapAllowed;
	}
	
	@Override
	public boolean onTapCommand(int x, int y) {
		boolean tapHandled = false;
		
		// Runs only when the base did not handle the tap and the face is unlocked. In those two
		// cases the method returns false.
		if (!super.onTapCommand(x, y) && !mIsTapLocked) {
			if (isOnMeteogramWeatherTap(x, y)) {
	        	
	        	// The chart-type zone is tested first. The forecast-period arrows send 9 or 19
	        	// with a subscription; without one they send 21, the same as a chart-type tap.
	        	if (isOnActiveChartTypeTap(x, y)) {
	        		onHandleTapCommand(21);
	    			
	        		tapHandled = true;
	        	} else if (isOnActiveCustomForecastPeriodLeftTap(x, y)) {
	        		if (mSettings.hasSubscription()) {
	        			onHandleTapCommand(9);
	        		} else {
	        			onHandleTapCommand(21);
	        		}
	    			
	        		tapHandled = true;
	        	} else if (isOnActiveCustomForecastPeriodRightTap(x, y)) {
	        		if (mSettings.hasSubscription()) {
	        			onHandleTapCommand(19);
	        		} else {
	        			onHandleTapCommand(21);
	        		}
	    			
	        		tapHandled = true;
	        	}
			} else if (isOnGoogleFitTap(x, y)) {
				onHandleTapCommand(11);
				
				tapHandled = true;
			}
    		
    		// Any other tap, including a chart tap that hits no zone, sends command 6 and counts
    		// as handled.
    		if (!tapHandled) {
    			onHandleTapCommand(6);
    			
    			tapHandled = true;
    		}
		}
		
		return tapHandled;
	}
	
	@Override
	protected boolean isOnGoogleFitTap(final int x, final int y) {
		final boolean isGoogleFitTap;
		
		// Square screens use the base check. On round screens, a tap is a fitness tap when its
		// distance from the center is at least 75% of centerX, with both values truncated. For
		// example, with centerX 200 the threshold is 150, so a tap at (200, 40) at distance 160
		// hits and one at (200, 100) does not.
		if (!mIsRound) {
			isGoogleFitTap = super.isOnGoogleFitTap(x, y);
		} else {
			final View fitnessView = mFitnessView;
			
			// On round screens the fitness arc runs along the outer ring
			isGoogleFitTap = fitnessView != null && fitnessView.getVisibility() == View.VISIBLE && (int) PointF.length(x - getCenterX(), y - getCenterY()) >= (int) (getCenterX() * 0.75f);
		}

		return isGoogleFitTap;
	}
}
