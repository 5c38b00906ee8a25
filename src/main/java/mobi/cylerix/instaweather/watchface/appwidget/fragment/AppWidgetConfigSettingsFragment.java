/*
 * Base preference fragment for configuring one home-screen app widget. It reads the widget id and
 * names from its arguments or saved state, keys a per-widget SharedPreferences file by that id,
 * and leaves screen building to setupPreferencesScreen and value handling to onUpdateSetting, both
 * empty hooks here. Shared helpers refresh single preferences from AppWidgetSettings, lock premium
 * entries behind MobileSettings.hasSubscription and route clicks on locked entries to an upgrade
 * dialog. When a nested preference screen opens, it gets a toolbar and delayed ad loading. The
 * location screen is filled lazily with the current location and saved searches, guarded by two
 * flags kept in the instance state.
 */
package mobi.cylerix.instaweather.watchface.appwidget.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.preference.SwitchPreference;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;

import mobi.cylerix.instaweather.watchface.R;
import mobi.cylerix.instaweather.watchface.activity.MainActivity;
import mobi.cylerix.instaweather.watchface.appwidget.activity.AppWidgetWeatherStationActivity;
import mobi.cylerix.instaweather.watchface.common.data.CustomLocationVO;
import mobi.cylerix.instaweather.watchface.common.data.wunderground.CurrentObservationVO;
import mobi.cylerix.instaweather.watchface.common.manager.BroadcastManager;
import mobi.cylerix.instaweather.watchface.common.model.WeatherModel;
import mobi.cylerix.instaweather.watchface.common.settings.MobileSettings;
import mobi.cylerix.instaweather.watchface.events.GoPremiumEvent;
import mobi.cylerix.instaweather.watchface.interfaces.OnPreferenceDisabledClickListener;
import mobi.cylerix.instaweather.watchface.preference.AutoCompleteEditTextPreference;
import mobi.cylerix.instaweather.watchface.preference.CustomListPreference;
import mobi.cylerix.instaweather.watchface.preference.CustomLocationItemPreference;
import mobi.cylerix.instaweather.watchface.preference.CustomLocationPreference;
import mobi.cylerix.instaweather.watchface.preference.CustomPreference;
import mobi.cylerix.instaweather.watchface.preference.CustomSwitchPreference;
import mobi.cylerix.instaweather.watchface.preference.NativeExpressAdViewPreference;
import mobi.cylerix.instaweather.watchface.settings.AppWidgetSettings;
import mobi.cylerix.instaweather.watchface.utils.AppWidgetStorageCache;

import net.jayschwa.android.preference.SliderPreference;

@SuppressWarnings("deprecation")
public class AppWidgetConfigSettingsFragment extends PreferenceFragment {
	/**
	 * Argument keys read in onCreate. When the caller puts no widget id under ARG_APP_WIDGET_ID,
	 * getInt yields 0, which equals AppWidgetManager.INVALID_APPWIDGET_ID, and the saved state is
	 * consulted instead.
	 */
	protected static final String ARG_APP_WIDGET_ID = "ARG_APP_WIDGET_ID";
	protected static final String ARG_APP_WIDGET_NAME = "ARG_APP_WIDGET_NAME";
	protected static final String ARG_APP_WIDGET_CONFIG_NAME = "ARG_APP_WIDGET_CONFIG_NAME";
	protected static final String ARG_APP_WIDGET_PROVIDER_NAME = "ARG_APP_WIDGET_PROVIDER_NAME";

	/**
	 * Request code for the weather station activity started from initPWS. onActivityResult
	 * refreshes the station summary only for this code together with RESULT_OK.
	 */
	public static final int REQUEST_CODE_PWS = 1;
	public static final int REQUEST_CODE_PWS_ON_MAP = 2;

	/**
	 * Widget id used as the suffix of the SharedPreferences file name and as the key into
	 * AppWidgetStorageCache, so every stored setting on this screen belongs to one widget
	 * instance.
	 */
	protected int mAppWidgetId;
	protected String mAppWidgetName;
	protected String mAppWidgetConfigName;
	protected String mAppWidgetProviderName;

	/**
	 * Extra keys under which initPWS hands the preferences name prefix and the widget id to the
	 * weather station activity, so it can open the same per-widget file.
	 */
	public static String EXTRA_SHARED_PREFERENCES_NAME = "AppWidgetConfigSettingsFragment.EXTRA_SHARED_PREFERENCES_NAME";
	public static String EXTRA_APP_WIDGET_ID = "AppWidgetConfigSettingsFragment.EXTRA_APP_WIDGET_ID";

	/**
	 * Upgrade dialog currently shown. It is kept so that a second click on a locked preference
	 * dismisses it before a new one opens.
	 */
	protected AlertDialog mGoPremiumAlertDialog;

	/**
	 * True once the saved searches have been added to the location screen, so
	 * onPreferenceTreeClick does not add them again on every visit.
	 */
	private boolean mIsCustomLocationAdded = false;
	/**
	 * True once the current-location item has been added. Both onPreferenceTreeClick and the
	 * listener in loadCustomLocations can add it, each ahead of its other items, and this flag
	 * keeps it to a single entry.
	 */
	private boolean mIsCurrentLocationAdded = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

		// Arguments take priority. Saved state is read only when they gave no usable id, for
		// example when the fragment is recreated without arguments.
		Bundle bundle = getArguments();
		if (bundle != null) {
			mAppWidgetId = bundle.getInt(ARG_APP_WIDGET_ID);
			mAppWidgetName = bundle.getString(ARG_APP_WIDGET_NAME);
			mAppWidgetConfigName = bundle.getString(ARG_APP_WIDGET_CONFIG_NAME);
			mAppWidgetProviderName = bundle.getString(ARG_APP_WIDGET_PROVIDER_NAME);
		} else {
			mAppWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
		}

		if (savedInstanceState != null && mAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
			mAppWidgetId = savedInstanceState.getInt("mAppWidgetId", AppWidgetManager.INVALID_APPWIDGET_ID);
			mAppWidgetName = savedInstanceState.getString("mAppWidgetName", null);
			mAppWidgetConfigName = savedInstanceState.getString("mAppWidgetConfigName", null);
			mAppWidgetProviderName = savedInstanceState.getString("mAppWidgetProviderName", null);
			// The location flags come back only on this path; onViewStateRestored later clears
			// them again.
			mIsCustomLocationAdded = savedInstanceState.getBoolean("mIsCustomLocationAdded", false);
			mIsCurrentLocationAdded = savedInstanceState.getBoolean("mIsCurrentLocationAdded", false);
		}

		// The storage cache gets the application context before the screen-building hook runs,
		// since helpers it may call, such as updatePWSSummary, read the cached weather model.
		AppWidgetStorageCache.initializeWithContext(getActivity().getApplicationContext());
		setupPreferencesScreen();
    }

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only the weather station picker is handled; a cancelled pick leaves the summary
		// unchanged.
		if(requestCode == REQUEST_CODE_PWS) {
			if (resultCode == Activity.RESULT_OK) {
				updatePWSSummary();
			}
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Drops the listener installed by loadCustomLocations, so the preference keeps no callback
		// into this detached fragment.
		CustomLocationPreference customLocationPreference = (CustomLocationPreference) findPreference(getString(R.string.pref_app_widget_custom_location_key));
		if(customLocationPreference != null) {
			customLocationPreference.setOnLocationListener(null);
		}
	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);

		// Saved values replace whatever onCreate took from the arguments.
		if(savedInstanceState != null) {
			mAppWidgetId = savedInstanceState.getInt("mAppWidgetId", AppWidgetManager.INVALID_APPWIDGET_ID);
			mAppWidgetName = savedInstanceState.getString("mAppWidgetName", null);
			mAppWidgetConfigName = savedInstanceState.getString("mAppWidgetConfigName", null);
			mAppWidgetProviderName = savedInstanceState.getString("mAppWidgetProviderName", null);
			// The screen built in onCreate holds no location items yet, so the list must be
			// filled again.
			mIsCustomLocationAdded = false;
			mIsCurrentLocationAdded = false;
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// These keys must match the ones read back in onCreate and onViewStateRestored.
		outState.putInt("mAppWidgetId", mAppWidgetId);
		outState.putString("mAppWidgetName", mAppWidgetName);
		outState.putString("mAppWidgetConfigName", mAppWidgetConfigName);
		outState.putString("mAppWidgetProviderName", mAppWidgetProviderName);
		outState.putBoolean("mIsCustomLocationAdded", mIsCustomLocationAdded);
		outState.putBoolean("mIsCurrentLocationAdded", mIsCurrentLocationAdded);

		super.onSaveInstanceState(outState);
	}

	/**
	 * The file name is the prefix from getSharedPreferencesName, then "_app_widget_", then the id;
	 * prefix "forecast" with id 42 gives "forecast_app_widget_42". Each widget instance therefore
	 * has its own file.
	 */
	protected SharedPreferences getSharedPreferences() {
		String preferencesName = getSharedPreferencesName() + "_app_widget_" + mAppWidgetId;
		return getActivity().getSharedPreferences(preferencesName , Context.MODE_PRIVATE);
	}

	/**
	 * Prefix hook used both for the file name and for the EXTRA_SHARED_PREFERENCES_NAME extra in
	 * initPWS; the value returned here is null.
	 */
	protected String getSharedPreferencesName() {
		return null;
	}

	protected AlertDialog createGoPremiumAlertDialog(final int page) {
		AlertDialog alertDialog = null;

		// Returns null when the fragment is detached; the only caller here checks isDetached
		// first.
		if (!isDetached()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setCancelable(true);
			builder.setTitle(R.string.menu_go_premium);
			builder.setMessage(Html.fromHtml(getString(R.string.premium_welcome_subscribe)));
			// Subscribe passes the page on to redirectToGoPremium, which opens the purchase flow
			// at that page.
			builder.setPositiveButton(R.string.button_subscribe, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					redirectToGoPremium(page);
				}
			});
			builder.setNegativeButton(R.string.button_no_thanks, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});

            alertDialog = builder.create();
		}

		return alertDialog;
	}

	private void redirectToGoPremium(int page) {
		// MainActivity receives the buy-subscription action and the page index chosen in
		// mOnPreferenceDisabledClickListener.
		Intent intent = new Intent(getActivity(), MainActivity.class);
		intent.setAction("SettingsActivity.INTENT_ACTION_BUY_SUBSCRIPTION");
		intent.putExtra("SettingsActivity.INTENT_EXTRA_PREMIUM_PAGE", page);
		startActivity(intent);
	}

	@Override @SuppressWarnings("deprecation")
	public boolean onPreferenceTreeClick (PreferenceScreen preferenceScreen, Preference preference) {
		if (preference instanceof PreferenceScreen) {
			PreferenceScreen nestedPreferenceScreen = (PreferenceScreen) preference;
			// Ads inside the opened screen start loading only now, 250 ms later, rather than when
			// the whole tree is built.
			lazyLoadAd(nestedPreferenceScreen);
			// Closing the location screen with back refreshes the location summaries on the parent
			// screen.
			if(nestedPreferenceScreen.getKey().equals(getString(R.string.app_widget_preference_screen_location_key))) {
				nestedPreferenceScreen.getDialog().setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						setCustomLocationSummary();
					}
				});
			}
			setUpNestedScreen((PreferenceScreen) preference);
		}

		// The list is filled once. When saved searches exist, the current-location item goes
		// first, then every saved search in stored order. With no saved searches nothing is added
		// and the flag stays false, so the next visit tries again.
		if(preference.getKey() != null && preference.getKey().equals(getString(R.string.app_widget_preference_screen_location_key))) {
			if(!mIsCustomLocationAdded) {
				ArrayList<CustomLocationVO> recentSearches = MobileSettings.getCustomLocations();
				if(recentSearches != null) {
					int count = recentSearches.size();
					if(count > 0) {

						mIsCustomLocationAdded = true;

						if(!mIsCurrentLocationAdded) {
							mIsCurrentLocationAdded = true;

							CustomLocationVO customLocation = CustomLocationVO.createCurrentLocation();
							addCustomLocation(customLocation.getLatitude(), customLocation.getLongitude(), customLocation.getName());
						}

						for(int i = 0; i < count; i++) {
							CustomLocationVO customLocation = recentSearches.get(i);
							addCustomLocation(customLocation.getLatitude(), customLocation.getLongitude(), customLocation.getName());
						}
					}
				}
			}
		}

		// The nested screen's dialog window gets the dark primary status bar colour, guarded to
		// API 21 where setStatusBarColor exists.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			if (preference instanceof PreferenceScreen &&
					((PreferenceScreen) preference).getDialog() != null) {
				((PreferenceScreen) preference).getDialog()
						.getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
			}
		}
		return super.onPreferenceTreeClick(preferenceScreen, preference);
	}

	/**
	 * Every preference registered here reports its changes through onUpdateSetting. Null is
	 * ignored, so callers can pass findPreference results directly.
	 */
	protected void setOnPreferenceChangeListener(Preference preference) {
		if(preference != null)  {
			preference.setOnPreferenceChangeListener(mOnPreferenceChangeListener);
		}
	}

	/**
	 * Custom preference types are switched through their own setCustomEnabled, and the first
	 * matching type in this order is used. Any other preference falls back to setEnabled.
	 */
	protected void setPreferenceEnabled(Preference preference, boolean enabled) {
		if (preference instanceof CustomSwitchPreference) {
			((CustomSwitchPreference) preference).setCustomEnabled(enabled);
		} else if (preference instanceof CustomListPreference) {
			((CustomListPreference) preference).setCustomEnabled(enabled);
		} else if (preference instanceof SliderPreference) {
			((SliderPreference) preference).setCustomEnabled(enabled);
		} else if (preference instanceof CustomPreference) {
			((CustomPreference) preference).setCustomEnabled(enabled);
		} else if (preference instanceof CustomLocationPreference) {
			((CustomLocationPreference) preference).setCustomEnabled(enabled);
		} else if (preference instanceof AutoCompleteEditTextPreference) {
			((AutoCompleteEditTextPreference) preference).setCustomEnabled(enabled);
		} else {
			preference.setEnabled(enabled);
		}
	}

	/**
	 * Only the four listed types accept the listener; any other type, including
	 * CustomLocationPreference, is left without one.
	 */
	protected void setOnPreferenceDisabledClickListener(Preference preference) {
		if (preference instanceof CustomSwitchPreference) {
			((CustomSwitchPreference) preference).setOnPreferenceDisabledClickListener(mOnPreferenceDisabledClickListener);
		} else if (preference instanceof CustomListPreference) {
			((CustomListPreference) preference).setOnPreferenceDisabledClickListener(mOnPreferenceDisabledClickListener);
		} else if (preference instanceof SliderPreference) {
			((SliderPreference) preference).setOnPreferenceDisabledClickListener(mOnPreferenceDisabledClickListener);
		} else if (preference instanceof CustomPreference) {
			((CustomPreference) preference).setOnPreferenceDisabledClickListener(mOnPreferenceDisabledClickListener);
		}
	}

	/**
	 * Maps a stored period code to its label; any other code, such as "3d", yields an empty
	 * string.
	 */
	protected String getForecastPeriod(String period) {
		if(period.equals("6h")) {
			return getString(R.string.pref_custom_forecast_6h);
		} else if(period.equals("12h")) {
			return getString(R.string.pref_custom_forecast_12h);
		} else if(period.equals("24h")) {
			return getString(R.string.pref_custom_forecast_24h);
		} else if(period.equals("36h")) {
			return getString(R.string.pref_custom_forecast_36h);
		} else if(period.equals("2d")) {
			return getString(R.string.pref_custom_forecast_2d);
		} else if(period.equals("7d")) {
			return getString(R.string.pref_custom_forecast_7d);
		} else if(period.equals("hourly_dynamic")) {
			return getString(R.string.pref_custom_forecast_hourly_dynamic);
		} else if(period.equals("daily_dynamic")) {
			return getString(R.string.pref_custom_forecast_daily_dynamic);
		}

		return "";
	}

	/**
	 * Zoom 7 or less is far, 8 to 10 is medium and above 10 is near. For example,
	 * getCustomZoomValue(0.5f) gives 10, which is medium.
	 */
	protected String getZoomName(int zoom) {
		if(zoom <= 7) {
			return getString(R.string.pref_far);
		} else if(zoom > 7 && zoom <= 10) {
			return getString(R.string.pref_medium);
		} else {
			return getString(R.string.pref_near);
		}
	}

	/**
	 * Turns a slider value into a zoom level: ten times the value, truncated, plus 5. So 0.0 gives
	 * 5, 0.25 gives 7 and 1.0 gives 15.
	 */
	protected int getCustomZoomValue(float value) {
		return ((int) (10 * value) + 5);
	}

	/**
	 * Attached only to items built in addCustomLocation, so the cast holds. Choosing an item
	 * stores its coordinates and name as this widget's location.
	 */
	private Preference.OnPreferenceClickListener mOnCustomLocationPreferenceClickListener = new Preference.OnPreferenceClickListener() {
		@Override
		public boolean onPreferenceClick(Preference preference) {
			CustomLocationItemPreference customLocationPreference = (CustomLocationItemPreference) preference;
			setCustomLocation(customLocationPreference.getLatitude(),
					customLocationPreference.getLongitude(),
					customLocationPreference.getLocation());
			return true;
		}
	};

	private OnPreferenceDisabledClickListener mOnPreferenceDisabledClickListener = new OnPreferenceDisabledClickListener() {
		@Override
		public void onPreferenceDisabledClick(Preference p) {
			if (!isDetached()) {
				// premium page shown for the locked preference
				int selectedPage = 0;

				// Only one upgrade dialog stays open at a time.
				if (mGoPremiumAlertDialog != null) {
					mGoPremiumAlertDialog.dismiss();
					mGoPremiumAlertDialog = null;
				}

				// The page stays 0 for keys not listed. A preference with no key makes key.equals
				// throw; that is caught, so the dialog still opens on page 0.
				try {
					String key = p.getKey();
					if (key.equals(getString(R.string.pref_app_widget_custom_forecast_key))) {
						selectedPage = 1;
					} else if (key.equals(getString(R.string.pref_app_widget_location_type_key))) {
						selectedPage = 3;
					} else if (key.equals(getString(R.string.pref_app_widget_custom_map_zoom_key))) {
						selectedPage = 8;
					} else if (key.equals(getString(R.string.pref_app_widget_enable_custom_pws_key))) {
						selectedPage = 10;
					} else if (key.equals(getString(R.string.pref_app_widget_weather_map_show_pws_key))) {
						selectedPage = 0;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				// isDetached was checked above, so createGoPremiumAlertDialog returns a dialog
				// here.
				mGoPremiumAlertDialog = createGoPremiumAlertDialog(selectedPage);
				mGoPremiumAlertDialog.show();
			}
		}
	};

	private Preference.OnPreferenceChangeListener mOnPreferenceChangeListener = new Preference.OnPreferenceChangeListener() {
        @Override
        public boolean onPreferenceChange(Preference preference, Object value) {
            // Because of value.toString(), switches arrive as "true" or "false" and lists as their
            // stored value string. Returning true lets the preference save the new value.
            String settingValue = value.toString();
			String settingKey = preference.getKey();
			Context context = preference.getContext();
			onUpdateSetting(context, settingKey, settingValue);

            return true;
        }
    };

	/**
	 * Empty here. onCreate calls it after the widget id is known, so code placed here can already
	 * use getSharedPreferences.
	 */
	protected void setupPreferencesScreen() {

	}

	/**
	 * Receives every change from preferences registered through setOnPreferenceChangeListener;
	 * empty here.
	 */
	protected void onUpdateSetting(Context context, String key, String newValue) {

    }

	/**
	 * Shows the entry label matching the value; for example, value "1" at index 1 shows the second
	 * entry. A value not among the entry values clears the summary.
	 */
	protected void setListPreferenceSummary(ListPreference listPreference, String value) {
		int index = listPreference.findIndexOfValue(value);
		listPreference.setSummary(index >= 0 ? listPreference.getEntries()[index] : null);
	}

	/**
	 * Same lookup as setListPreferenceSummary, but the label is written into the title.
	 */
	protected void setListPreferenceTitle(ListPreference listPreference, String value) {
		int index = listPreference.findIndexOfValue(value);
		listPreference.setTitle(index >= 0 ? listPreference.getEntries()[index] : null);
	}

	/**
	 * Re-applies the premium lock. Each listed preference is enabled only with a subscription and
	 * gets the active or greyed premium icon. Most also get the disabled-click listener that opens
	 * the upgrade dialog. Missing preferences are skipped, so one method serves screens that show
	 * only some of them.
	 */
	protected void onUpdateSubscriptionState() {
		boolean hasSubscription = MobileSettings.hasSubscription();

		Preference preference;

		preference = findPreference(getString(R.string.pref_app_widget_location_type_key));
		if (preference != null) {
			setPreferenceEnabled(preference, hasSubscription);
			preference.setIcon(hasSubscription ? R.drawable.ic_premium_48dp : R.drawable.ic_premium_disabled_48dp);
			setOnPreferenceDisabledClickListener(preference);
		}

		preference = findPreference(getString(R.string.pref_app_widget_custom_map_zoom_key));
		if (preference != null) {
			setPreferenceEnabled(preference, hasSubscription);
			preference.setIcon(hasSubscription ? R.drawable.ic_premium_48dp : R.drawable.ic_premium_disabled_48dp);
			setOnPreferenceDisabledClickListener(preference);
		}

		preference = findPreference(getString(R.string.pref_app_widget_custom_forecast_key));
		if (preference != null) {
			setPreferenceEnabled(preference, hasSubscription);
			preference.setIcon(hasSubscription ? R.drawable.ic_premium_48dp : R.drawable.ic_premium_disabled_48dp);
			setOnPreferenceDisabledClickListener(preference);
		}

		// The station picker also needs custom stations switched on, and it gets no disabled-click
		// listener.
		preference = findPreference(getString(R.string.pref_app_widget_custom_weather_station_key));
		if (preference != null) {
			boolean showCustomPWS = hasSubscription && AppWidgetSettings.isEnabledCustomPWS(getSharedPreferences());
			setPreferenceEnabled(preference, showCustomPWS);
			preference.setIcon(hasSubscription ? R.drawable.ic_premium_48dp : R.drawable.ic_premium_disabled_48dp);
		}

		preference = findPreference(getString(R.string.pref_app_widget_enable_custom_pws_key));
		if(preference != null) {
			setPreferenceEnabled(preference, hasSubscription);
			preference.setIcon(hasSubscription ? R.drawable.ic_premium_48dp : R.drawable.ic_premium_disabled_48dp);
			setOnPreferenceDisabledClickListener(preference);
		}

		// These extra locks apply only on the weather map screen. Map data type and units are
		// enabled or disabled without an icon or a listener.
		if (this instanceof WeatherMapAppWidgetSettingsFragment) {
			preference = findPreference(getString(R.string.pref_app_widget_weather_map_show_pws_key));
			if(preference != null) {
				setPreferenceEnabled(preference, hasSubscription);
				preference.setIcon(hasSubscription ? R.drawable.ic_premium_48dp : R.drawable.ic_premium_disabled_48dp);
				setOnPreferenceDisabledClickListener(preference);
			}
			preference = findPreference(getString(R.string.pref_app_widget_map_data_type_key));
			if(preference != null) {
				setPreferenceEnabled(preference, hasSubscription);
			}

			preference = findPreference("app_widget_units_screen_key");
			if(preference != null) {
				setPreferenceEnabled(preference, hasSubscription);
			}
		}
	}

	/**
	 * Without a subscription the choice is ignored: neither the summary nor the stored location
	 * changes.
	 */
	protected void setCustomLocation(double latitude, double longitude, String customLocation) {
		if (MobileSettings.hasSubscription()) {
			Preference preference = findPreference(getString(R.string.pref_app_widget_custom_location_key));
			if (preference != null) {
				preference.setSummary(customLocation);
				SharedPreferences sharedPreferences = getSharedPreferences();
				AppWidgetSettings.setUseLocation(sharedPreferences, latitude, longitude, customLocation);
			}
		}
	}

	protected void addCustomLocation(final double latitude, final double longitude, String customLocation) {
		// The two coordinates are added as numbers before the name is appended, so 1.5, 2.5 and
		// "Paris" give "4.0Paris". An item already on the screen under that key is not added
		// twice.
		String locationKey = String.valueOf(latitude + longitude + customLocation);
		PreferenceScreen customLocationsPreferenceScreen = (PreferenceScreen)findPreference(getString(R.string.app_widget_preference_screen_location_key));

		if(customLocationsPreferenceScreen != null) {
			Preference preference = customLocationsPreferenceScreen.findPreference(locationKey);
			if(preference == null) {
				Context context = getActivity().getApplicationContext();

				CustomLocationItemPreference customLocationPreference = new CustomLocationItemPreference(context);
				// Not persistent: on click the item only triggers setCustomLocation and stores
				// nothing under its own key.
				customLocationPreference.setPersistent(false);
				customLocationPreference.setTitle(customLocation);
				customLocationPreference.setLocation(latitude, longitude, customLocation);
				customLocationPreference.setKey(locationKey);
				customLocationPreference.setOnPreferenceClickListener(mOnCustomLocationPreferenceClickListener);
				customLocationsPreferenceScreen.addPreference(customLocationPreference);
			}
		}
	}

	/**
	 * Called when the location screen closes. Both the custom location entry and the screen entry
	 * show the stored name, and the screen entry reads "GPS" when none is stored.
	 */
	protected void setCustomLocationSummary(){
		SharedPreferences sharedPreferences = getSharedPreferences();
		String customLocationName = AppWidgetSettings.getCustomLocationName(sharedPreferences);

		if(customLocationName != null) {
			Preference preference = findPreference(getString(R.string.pref_app_widget_custom_location_key));
			if (preference != null) {
				preference.setSummary(customLocationName);
			}
		}

		Preference preference = findPreference(getString(R.string.app_widget_preference_screen_location_key));
		if(preference != null) {
			if(customLocationName != null) {
				preference.setSummary(customLocationName);
			} else {
				preference.setSummary("GPS");
			}
		}
	}

	/**
	 * Shows the stored location name and installs the listener that onDetach clears again.
	 */
	protected void loadCustomLocations() {
		final SharedPreferences sharedPreferences = getSharedPreferences();
		final CustomLocationPreference location = (CustomLocationPreference) findPreference(getString(R.string.pref_app_widget_custom_location_key));
		if (location != null) {
			String summary = AppWidgetSettings.getCustomLocationName(sharedPreferences);
			if (summary != null) {
				location.setSummary(summary);
			}
			location.setOnLocationListener(new CustomLocationPreference.LocationListener() {
				@Override
				public void onLocationSelected(double latitude, double longitude, String customLocation) {
					location.setSummary(customLocation);
					AppWidgetSettings.setUseLocation(sharedPreferences, latitude, longitude, customLocation);
					if(MobileSettings.addCustomLocation(latitude, longitude, customLocation, true)) {
						if(!mIsCurrentLocationAdded) {
							mIsCurrentLocationAdded = true;

							CustomLocationVO currentLocation = CustomLocationVO.createCurrentLocation();
							addCustomLocation(currentLocation.getLatitude(), currentLocation.getLongitude(), currentLocation.getName());
						}
						mIsCustomLocationAdded = true;
						addCustomLocation(latitude, longitude, customLocation);
					}
				}
			});
		}
	}

	/**
	 * Expects the location type switch to exist. The switch shows canUseCustomLocation, while the
	 * location picker is enabled by canUseCustomLocationNoAdditionalCheck, so the two can differ.
	 */
	protected void updateCanUseCustomLocationPreference() {
		SharedPreferences sharedPreferences = getSharedPreferences();
		boolean useCustomLocation = AppWidgetSettings.canUseCustomLocation(sharedPreferences);
		((SwitchPreference) findPreference(getString(R.string.pref_app_widget_location_type_key))).setChecked(useCustomLocation);
		setPreferenceEnabled(findPreference(getString(R.string.pref_app_widget_custom_location_key)),
				AppWidgetSettings.canUseCustomLocationNoAdditionalCheck(sharedPreferences));
	}

	/**
	 * Value and summary both come from the stored fit data type; a screen without this list is
	 * skipped.
	 */
	protected void updateFitDataTypePreference() {
		String fitName = AppWidgetSettings.getFitDataType(getSharedPreferences());
		ListPreference fitPreference = (ListPreference) findPreference(getString(R.string.pref_app_widget_fit_data_type_key));
		if(fitPreference != null) {
			fitPreference.setValue(fitName);
			setListPreferenceSummary(fitPreference, fitName);
		}
	}

	/**
	 * Expects the station preference to exist. With a subscription, a click opens the station
	 * picker with the widget id, the preferences prefix and the widget names. onActivityResult
	 * refreshes the summary after RESULT_OK. Without a subscription, a GoPremiumEvent is broadcast
	 * instead.
	 */
	protected void initPWS() {
		findPreference(getString(R.string.pref_app_widget_custom_weather_station_key))
				.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
				if (MobileSettings.hasSubscription()) {
					final Context context = preference.getContext();

					Intent customPWSIntent = new Intent(context, AppWidgetWeatherStationActivity.class);
					customPWSIntent.putExtra(EXTRA_SHARED_PREFERENCES_NAME, getSharedPreferencesName());
					customPWSIntent.putExtra(EXTRA_APP_WIDGET_ID, mAppWidgetId);
					customPWSIntent.putExtra("customInfo", mAppWidgetProviderName);
					customPWSIntent.putExtra("CustomAppWidgetProvider.EXTRA_APP_WIDGET_NAME", mAppWidgetName);
					customPWSIntent.putExtra("CustomAppWidgetProvider.EXTRA_APP_WIDGET_CONFIG_NAME", mAppWidgetConfigName);
					startActivityForResult(customPWSIntent, REQUEST_CODE_PWS);
				} else {
					BroadcastManager.sendBroadcast(new GoPremiumEvent());
				}
				return true;
            }
        });
	}

	protected void updatePWSSummary() {
		SharedPreferences sharedPreferences = getSharedPreferences();
		Preference customWeatherStationPreference = findPreference(getString(R.string.pref_app_widget_custom_weather_station_key));

		// With no station chosen, the summary shows the station id from this widget's cached
		// observation. It is an empty string when there is no cached model, no Wunderground data
		// or no observation.
		if (!AppWidgetSettings.hasSelectedPWS(sharedPreferences)) {
			String weatherStationId = "";

			WeatherModel weatherModel = AppWidgetStorageCache.loadWeatherModel(mAppWidgetId);
			if (weatherModel != null && weatherModel.getWundergroundWeather() != null) {
				CurrentObservationVO currentObservation = weatherModel.getWundergroundWeather().getCurrentObservation();
				if (currentObservation != null) {
					weatherStationId = currentObservation.getStationId();
				}
			}

			customWeatherStationPreference.setSummary(weatherStationId);
		} else {
			customWeatherStationPreference.setSummary(AppWidgetSettings.getSelectedPWS(sharedPreferences));
		}
	}

	/**
	 * Each stored flag is written as "1" for metric and "0" otherwise, the form the list values
	 * are matched against. All three list preferences must exist.
	 */
	protected void updateUnitsPreference() {
		SharedPreferences sharedPreferences = getSharedPreferences();

		boolean isTemperatureUnitsMetric = AppWidgetSettings.isTemperatureUnitsMetric(sharedPreferences);
		String temperatureUnitsMetric = String.valueOf((isTemperatureUnitsMetric ? 1 : 0));

		ListPreference listPreference = (ListPreference) findPreference(getString(R.string.pref_app_widget_measurement_units_key));
		listPreference.setValue(temperatureUnitsMetric);
		setListPreferenceSummary(listPreference, temperatureUnitsMetric);

		boolean isDistanceUnitsMetric = AppWidgetSettings.isDistanceUnitsMetric(sharedPreferences);
		String distanceUnitsMetric = String.valueOf((isDistanceUnitsMetric ? 1 : 0));

		listPreference = (ListPreference) findPreference(getString(R.string.pref_app_widget_distance_measurement_units_key));
		listPreference.setValue(distanceUnitsMetric);
		setListPreferenceSummary(listPreference, distanceUnitsMetric);

		String windSpeedUnit = AppWidgetSettings.getWindSpeedUnit(sharedPreferences);
		listPreference = (ListPreference) findPreference(getString(R.string.pref_app_widget_wind_speed_units_key));
		listPreference.setValue(windSpeedUnit);
		setListPreferenceSummary(listPreference, windSpeedUnit);
	}

	/**
	 * The station picker follows the switch directly here, without the subscription check that
	 * onUpdateSubscriptionState adds.
	 */
	protected void updateEnabledCustomPWSPreference() {
		boolean enabledCustomPWS = AppWidgetSettings.isEnabledCustomPWS(getSharedPreferences());
		((SwitchPreference) findPreference(getString(R.string.pref_app_widget_enable_custom_pws_key))).setChecked(enabledCustomPWS);
		setPreferenceEnabled(findPreference(getString(R.string.pref_app_widget_custom_weather_station_key)), enabledCustomPWS);
	}

	/**
	 * Expects the switch to exist; it only mirrors the stored flag.
	 */
	protected void updateForecastCanUsePWSPreference() {
		boolean forecastCanUsePWS = AppWidgetSettings.getForecastCanUsePWS(getSharedPreferences());
		((SwitchPreference) findPreference(getString(R.string.pref_app_widget_use_forecast_pws_key)))
				.setChecked(forecastCanUsePWS);
	}


	protected void updateCanShowWeatherStationIdPreference() {
		boolean canShowWeatherStationId = AppWidgetSettings.canShowWeatherStationId(getSharedPreferences());
		((SwitchPreference) findPreference(getString(R.string.pref_app_widget_show_weather_station_id_key))).setChecked(canShowWeatherStationId);
	}

	/**
	 * The current choice goes into the title and a fixed label into the summary, the reverse of
	 * setListPreferenceSummary.
	 */
	protected void updateColorStylePreference() {
		int colorStyle = AppWidgetSettings.getHourlyForecastColorStyle(getSharedPreferences());

		ListPreference listPreference = (ListPreference) findPreference(getString(R.string.pref_hourly_forecast_color_style_key));
		if(listPreference != null) {
			listPreference.setValue(String.valueOf(colorStyle));
			listPreference.setSummary(R.string.pref_wear_title_watchface_color);
			setListPreferenceTitle(listPreference, String.valueOf(colorStyle));
		}
	}

	/**
	 * Always enabled, whatever the subscription. The title and dialog title show the stored value
	 * as a percentage, so 0.6 shows "60%".
	 */
	protected void updateColorTransparencyPreference() {
		float colorTransparency = AppWidgetSettings.getCustomTransparency(getSharedPreferences());

		final SliderPreference sliderPreference = (SliderPreference) findPreference(getString(R.string.pref_hourly_forecast_color_transparency_key));
		if(sliderPreference != null) {
			sliderPreference.setCustomEnabled(true);
			sliderPreference.setValue(colorTransparency);
			sliderPreference.setSummary(getString(R.string.pref_title_color_opacity));
			sliderPreference.setTitle(getColorTransparencyString(colorTransparency));
			sliderPreference.setDialogTitle(getColorTransparencyString(colorTransparency));
		}
	}

	/**
	 * Same layout for the map overlay opacity, read from its own stored value.
	 */
	protected void updateMapTransparencyPreference() {
		float colorTransparency = AppWidgetSettings.getMapCustomTransparency(getSharedPreferences());

		final SliderPreference sliderPreference = (SliderPreference) findPreference(getString(R.string.pref_map_transparency_key));
		if(sliderPreference != null) {
			sliderPreference.setCustomEnabled(true);
			sliderPreference.setValue(colorTransparency);
			sliderPreference.setSummary(getString(R.string.pref_title_color_opacity));
			sliderPreference.setTitle(getColorTransparencyString(colorTransparency));
			sliderPreference.setDialogTitle(getColorTransparencyString(colorTransparency));
		}
	}

	/**
	 * While the slider moves, the dialog title follows the value, so the percentage is visible
	 * before the value is saved.
	 */
	protected void initColorTransparencyPreference() {
		final SliderPreference sliderPreference = (SliderPreference) findPreference(getString(R.string.pref_hourly_forecast_color_transparency_key));
		if(sliderPreference != null) {
			sliderPreference.setOnSeekBarChangeListener(new SliderPreference.OnSeekBarChangeListener() {
				@Override
				public void onProgressChanged(float value) {
					sliderPreference.getDialog().setTitle(getColorTransparencyString(value));
				}
			});
		}
	}

	protected void initMapTransparencyPreference() {
		final SliderPreference sliderPreference = (SliderPreference) findPreference(getString(R.string.pref_map_transparency_key));
		if(sliderPreference != null) {
			sliderPreference.setOnSeekBarChangeListener(new SliderPreference.OnSeekBarChangeListener() {
				@Override
				public void onProgressChanged(float value) {
					sliderPreference.getDialog().setTitle(getColorTransparencyString(value));
				}
			});
		}
	}

	/**
	 * Truncates rather than rounds: 0.755 becomes 75, shown as "75%".
	 */
	private String getColorTransparencyString(float value) {
		int valueInt = (int) (value*100);
		return String.valueOf(valueInt) + "%";
	}

	/**
	 * Only direct children are scanned. Each ad is loaded 250 ms later on the looper of the
	 * calling thread.
	 */
	protected void lazyLoadAd(PreferenceScreen preferenceScreen) {
		if(preferenceScreen != null) {
			Handler handler = new Handler();

			int count = preferenceScreen.getPreferenceCount();
			for(int i = 0; i < count; i++) {
				Preference preference = preferenceScreen.getPreference(i);
				if(preference instanceof NativeExpressAdViewPreference) {
					final NativeExpressAdViewPreference ad = (NativeExpressAdViewPreference) preference;
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							ad.loadAd();
						}
					}, 250);
				}
			}
		}
	}

	/**
	 * The nested screen's dialog must already exist.
	 */
	protected void setUpNestedScreen(PreferenceScreen preferenceScreen) {
        final Dialog dialog = preferenceScreen.getDialog();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // The list's parent is the content container. When that parent is a LinearLayout, the
            // toolbar goes one level further up instead.
            ViewGroup content = (ViewGroup) dialog.findViewById(android.R.id.list).getParent();
            if (content instanceof LinearLayout) {
                content = (ViewGroup) dialog.findViewById(android.R.id.list).getParent().getParent();
            }

            // The toolbar is inflated against the container for its layout params but not
            // attached; addView then appends it after the existing children.
            View bar = LayoutInflater.from(getActivity()).inflate(R.layout.toolbar_nested_settings, content, false);
            Toolbar toolbar = (Toolbar) bar.findViewById(R.id.toolbar);
            content.addView(bar);

            toolbar.setTitle(preferenceScreen.getTitle());
            toolbar.setNavigationIcon(R.drawable.ic_action_arrow_back);
            // The back arrow closes only this nested screen's dialog.
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
    }
}
