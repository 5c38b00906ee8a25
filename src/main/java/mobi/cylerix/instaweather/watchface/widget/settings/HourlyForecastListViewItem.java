/*
 * Builds one row of a watch list showing a single hour's forecast, with its date, hour,
 * temperature, wind, precipitation and humidity. The constructor stores the colours, then
 * initialize inflates the layout, caches its views and paints every text and the wind and
 * precipitation icons in the normal colour once. The proximity callbacks do nothing, so a row
 * looks the same whether or not it sits at the centre of the list. Other code fills in the content
 * through the getters.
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

public class HourlyForecastListViewItem extends FrameLayout implements WearableListView.OnCenterProximityListener {

    private TextView mDateTextView;
    private TextView mHourTextView;
    private TextView mHumidityTextView;
    private TextView mQpfTextView;
    private TextView mTemperatureTextView;
    private TextView mWindSpeedTextView;
    private ImageView mWeatherIconImageView;
    private ImageView mWindIconImageView;
    private ImageView mQpfIconImageView;
    private boolean mIsRound;
    private int mTextNormalColor;
    private int mTextSelectedColor;
    /**
     * Only a normal-colour filter exists, because no state change here ever applies the selected
     * colour.
     */
    private PorterDuffColorFilter mNormalColorFilter;

    public TextView getHumidityTextView() {
        return mHumidityTextView;
    }

    public TextView getQpfTextView() {
        return mQpfTextView;
    }

    public TextView getWindSpeedTextView() {
        return mWindSpeedTextView;
    }

    public ImageView getWindIconImageView() {
        return mWindIconImageView;
    }

    public TextView getHourTextView() {
        return mHourTextView;
    }

    public TextView getDateTextView() {
        return mDateTextView;
    }

    public TextView getTemperatureTextView() {
        return mTemperatureTextView;
    }

    public ImageView getWeatherIconImageView() {
        return mWeatherIconImageView;
    }

    /**
     * The colours are stored before initialize because initialize uses them straight away for the
     * filter and the text colours.
     */
    public HourlyForecastListViewItem(Context context, boolean mIsRound, int mTextNormalColor, int mTextSelectedColor) {
        super(context);
        this.mIsRound = mIsRound;
        this.mTextNormalColor = mTextNormalColor;
        this.mTextSelectedColor = mTextSelectedColor;
        initialize(context);
    }

    private void initialize(Context context) {
        // With this as the root, the inflated views become children of this FrameLayout, so
        // findViewById below can reach them.
        inflate(context, R.layout.hourly_forecast_listview_item, this);
        mDateTextView = (TextView)findViewById(R.id.date);
        mHourTextView = (TextView)findViewById(R.id.hour);
        mTemperatureTextView = (TextView)findViewById(R.id.temperature);
        mWeatherIconImageView = (ImageView)findViewById(R.id.weather_icon);
        mWindSpeedTextView = (TextView)findViewById(R.id.wind_speed);
        mQpfTextView = (TextView)findViewById(R.id.qpf);
        mHumidityTextView = (TextView)findViewById(R.id.humidity);
        mWindIconImageView = (ImageView)findViewById(R.id.wind_icon);
        mQpfIconImageView = (ImageView)findViewById(R.id.qpf_icon);
        // The colour is applied here at build time rather than in a callback, and the weather icon
        // is left without a filter, so it keeps its own colours.
        mNormalColorFilter = new PorterDuffColorFilter(mTextNormalColor, PorterDuff.Mode.SRC_ATOP);
        mDateTextView.setTextColor(mTextNormalColor);
        mHourTextView.setTextColor(mTextNormalColor);
        mTemperatureTextView.setTextColor(mTextNormalColor);
        mWindSpeedTextView.setTextColor(mTextNormalColor);
        mWindSpeedTextView.setTextColor(mTextNormalColor);
        mQpfTextView.setTextColor(mTextNormalColor);
        mHumidityTextView.setTextColor(mTextNormalColor);
        mWindIconImageView.setColorFilter(mNormalColorFilter);
        mQpfIconImageView.setColorFilter(mNormalColorFilter);
    }

    /**
     * Both methods are empty, so centring a row changes nothing about how it looks.
     */
    public void onCenterPosition(boolean animate) {}

    public void onNonCenterPosition(boolean animate) {}
}
