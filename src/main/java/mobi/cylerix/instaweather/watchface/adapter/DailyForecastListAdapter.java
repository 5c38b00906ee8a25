/*
 * Feeds a WearableListView with daily forecast rows. setDataProvider stores two parallel lists
 * together: per-day values and text forecasts. The row count and the row binding use only the
 * per-day list, while the text list is read by position through getTextItem and getTxtForecast.
 * Each row is a DailyForecastListViewItem built with the screen shape and the normal and selected
 * text colors. It is filled with values formatted in the units that SettingsVO selects.
 * getItemPositionFor maps a calendar date to a row index. destroy drops every reference, so it
 * must come only after the list stops binding rows.
 */
package mobi.cylerix.instaweather.watchface.adapter;

import android.content.Context;
import android.support.wearable.view.WearableListView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Calendar;

import mobi.cylerix.instaweather.watchface.common.data.wunderground.SimpleForecastDayVO;
import mobi.cylerix.instaweather.watchface.common.data.wunderground.TxtForecastDayVO;
import mobi.cylerix.instaweather.watchface.common.settings.SettingsVO;
import mobi.cylerix.instaweather.watchface.common.utils.WeatherIconUtils;
import mobi.cylerix.instaweather.watchface.widget.settings.DailyForecastListViewItem;

/**
 * class that handles creating {@link WearableListView.ViewHolder}s and populating them
 **/
public class DailyForecastListAdapter extends WearableListView.Adapter {
	private Context mContext;
	/**
	 * Row count and binding come from this list.
	 */
	private ArrayList<SimpleForecastDayVO> mDataProviderSimple;
	/**
	 * Read at the same index as mDataProviderSimple, so it needs at least as many entries for
	 * every position that is asked for.
	 */
	private ArrayList<TxtForecastDayVO> mDataProviderText;
	private SettingsVO mSettings;
	private boolean mIsRound;
	private int mTextNormalColor;
	private int mTextSelectedColor;

	public DailyForecastListAdapter(Context context, SettingsVO settings, boolean isRound, int textNormalColor, int textSelectedColor) {
		mContext = context;
		mSettings = settings;
		mIsRound = isRound;
		mTextNormalColor = textNormalColor;
		mTextSelectedColor = textSelectedColor;
	}

	/**
	 * Both lists are replaced at once, and notifyDataSetChanged makes the list rebind its visible
	 * rows against them.
	 */
	public void setDataProvider(ArrayList<SimpleForecastDayVO> simpleForecastDayVOs, ArrayList<TxtForecastDayVO> txtForecastDayVOs) {
		mDataProviderSimple = simpleForecastDayVOs;
		mDataProviderText = txtForecastDayVOs;
		notifyDataSetChanged();
	}

	/**
	 * Creates a new list item view
	 */
	@Override
	public WearableListView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		// The row view is built from the parent's context, while icon lookups in binding use
		// mContext.
		DailyForecastListViewItem itemView = new DailyForecastListViewItem(parent.getContext(), mIsRound, mTextNormalColor, mTextSelectedColor);
		return new WearableListView.ViewHolder(itemView);
	}

	/**
	 * Replace the contents of a view (invoked by the layout manager)
	 */
	@Override
	public void onBindViewHolder(WearableListView.ViewHolder holder,	int position)
	{
		DailyForecastListViewItem itemView = (DailyForecastListViewItem) holder.itemView;

		// Binding dereferences mDataProviderSimple and mSettings without checks, so rows can only
		// be bound while data is set and before destroy().
		SimpleForecastDayVO itemSimple = mDataProviderSimple.get(position);
		String windSpeedUnit = mSettings.getWindSpeedUnit();
		// The label is the day of the month, a space, then the short weekday name.
		String date = itemSimple.getDateDay() + " " + itemSimple.getDateWeekdayShort();
		String pop = itemSimple.getPop() + "%";
		String humidity = itemSimple.getAveHumidity() + "%RH";
		// The cast to int drops the fraction, so 12.7 mm shows as "12mm" and 0.9 in shows as
		// "0in".
		String qpf = mSettings.isDistanceUnitsMetric() ? ((int) itemSimple.getQpfAlldayMm()) + "mm" : ((int) itemSimple.getQpfAlldayIn()) + "in";
		// The temperature unit setting picks the Celsius or Fahrenheit pair for both the high and
		// the low labels.
		String temperatureH = mSettings.isTemperatureUnitsMetric() ? itemSimple.getHighC() + "\u00b0C" : itemSimple.getHighF() + "\u00b0F";
		String temperatureL = mSettings.isTemperatureUnitsMetric() ? itemSimple.getLowC() + "\u00b0C" : itemSimple.getLowF() + "\u00b0F";
		// The same unit string selects the speed value and becomes the label's suffix, so the two
		// always match.
		String windSpeed = itemSimple.getAveWindSpeed(windSpeedUnit) + windSpeedUnit;

		itemView.getDateTextView().setText(date);
		itemView.getTemperatureMaxTextView().setText(temperatureH);
		itemView.getTemperatureMinTextView().setText(temperatureL);
		itemView.getWindSpeedTextView().setText(windSpeed);
		itemView.getQpfTextView().setText(qpf);
		itemView.getHumidityTextView().setText(humidity);
		// Both icons are resolved through WeatherIconUtils from a name prefix: the weather icon
		// from the day's parsed icon, and the wind icon from the direction derived from wind
		// degrees.
		itemView.getWeatherIconImageView().setImageResource(WeatherIconUtils.getWeatherIconImageResource(
				mContext, "svg_material_", itemSimple.getParsedIcon()));
		itemView.getWindIconImageView().setImageResource(WeatherIconUtils.getWindIconImageResource(
				mContext, "svg_meteogram_", itemSimple.getWindDirFromWindDegrees()));
	}

	public SimpleForecastDayVO getSimpleItem(final int position) {
		// Returns null when no data is set, but a position outside the list still throws.
		return (mDataProviderSimple == null) ? null : mDataProviderSimple.get(position);
	}

	public TxtForecastDayVO getTextItem(final int position) {
		return (mDataProviderText == null) ? null : mDataProviderText.get(position);
	}

	public String getTxtForecast(final int position) {
		if (mDataProviderText == null) {
			return null;
		}
		TxtForecastDayVO vo = mDataProviderText.get(position);
		// The temperature unit setting, not the distance setting, picks the metric or the imperial
		// wording of the text forecast.
		return (mSettings.isTemperatureUnitsMetric()) ? vo.getFctTextMetric() : vo.getFctText();
	}

	@Override
	public int getItemCount()
	{
		return (mDataProviderSimple == null) ? 0 : mDataProviderSimple.size();
	}

	/**
	 * Returns the position of the forecast day matching the given date, or 0 if none matches
	 */
	public int getItemPositionFor(final Calendar calendar) {
		if (mDataProviderSimple != null) {
			final int calendarYear = calendar.get(Calendar.YEAR);
			// Calendar.MONTH is zero-based, so March gives 2 and is compared as 3 against the
			// forecast's month.
			final int calendarMonth = calendar.get(Calendar.MONTH) + 1;
			final int calendarDay = calendar.get(Calendar.DAY_OF_MONTH);

			final int total = mDataProviderSimple.size();
			// A linear scan that returns the first matching day. Both "no match" and "no data"
			// give 0, so the caller cannot tell either case from a match on the first row.
			for (int i = 0; i < total; i++) {
				SimpleForecastDayVO vo = mDataProviderSimple.get(i);
				if (calendarYear == vo.getDateYear()
						&& calendarMonth == vo.getDateMonth()
						&& calendarDay == vo.getDateDay()) {
					return i;
				}
			}
		}

		return 0;
	}

	/**
	 * Drops data, settings and context references; any binding or getTxtForecast call afterwards
	 * would dereference null.
	 */
	public void destroy() {
		mDataProviderSimple = null;
		mDataProviderText = null;
		mSettings = null;
		mContext = null;
	}
}
