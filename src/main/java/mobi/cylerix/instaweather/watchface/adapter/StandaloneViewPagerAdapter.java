/*
 * Pages through watch face previews, building one StandaloneWatchfaceFragment per position from a
 * preview image, a trimmed package name string and a title. Three parallel switches map positions
 * 0 to 10, and getWatchfacePosition reverses that mapping, so adding or moving a watch face means
 * changing all four in step. getCount limits the pager to positions 0 through 8. As a
 * FragmentStatePagerAdapter, it calls getItem again for pages whose fragments were destroyed and
 * restores their saved state.
 */
package mobi.cylerix.instaweather.watchface.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import mobi.cylerix.instaweather.watchface.R;
import mobi.cylerix.instaweather.watchface.fragment.StandaloneWatchfaceFragment;

public class StandaloneViewPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Held strongly for string lookups; every lookup below needs it to be non-null.
     */
    private Context mContext;

    public StandaloneViewPagerAdapter(Context context, FragmentManager fm) {
        // Hands the FragmentManager that will own the page fragments to the base adapter.
        super(fm);
        mContext = context;
    }

    private Context getContext() {
        return mContext;
    }

    @Override
    public Fragment getItem(int position) {
        return StandaloneWatchfaceFragment.newInstance(getImageResource(position),
                getWatchfacePackageName(position), getPageTitle(position));
    }

    private int getImageResource(int position) {
        // The meteogram preview is the starting value, which cases 7 and 10 keep, so both
        // positions show it. Any position outside 0 to 10 falls to default and gets 0; default is
        // written first, but Java still matches the numbered cases.
        int id = R.drawable.meteogram_preview;
        switch(position) {
            default:
                id = 0;
                break;
            case 7:
            case 10:
                break;
            case 0:
                id = R.drawable.weather_map_preview;
                break;
            case 1:
                id = R.drawable.weather_radar_preview;
                break;
            case 2:
                id = R.drawable.hourly_forecast_preview;
                break;
            case 3:
                id = R.drawable.weather_forecast_preview;
                break;
            case 4:
                id = R.drawable.bar_chart_forecast_preview;
                break;
            case 5:
                id = R.drawable.lcd_weather_preview;
                break;
            case 6:
                id = R.drawable.analog_weather_preview;
                break;
            case 8:
                id = R.drawable.daily_fit_preview;
                break;
            case 9:
                id = R.drawable.fit_graph_preview;
                break;
        }
        return id;
    }

    public String getWatchfacePackageName(int position) {
        // Each string resource is trimmed before it is returned, so leading or trailing whitespace
        // in a resource value does not reach the fragment. Positions outside 0 to 10 return null.
        String result = null;
        switch(position) {
            default:
                break;
            case 7:
                result = getContext().getString(R.string.standalone_app_entry_value_MeteogramWatchfaceActivity).trim();
                break;
            case 0:
                result = getContext().getString(R.string.standalone_app_entry_value_WeatherMapWatchfaceActivity).trim();
                break;
            case 1:
                result = getContext().getString(R.string.standalone_app_entry_value_WeatherRadarWatchfaceActivity).trim();
                break;
            case 2:
                result = getContext().getString(R.string.standalone_app_entry_value_HourlyForecastWatchfaceActivity).trim();
                break;
            case 3:
                result = getContext().getString(R.string.standalone_app_entry_value_WeatherForecastWatchfaceActivity).trim();
                break;
            case 4:
                result = getContext().getString(R.string.standalone_app_entry_value_BarChartForecastWatchfaceActivity).trim();
                break;
            case 5:
                result = getContext().getString(R.string.standalone_app_entry_value_LCDWeatherWatchfaceActivity).trim();
                break;
            case 6:
                result = getContext().getString(R.string.standalone_app_entry_value_AnalogWeatherWatchfaceActivity).trim();
                break;
            case 8:
                result = getContext().getString(R.string.standalone_app_entry_value_DailyFitWatchfaceActivity).trim();
                break;
            case 9:
                result = getContext().getString(R.string.standalone_app_entry_value_FitGraphWatchfaceActivity).trim();
                break;
            case 10:
                result = getContext().getString(R.string.standalone_app_entry_value_InstaWeatherWatchfaceActivity).trim();
                break;
        }
        return result;
    }

    public int getWatchfacePosition(String packageName) {
        // Compares packageName with each resource string in turn and returns the first match; null
        // or an unrecognised name returns 0, the same as the weather map.
        int position = 0;
        if(packageName != null) {
            // Weather map is position 0, which is already the initial value, so its branch is
            // empty but still stops the later comparisons.
            if (getContext().getString(R.string.standalone_app_entry_value_WeatherMapWatchfaceActivity).equals(packageName)) {
            } else if (getContext().getString(R.string.standalone_app_entry_value_WeatherRadarWatchfaceActivity).equals(packageName)) {
                position = 1;
            } else if (getContext().getString(R.string.standalone_app_entry_value_HourlyForecastWatchfaceActivity).equals(packageName)) {
                position = 2;
            } else if (getContext().getString(R.string.standalone_app_entry_value_WeatherForecastWatchfaceActivity).equals(packageName)) {
                position = 3;
            } else if (getContext().getString(R.string.standalone_app_entry_value_BarChartForecastWatchfaceActivity).equals(packageName)) {
                position = 4;
            } else if (getContext().getString(R.string.standalone_app_entry_value_LCDWeatherWatchfaceActivity).equals(packageName)) {
                position = 5;
            } else if (getContext().getString(R.string.standalone_app_entry_value_AnalogWeatherWatchfaceActivity).equals(packageName)) {
                position = 6;
            } else if (getContext().getString(R.string.standalone_app_entry_value_MeteogramWatchfaceActivity).equals(packageName)) {
                position = 7;
            } else if (getContext().getString(R.string.standalone_app_entry_value_DailyFitWatchfaceActivity).equals(packageName)) {
                position = 8;
            } else if (getContext().getString(R.string.standalone_app_entry_value_FitGraphWatchfaceActivity).equals(packageName)) {
                position = 9;
            } else if (getContext().getString(R.string.standalone_app_entry_value_InstaWeatherWatchfaceActivity).equals(packageName)) {
                position = 10;
            }
        }
        return position;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are looked up fresh on each call; a position outside 0 to 10 yields null.
        CharSequence result = null;
        switch(position) {
            default:
                break;
            case 7:
                result = getContext().getString(R.string.meteogram_watchface);
                break;
            case 0:
                result = getContext().getString(R.string.weather_map_watchface);
                break;
            case 1:
                result = getContext().getString(R.string.weather_radar_watchface);
                break;
            case 2:
                result = getContext().getString(R.string.hourly_forecast_watchface);
                break;
            case 3:
                result = getContext().getString(R.string.weather_forecast_watchface);
                break;
            case 4:
                result = getContext().getString(R.string.bar_chart_forecast_watchface);
                break;
            case 5:
                result = getContext().getString(R.string.lcd_weather_watchface);
                break;
            case 6:
                result = getContext().getString(R.string.analog_weather_watchface);
                break;
            case 8:
                result = getContext().getString(R.string.daily_fit_watchface);
                break;
            case 9:
                result = getContext().getString(R.string.fit_graph_watchface);
                break;
            case 10:
                result = getContext().getString(R.string.instaweather_watchface);
                break;
        }
        return result;
    }

    @Override
    public int getCount() {
        // The pager requests positions 0 to 8 from getItem and getPageTitle.
        return 9;
    }

    public boolean isPremium(int position) {
        // Only position 9 counts as premium; every other index, including negative ones, returns
        // false.
        return position == 9;
    }
}
