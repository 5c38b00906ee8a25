/*
 * Feeds a WearableListView with hourly forecast rows taken from one list of HourlyForecastHourVO.
 * Each row is an HourlyForecastListViewItem built with the screen shape and text colors. It is
 * bound with an hour label, a date header, temperature, wind, precipitation, humidity and two
 * icons, formatted in the units and the clock style chosen by SettingsVO. getItemPositionFor finds
 * the row for a calendar date and hour. destroy clears the references once the list no longer
 * binds rows.
 */
package mobi.cylerix.instaweather.watchface.adapter;

import android.content.Context;
import android.support.wearable.view.WearableListView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Calendar;

import mobi.cylerix.instaweather.watchface.common.data.wunderground.HourlyForecastHourVO;
import mobi.cylerix.instaweather.watchface.common.settings.SettingsVO;
import mobi.cylerix.instaweather.watchface.common.utils.DateUtils;
import mobi.cylerix.instaweather.watchface.common.utils.WeatherIconUtils;
import mobi.cylerix.instaweather.watchface.widget.settings.HourlyForecastListViewItem;

/**
 * class that handles creating {@link WearableListView.ViewHolder}s and populating them
 **/
public class HourlyForecastListAdapter extends WearableListView.Adapter {
	private Context mContext;
	private ArrayList<HourlyForecastHourVO> mDataProvider;
	private SettingsVO mSettings;
	private boolean mIsRound;
	private int mTextNormalColor;
	private int mTextSelectedColor;

	public HourlyForecastListAdapter(Context context, SettingsVO settings, boolean isRound, int textNormalColor, int textSelectedColor) {
		mContext = context;
		mSettings = settings;
		mIsRound = isRound;
		mTextNormalColor = textNormalColor;
		mTextSelectedColor = textSelectedColor;
	}

	/**
	 * Replacing the list and calling notifyDataSetChanged makes the list rebind its visible rows
	 * against the new data.
	 */
	public void setDataProvider(ArrayList<HourlyForecastHourVO> hourlyForecastHourVOs) {
		mDataProvider = hourlyForecastHourVOs;
		notifyDataSetChanged();
	}

	/**
	 * Creates a new list item view
	 */
	@Override
	public WearableListView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		HourlyForecastListViewItem itemView = new HourlyForecastListViewItem(parent.getContext(), mIsRound, mTextNormalColor, mTextSelectedColor);
		return new WearableListView.ViewHolder(itemView);
	}

	/**
	 * Replace the contents of a view (invoked by the layout manager)
	 */
	@Override
	public void onBindViewHolder(WearableListView.ViewHolder holder,	int position)
	{
		HourlyForecastListViewItem itemView = (HourlyForecastListViewItem) holder.itemView;

		// Binding dereferences mDataProvider and mSettings without checks, so it needs data to be
		// set and must come before destroy().
		HourlyForecastHourVO itemHourly = mDataProvider.get(position);
		final int fctTimeHour = itemHourly.getFCTTIME_hour();
		// In 24-hour mode the hour is not zero-padded, so 7 becomes "7:00". Otherwise DateUtils
		// formats it with the given PM and AM labels.
		String time = (mSettings.isTimeFormat24h()) ? fctTimeHour + ":00" : DateUtils.getHour12H(fctTimeHour, "PM", "AM");
		String windSpeedUnit = mSettings.getWindSpeedUnit();
		// A date header appears only on the first row and on midnight rows, so each new day is
		// labelled once; every other row gets an empty string.
		String date = (position == 0 || fctTimeHour == 0) ? itemHourly.getFCTTIME_weekday_name() + " " + itemHourly.getFCTTIME_mday() + " " + itemHourly.getFCTTIME_month_name() : "";
		String pop = itemHourly.getPop() + "%";
		String humidity = itemHourly.getHumidity() + "%RH";
		// The cast to int drops the fraction, so 2.8 mm shows as "2mm".
		String qpf = mSettings.isDistanceUnitsMetric() ? ((int) itemHourly.getQpfMetric()) + "mm" : ((int) itemHourly.getQpfEnglish()) + "in";
		String temperature = mSettings.isTemperatureUnitsMetric() ? itemHourly.getTempMetric() + "\u00b0C" : itemHourly.getTempEnglish() + "\u00b0F";
		// The same unit string selects the wind speed value and becomes its suffix.
		String windSpeed = itemHourly.getWindSpeed(windSpeedUnit) + windSpeedUnit;

		itemView.getDateTextView().setText(date);
		itemView.getHourTextView().setText(time);
		itemView.getTemperatureTextView().setText(temperature);
		itemView.getWindSpeedTextView().setText(windSpeed);
		itemView.getQpfTextView().setText(qpf);
		itemView.getHumidityTextView().setText(humidity);
		// Icons are resolved through WeatherIconUtils from a name prefix plus the hour's parsed
		// icon and the direction derived from wind degrees.
		itemView.getWeatherIconImageView().setImageResource(WeatherIconUtils.getWeatherIconImageResource(
				mContext, "svg_material_", itemHourly.getParsedIcon()));
		itemView.getWindIconImageView().setImageResource(WeatherIconUtils.getWindIconImageResource(
				mContext, "svg_meteogram_", itemHourly.getWindDirFromWindDegrees()));
	}

	/**
	 * Unlike getItemCount, this needs a data provider to be set; the position must be in range.
	 */
	public HourlyForecastHourVO getItem(final int position) {
		return mDataProvider.get(position);
	}

	@Override
	public int getItemCount()
	{
		return (mDataProvider == null) ? 0 : mDataProvider.size();
	}

	/**
	 * Returns the position of the forecast hour matching the given date and hour, or 0 if none matches
	 */
	public int getItemPositionFor(final Calendar calendar) {
		if (mDataProvider != null) {
			final int calendarYear = calendar.get(Calendar.YEAR);
			// Calendar.MONTH is zero-based, so one is added before comparing with the forecast's
			// month.
			final int calendarMonth = calendar.get(Calendar.MONTH) + 1;
			final int calendarDay = calendar.get(Calendar.DAY_OF_MONTH);
			// HOUR_OF_DAY runs from 0 to 23, the same hour that the 24-hour label shows.
			final int calendarHour = calendar.get(Calendar.HOUR_OF_DAY);

			final int total = mDataProvider.size();
			// Returns the first row matching year, month, day and hour. With no match or no data
			// it returns 0, the same as a match on the first row.
			for (int i = 0; i < total; i++) {
				HourlyForecastHourVO vo = mDataProvider.get(i);
				if (calendarYear == vo.getFCTTIME_year()
						&& calendarMonth == vo.getFCTTIME_mon()
						&& calendarDay == vo.getFCTTIME_mday()
						&& calendarHour == vo.getFCTTIME_hour()) {
					return i;
				}
			}
		}

		return 0;
	}

	/**
	 * Clears data, settings and context; any later binding would dereference null.
	 */
	public void destroy() {
		mDataProvider = null;
		mSettings = null;
		mContext = null;
	}
}
