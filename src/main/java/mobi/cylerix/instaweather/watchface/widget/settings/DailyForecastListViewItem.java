/*
 * Builds one row of a watch list that shows a single day's forecast, with its date, temperatures,
 * wind, precipitation and humidity. The constructor stores the two colours and then inflates the
 * layout, caches its views and builds tint filters from those colours. Other code fills the row in
 * through the getters. The list calls the two proximity callbacks as the row enters or leaves the
 * centre, and these repaint the texts and the wind and precipitation icons in the selected or
 * normal colour.
 */
package mobi.cylerix.instaweather.watchface.widget.settings;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.support.wearable.view.WearableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import mobi.cylerix.instaweather.watchface.R;

public class DailyForecastListViewItem extends FrameLayout implements WearableListView.OnCenterProximityListener {

    private TextView mDateTextView;
    private TextView mHumidityTextView;
    private TextView mQpfTextView;
    private TextView mTemperatureMaxTextView;
    private TextView mTemperatureMinTextView;
    private TextView mWindSpeedTextView;
    private ImageView mWeatherIconImageView;
    private ImageView mWindIconImageView;
    private ImageView mQpfIconImageView;
    private boolean mIsRound;
    private int mTextNormalColor;
    private int mTextSelectedColor;
    /**
     * Both filters are built once in initialize and reused on every centre change. SRC_ATOP paints
     * the colour only over the icon's opaque pixels, so the icon keeps its shape.
     */
    private PorterDuffColorFilter mSelectedColorFilter;
    private PorterDuffColorFilter mNormalColorFilter;

    public TextView getHumidityTextView() {
        return this.mHumidityTextView;
    }

    public TextView getQpfTextView() {
        return this.mQpfTextView;
    }

    public TextView getTemperatureMaxTextView() {
        return this.mTemperatureMaxTextView;
    }

    public TextView getTemperatureMinTextView() {
        return this.mTemperatureMinTextView;
    }

    public TextView getDateTextView() {
        return this.mDateTextView;
    }

    public TextView getWindSpeedTextView() {
        return this.mWindSpeedTextView;
    }

    public ImageView getWeatherIconImageView() {
        return mWeatherIconImageView;
    }

    public ImageView getWindIconImageView() {
        return this.mWindIconImageView;
    }

    /**
     * The colours are assigned before initialize runs because initialize builds the filters from
     * them. Called earlier, it would tint with the default 0.
     */
    public DailyForecastListViewItem(Context context, boolean mIsRound, int mTextNormalColor, int mTextSelectedColor) {
        super(context);
        this.mIsRound = mIsRound;
        this.mTextNormalColor = mTextNormalColor;
        this.mTextSelectedColor = mTextSelectedColor;
        initialize(context);
    }

    private void initialize(Context context) {
        // Passing this as the root attaches the layout's views as children of this FrameLayout, so
        // the lookups below find them. An id missing from the layout leaves its field null and
        // makes a later callback fail.
        inflate(context, R.layout.daily_forecast_listview_item, this);
        mWindSpeedTextView = (TextView)findViewById(R.id.wind_speed);
        mDateTextView = (TextView)findViewById(R.id.date);
        mQpfTextView = (TextView)findViewById(R.id.qpf);
        mHumidityTextView = (TextView)findViewById(R.id.humidity);
        mTemperatureMaxTextView = (TextView)findViewById(R.id.temperature_max);
        mTemperatureMinTextView = (TextView)findViewById(R.id.temperature_min);
        mWeatherIconImageView = (ImageView)findViewById(R.id.weather_icon);
        mWindIconImageView = (ImageView)findViewById(R.id.wind_icon);
        mQpfIconImageView = (ImageView)findViewById(R.id.qpf_icon);
        mSelectedColorFilter = new PorterDuffColorFilter(mTextSelectedColor, PorterDuff.Mode.SRC_ATOP);
        mNormalColorFilter = new PorterDuffColorFilter(mTextNormalColor, PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * The animate flag is ignored and the colour switches at once. The weather icon gets no filter
     * here, so it keeps its own colours in both states.
     */
    public void onCenterPosition(boolean animate) {
        mDateTextView.setTextColor(mTextSelectedColor);
        mTemperatureMaxTextView.setTextColor(mTextSelectedColor);
        mTemperatureMinTextView.setTextColor(mTextSelectedColor);
        mWindSpeedTextView.setTextColor(mTextSelectedColor);
        mWindSpeedTextView.setTextColor(mTextSelectedColor);
        mQpfTextView.setTextColor(mTextSelectedColor);
        mHumidityTextView.setTextColor(mTextSelectedColor);
        mWindIconImageView.setColorFilter(mSelectedColorFilter);
        mQpfIconImageView.setColorFilter(mSelectedColorFilter);
    }

    /**
     * Mirrors onCenterPosition with the normal colour and filter. Until the list first calls
     * either callback, the row shows whatever colours the layout defines.
     */
    public void onNonCenterPosition(boolean animate) {
        mDateTextView.setTextColor(mTextNormalColor);
        mTemperatureMaxTextView.setTextColor(mTextNormalColor);
        mTemperatureMinTextView.setTextColor(mTextNormalColor);
        mWindSpeedTextView.setTextColor(mTextNormalColor);
        mWindSpeedTextView.setTextColor(mTextNormalColor);
        mQpfTextView.setTextColor(mTextNormalColor);
        mHumidityTextView.setTextColor(mTextNormalColor);
        mWindIconImageView.setColorFilter(mNormalColorFilter);
        mQpfIconImageView.setColorFilter(mNormalColorFilter);
    }
}
