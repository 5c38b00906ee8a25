/*
 * Builds and runs the phone-side settings screen for the watch face. It inflates a fixed series of
 * preference XML resources, picking the ad-free or with-ad variant of each from the subscription
 * flag, and fills values, summaries, listeners and enable states from MobileSettings. Every user
 * change goes through onUpdateSetting, which writes the parsed value back to MobileSettings and
 * adjusts the preferences that depend on it. onUpdateSubscriptionState enables or locks the
 * premium preferences, and a tap on a locked one broadcasts a GoPremiumEvent. Receivers registered
 * in onAttach resync the controls when settings arrive from the wearable or the weather model
 * changes.
 */
package mobi.cylerix.instaweather.watchface.fragment;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.preference.RingtonePreference;
import android.preference.SwitchPreference;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.gms.fitness.data.Goal;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import mobi.cylerix.instaweather.watchface.MobileApp;
import mobi.cylerix.instaweather.watchface.R;
import mobi.cylerix.instaweather.watchface.activity.HeartRateEditorActivity;
import mobi.cylerix.instaweather.watchface.activity.WeatherStationActivity;
import mobi.cylerix.instaweather.watchface.common.data.CustomLocationVO;
import mobi.cylerix.instaweather.watchface.common.data.wunderground.CurrentObservationVO;
import mobi.cylerix.instaweather.watchface.common.manager.BroadcastManager;
import mobi.cylerix.instaweather.watchface.common.model.WeatherModel;
import mobi.cylerix.instaweather.watchface.common.runnable.BackgroundThread;
import mobi.cylerix.instaweather.watchface.common.settings.MobileSettings;
import mobi.cylerix.instaweather.watchface.common.utils.PermissionUtils;
import mobi.cylerix.instaweather.watchface.events.GoPremiumEvent;
import mobi.cylerix.instaweather.watchface.interfaces.OnFragmentInteractionListener;
import mobi.cylerix.instaweather.watchface.interfaces.OnPreferenceDisabledClickListener;
import mobi.cylerix.instaweather.watchface.preference.AutoCompleteEditTextPreference;
import mobi.cylerix.instaweather.watchface.preference.BannerPreference;
import mobi.cylerix.instaweather.watchface.preference.CustomListPreference;
import mobi.cylerix.instaweather.watchface.preference.CustomLocationItemPreference;
import mobi.cylerix.instaweather.watchface.preference.CustomLocationPreference;
import mobi.cylerix.instaweather.watchface.preference.CustomPreference;
import mobi.cylerix.instaweather.watchface.preference.CustomSwitchPreference;
import mobi.cylerix.instaweather.watchface.preference.NativeExpressAdViewPreference;
import mobi.cylerix.instaweather.watchface.receivers.NewPictureReceiver;
import mobi.cylerix.instaweather.watchface.runnable.GetGoogleFitGoalsRunnable;
import mobi.cylerix.instaweather.watchface.utils.GoalsUtils;

import net.jayschwa.android.preference.SliderPreference;

/**
 * Deprecation warnings are suppressed because the screen is built on the framework
 * PreferenceFragment API. The class also serves as the refresh listener for the SwipeRefreshLayout
 * that onViewCreated wraps around the preference list.
 */
@SuppressWarnings("deprecation")
public class CommonSettingsFragment extends PreferenceFragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Markers kept in mRequestPermissionFor that tell which flow asked for storage access. Only
     * the camera value is ever sent as a request code, because requestPermissionStorage always
     * uses it; the gallery value only marks the flow.
     */
    private static final int PERMISSION_STORAGE_GALLERY = 1;
    private static final int PERMISSION_STORAGE_CAMERA = 2;
    /**
     * Used both as the body-sensor request code and as its flow marker, so the result handler can
     * tell it apart from storage requests.
     */
    private static final int PERMISSION_BODY_SENSORS = 3;

    /**
     * False while setupPreferencesScreen runs. During setup onUpdateSetting sees the replayed
     * current values, and this flag stops those replays from logging change events or opening
     * permission prompts.
     */
    private boolean mIsSetupCompleted = false;

    /**
     * Make sure the location list screen is filled with saved locations only once per built
     * screen. The current-location item has its own flag, so it is added a single time and ahead
     * of the saved entries, whichever path adds the first item.
     */
    private boolean mIsCustomLocationAdded = false;
    private boolean mIsCurrentLocationAdded = false;

    private AlertDialog mAlertDialog;

    /**
     * Parent view group passed to onCreateView. onViewCreated uses it to find the framework
     * ListView and move it into the swipe layout.
     */
    private ViewGroup mContainer;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Which flow is waiting for a permission result: a PERMISSION_* marker, or -1 when none. It is
     * saved in the instance state because the result can arrive after the fragment has been
     * recreated.
     */
    private int mRequestPermissionFor = -1;

    /**
     * Hosting activity cast in onAttach and cleared in onDetach.
     */
    private OnFragmentInteractionListener mListener;

    /**
     * Refreshes the personal weather station summary after a weather model broadcast. The isAdded
     * check is needed because getString and findPreference fail on a fragment that is not
     * attached.
     */
    private void onWeatherModelUpdated() {
        if (isAdded()) {
            updatePWSSummary();
        }
    }

    /**
     * Applies a saved location tapped in the location list by passing its coordinates and name to
     * setCustomLocation. That method ignores the tap for non-subscribers, but the click is still
     * reported as handled.
     */
    private Preference.OnPreferenceClickListener mOnCustomLocationPreferenceClickListener = new Preference.OnPreferenceClickListener() {
        @Override
        public boolean onPreferenceClick(final Preference preference) {
            final CustomLocationItemPreference customLocationItemPreference = (CustomLocationItemPreference) preference;
            setCustomLocation(customLocationItemPreference.getLatitude(),
                    customLocationItemPreference.getLongitude(),
                    customLocationItemPreference.getLocation());
            return true;
        }
    };

    /**
     * Handles a tap on the banner item: it opens the store page of a fixed package and logs a
     * banner click event.
     */
    private Preference.OnPreferenceClickListener mOnBannerPreferenceClickListener = new Preference.OnPreferenceClickListener() {
        @Override
        public boolean onPreferenceClick(Preference preference) {
            BannerPreference bannerPreference = (BannerPreference) preference;
            redirectToGooglePlayStore("air.byss.mobi.instaweatherfree");
            MobileApp.logEvent("click", "banner", "instaweather_free");
            return true;
        }
    };

    /**
     * Receives taps on premium preferences that onUpdateSubscriptionState has locked. Each known
     * key maps to its own numbered GoPremiumEvent, so every locked feature sends a distinct event.
     * A null key or any unlisted key sends the event with no number.
     */
    private OnPreferenceDisabledClickListener mOnPreferenceDisabledClickListener = new OnPreferenceDisabledClickListener() {
        @Override
        public void onPreferenceDisabledClick(Preference preference) {
            // getString below needs an attached fragment, so a tap that arrives after detaching
            // does nothing.
            if (isDetached()) {
                return;
            }

            // Any exception raised while resolving keys or sending is printed and swallowed, so it
            // never reaches the preference's click handling.
            try {
                String preferenceKey = preference.getKey();
                if (preferenceKey != null) {
                    // Both forecast period lists send event 1. Further down, the top and bottom
                    // ambient chart types likewise share event 7.
                    if (preferenceKey.equals(getString(R.string.pref_custom_forecast_key)) || preferenceKey.equals(getString(R.string.pref_ambient_custom_forecast_key))) {
                        BroadcastManager.sendBroadcast(new GoPremiumEvent(1));
                    } else if (preferenceKey.equals(getString(R.string.pref_custom_update_interval_key))) {
                        BroadcastManager.sendBroadcast(new GoPremiumEvent(2));
                    } else if (preferenceKey.equals(getString(R.string.pref_location_type_key))) {
                        BroadcastManager.sendBroadcast(new GoPremiumEvent(3));
                    } else if (preferenceKey.equals(getString(R.string.pref_severe_alert_notification_key))) {
                        BroadcastManager.sendBroadcast(new GoPremiumEvent(4));
                    } else if (preferenceKey.equals(getString(R.string.pref_animated_radar_key))) {
                        BroadcastManager.sendBroadcast(new GoPremiumEvent(5));
                    } else if (preferenceKey.equals(getString(R.string.pref_custom_keep_screen_on_key))) {
                        BroadcastManager.sendBroadcast(new GoPremiumEvent(6));
                    } else if (preferenceKey.equals(getString(R.string.pref_ambient_screen_top_forecast_chart_type_key))
                            || preferenceKey.equals(getString(R.string.pref_ambient_screen_bottom_forecast_chart_type_key))) {
                        BroadcastManager.sendBroadcast(new GoPremiumEvent(7));
                    } else if (preferenceKey.equals(getString(R.string.pref_custom_map_zoom_key))) {
                        BroadcastManager.sendBroadcast(new GoPremiumEvent(8));
                    } else if (preferenceKey.equals(getString(R.string.pref_custom_metar_key))) {
                        BroadcastManager.sendBroadcast(new GoPremiumEvent(9));
                    } else if (preferenceKey.equals(getString(R.string.pref_enable_custom_pws_key))) {
                        BroadcastManager.sendBroadcast(new GoPremiumEvent(10));
                    } else {
                        BroadcastManager.sendBroadcast(new GoPremiumEvent());
                    }
                } else {
                    BroadcastManager.sendBroadcast(new GoPremiumEvent());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Plain change listener. It stores the value through onUpdateSetting and accepts the change,
     * leaving any summary update to that method.
     */
    private Preference.OnPreferenceChangeListener mOnPreferenceChangeListener = new Preference.OnPreferenceChangeListener() {
        @Override
        public boolean onPreferenceChange(final Preference preference, final Object value) {
            // Switches deliver a Boolean, lists a String, and the slider keys a float fraction.
            // toString gives the text that onUpdateSetting parses back with parseBoolean, parseInt
            // or parseFloat.
            String stringValue = value.toString();
            String key = preference.getKey();
            onUpdateSetting(preference.getContext(), key, stringValue);
            // Returning true lets the framework store the new value after this listener returns.
            // Until then the preference still reports its old state, which is why onUpdateSetting
            // negates isChecked() for the switch being changed.
            return true;
        }
    };

    /**
     * Same as the plain listener, but it also rewrites the summary from the new value. A list
     * shows the matching entry text, a ringtone shows its title, and any other type shows the raw
     * value string.
     */
    private Preference.OnPreferenceChangeListener mOnPreferenceChangeAndSetSummaryListener = new Preference.OnPreferenceChangeListener() {
        @Override
        public boolean onPreferenceChange(final Preference preference, final Object value) {
            String stringValue = value.toString();
            String key = preference.getKey();
            onUpdateSetting(preference.getContext(), key, stringValue);

            if (preference instanceof ListPreference) {
                ListPreference listPreference = (ListPreference) preference;
                // findIndexOfValue returns -1 for a value that is not among the entry values, and
                // the summary is then cleared instead of showing stale text.
                int prefIndex = listPreference.findIndexOfValue(stringValue);
                preference.setSummary(prefIndex >= 0 ? listPreference.getEntries()[prefIndex] : null);
            } else if (preference instanceof RingtonePreference) {
                if (TextUtils.isEmpty(stringValue)) {
                    // no ringtone is selected
                } else {
                    Ringtone ringtone = RingtoneManager.getRingtone(preference.getContext(), Uri.parse(stringValue));
                    // getRingtone returns null when the URI cannot be resolved to a ringtone, and
                    // the summary is cleared in that case.
                    if (ringtone == null) {
                        preference.setSummary(null);
                    } else {
                        String name = ringtone.getTitle(preference.getContext());
                        preference.setSummary(name);
                    }
                }
            } else {
                // Switches and other types get the value's text as their summary, for example true
                // or false for a switch.
                preference.setSummary(stringValue);
            }

            return true;
        }
    };

    /**
     * Handles the three actions registered in onAttach. Both settings actions resync every control
     * from MobileSettings, while the weather model action only refreshes the station summary.
     */
    private final BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A detached fragment cannot resolve its preferences, so broadcasts that arrive late
            // are ignored.
            if (intent == null || isDetached()) {
                return;
            }
            String action = intent.getAction();
            if (action != null) {
                // Actions are compared as full literal strings, so they must match the filters
                // registered in onAttach exactly.
                if (action.equals("mobi.cylerix.instaweather.watchface.common.events.SettingsUpdatedFromWearableEvent.EVENT_VIEW")) {
                    onSettingsUpdatedFromWearable();
                } else if (action.equals("mobi.cylerix.instaweather.watchface.events.SettingsChangedQuietlyEvent.EVENT_CHANGED")) {
                    onSettingsUpdatedFromWearable();
                } else if (action.equals("mobi.cylerix.instaweather.watchface.events.WeatherModelUpdatedEvent.EVENT_UPDATED")) {
                    onWeatherModelUpdated();
                }
            }
        }
    };

    /**
     * Runs for every click in the tree, including items inside nested screens. Each block
     * therefore checks the clicked key and, for the root-level blocks, that the passed screen has
     * a null key, before it acts.
     */
    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        // A nested PreferenceScreen opens as a dialog. Its ads are scheduled and a toolbar is
        // added to it. setUpNestedScreen reads the dialog without a null check, so it relies on
        // the dialog already existing when this callback runs.
        if (preference instanceof PreferenceScreen) {
            lazyLoadAd((PreferenceScreen) preference);
            setUpNestedScreen((PreferenceScreen) preference);
        }

        // Fills the location list the first time that screen opens; after that
        // mIsCustomLocationAdded stays true. With no saved locations nothing is added and the flag
        // stays false, so the check runs again on the next open.
        if (preference.getKey() != null && preference.getKey() != null && preference.getKey().equals(getString(R.string.preference_screen_location_key)) && !mIsCustomLocationAdded) {
            ArrayList<CustomLocationVO> customLocationsArray = MobileSettings.getCustomLocations();
            int size = customLocationsArray.size();
            if (size > 0) {
                mIsCustomLocationAdded = true;

                // The current location is added first so it heads the list. addCustomLocation also
                // returns early for any key already on the screen, so a repeated add cannot
                // duplicate an item.
                if (!mIsCurrentLocationAdded) {
                    mIsCurrentLocationAdded = true;
                    CustomLocationVO currentLocation = CustomLocationVO.createCurrentLocation();
                    addCustomLocation(currentLocation.getLatitude(), currentLocation.getLongitude(), currentLocation.getName());
                }
                for (int i = 0; i < size; i++) {
                    CustomLocationVO customLocation = customLocationsArray.get(i);
                    addCustomLocation(customLocation.getLatitude(), customLocation.getLongitude(), customLocation.getName());
                }
            }
        }

        // Opening the fit screen starts a background reload of the goal list, but only when fit is
        // enabled.
        if (preferenceScreen.getKey() == null && preference.getKey() != null && preference.getKey().equals("fit_screen_key")) {
            if (MobileSettings.isFitEnabled()) {
                getGoogleFitGoals();
            }
        }

        // If storage access is missing while the new-photo option is on, the option is turned off
        // in the receiver, in MobileSettings and in the switch. setChecked does not call the
        // change listener, so MobileSettings is written directly before the switch is synced to
        // it.
        if (preferenceScreen.getKey() == null && preference.getKey() != null && preference.getKey().equals("photo_background_key")) {
            if (!hasPermissionStorage() && MobileSettings.canUseNewPhotoActionInPhotoBackground()) {
                enableNewPictureBroadcastReceiver(false);
                MobileSettings.setCanUseNewPhotoActionInPhotoBackground(false);
                CustomSwitchPreference checkBoxPref = (CustomSwitchPreference) findPreference(getString(R.string.pref_can_use_new_photo_action_photo_background_key));
                checkBoxPref.setChecked(MobileSettings.canUseNewPhotoActionInPhotoBackground());
            }
        }

        // Same check for heart-rate insertion when body-sensor access is missing: the setting and
        // its switch are turned off.
        if (preferenceScreen.getKey() == null && preference.getKey() != null && preference.getKey().equals(getString(R.string.pref_insert_heart_rate_data_key))) {
            if (!hasPermissionBodySensors()) {
                MobileSettings.setCanInsertHeartRateData(false);
                CustomSwitchPreference checkBoxPref = (CustomSwitchPreference) findPreference(getString(R.string.pref_insert_heart_rate_data_key));
                checkBoxPref.setChecked(MobileSettings.canInsertHeartRateData());
            }
        }

        // setStatusBarColor exists from API 21, so older versions keep the nested dialog's default
        // status bar.
        if (Build.VERSION.SDK_INT >= 21) {
            if (preference instanceof PreferenceScreen) {
                PreferenceScreen nestedScreen = (PreferenceScreen) preference;
                if (nestedScreen.getDialog() != null) {
                    nestedScreen.getDialog().getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
                }
            }
        }

        // The base class then does its own handling, such as starting a fragment or intent
        // declared on the preference.
        return super.onPreferenceTreeClick(preferenceScreen, preference);
    }

    /**
     * Adds a toolbar with a back arrow to a nested screen's dialog. The list's parent is used as
     * the container, unless that parent is a LinearLayout, in which case the toolbar is added one
     * level higher. The back arrow only dismisses the dialog.
     */
    private void setUpNestedScreen(PreferenceScreen preferenceScreen) {
        final Dialog dialog = preferenceScreen.getDialog();
        if (Build.VERSION.SDK_INT >= 14) {
            View view = dialog.findViewById(android.R.id.list);
            if (view != null) {
                ViewGroup contentRoot = (ViewGroup) view.getParent();
                if (contentRoot instanceof LinearLayout) {
                    // Looks up the list again and climbs two levels, so the toolbar lands in the
                    // view group that holds the LinearLayout.
                    contentRoot = (ViewGroup) dialog.findViewById(android.R.id.list).getParent().getParent();
                }
                // Inflated with attachToRoot false and then added explicitly, which appends the
                // toolbar after the container's existing children.
                View toolbarContainer = LayoutInflater.from(getActivity()).inflate(R.layout.toolbar_nested_settings, contentRoot, false);
                Toolbar toolbar = (Toolbar) toolbarContainer.findViewById(R.id.toolbar);
                contentRoot.addView(toolbarContainer);
                toolbar.setTitle(preferenceScreen.getTitle());
                toolbar.setNavigationIcon(R.drawable.ic_action_arrow_back);
                toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Dismissing the dialog returns to the parent screen. The toolbar holds
                        // the dialog through the final local variable.
                        dialog.dismiss();
                    }
                });
            }
        }
    }

    /**
     * The hosting activity must implement OnFragmentInteractionListener. Otherwise attaching fails
     * with a ClassCastException that names the activity.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
        // The same receiver is registered once for each action, and onDetach unregisters it in one
        // call.
        BroadcastManager.registerReceiver(mBroadcastReceiver, new IntentFilter("mobi.cylerix.instaweather.watchface.common.events.SettingsUpdatedFromWearableEvent.EVENT_VIEW"));
        BroadcastManager.registerReceiver(mBroadcastReceiver, new IntentFilter("mobi.cylerix.instaweather.watchface.events.SettingsChangedQuietlyEvent.EVENT_CHANGED"));
        BroadcastManager.registerReceiver(mBroadcastReceiver, new IntentFilter("mobi.cylerix.instaweather.watchface.events.WeatherModelUpdatedEvent.EVENT_UPDATED"));
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Removes the location callback so the preference no longer calls back into this fragment
        // once it is detached.
        CustomLocationPreference customLocationPref = (CustomLocationPreference) findPreference(getString(R.string.pref_custom_location_key));
        if (customLocationPref != null) {
            customLocationPref.setOnLocationListener(null);
        }
        mListener = null;
        BroadcastManager.unregisterReceiver(mBroadcastReceiver);
    }

    /**
     * Restores the flags saved in onSaveInstanceState, then builds the whole preference tree.
     * setupPreferencesScreen runs on every creation, so the screen always starts from the XML
     * resources and current MobileSettings values.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            mIsCustomLocationAdded = savedInstanceState.getBoolean("mIsCustomLocationAdded", false);
            mIsCurrentLocationAdded = savedInstanceState.getBoolean("mIsCurrentLocationAdded", false);
            mRequestPermissionFor = savedInstanceState.getInt("mRequestPermissionFor", -1);
        }
        setupPreferencesScreen();
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            // The screen built in onCreate holds no location items yet, so the list must be
            // filled again.
            mIsCustomLocationAdded = false;
            mIsCurrentLocationAdded = false;
            // The pending permission flow is carried over, unlike the location flags, so a result
            // that arrives after recreation still reaches the right branch.
            mRequestPermissionFor = savedInstanceState.getInt("mRequestPermissionFor", -1);
        }
    }

    /**
     * Saves the location flags and the pending permission flow before the base class saves its own
     * state; onCreate and onViewStateRestored read them back.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("mIsCustomLocationAdded", mIsCustomLocationAdded);
        outState.putBoolean("mIsCurrentLocationAdded", mIsCurrentLocationAdded);
        outState.putInt("mRequestPermissionFor", mRequestPermissionFor);
        super.onSaveInstanceState(outState);
    }

    /**
     * Handles only successful results with request code 6, which is the photo picked through
     * startGalleryIntent. The image's path and orientation are looked up, it is decoded
     * downsampled, rotated upright, scaled and cropped to a 400x400 square when both sides exceed
     * 400, and stored through MobileSettings.storePhotoBackground.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 6) {
                Activity activity = getActivity();

                // A detached fragment or an empty result has nothing to process, so the method
                // returns quietly.
                if (activity == null || data == null) {
                    return;
                }

                ContentResolver cr = activity.getApplicationContext().getContentResolver();
                Uri uri = data.getData();

                // Asks the content provider for the file path and orientation columns. A failed
                // query or missing columns leave the path null and the orientation at 0, which
                // means no rotation.
                String[] bitmapProjection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.ORIENTATION};
                String bitmapPath = null;
                int bitmapOrientation = 0;
                Cursor bitmapCursor = null;
                try {
                    bitmapCursor = cr.query(uri, bitmapProjection, null, null, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                boolean hasPath = false;
                if (bitmapCursor != null) {
                    // An empty cursor skips the read. getColumnIndex returns -1 for a column the
                    // provider does not supply, and that value is then left at its default.
                    hasPath = bitmapCursor.getCount() > 0;
                    try {
                        if (hasPath && bitmapCursor.moveToFirst()) {
                            int columnIndex = bitmapCursor.getColumnIndex(MediaStore.Images.Media.DATA);
                            if (columnIndex != -1) {
                                bitmapPath = bitmapCursor.getString(columnIndex);
                            }
                            columnIndex = bitmapCursor.getColumnIndex(MediaStore.Images.Media.ORIENTATION);
                            if (columnIndex != -1) {
                                bitmapOrientation = bitmapCursor.getInt(columnIndex);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The cursor is closed whether or not reading succeeded. An exception while
                    // reading is printed and swallowed before this point.
                    bitmapCursor.close();
                }

                // Without a file path, the content URI string is stored as the photo's path
                // instead.
                if (bitmapPath == null) {
                    bitmapPath = uri.toString();
                }
                // try to resize the photo for the best performance
                InputStream is;
                // openInputStream may return null or throw; either way the method returns with
                // nothing stored.
                try {
                    is = cr.openInputStream(uri);
                    if (is == null) {
                        return;
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    return;
                }
                // The first pass decodes only the bounds, which chooses a sample size without
                // allocating pixels. That pass consumes the stream, so it is closed and a new
                // stream is opened for the real decode.
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeStream(is, null, options);
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Doubles the sample factor as long as halving again still keeps both sides at
                // least 400. For 4000x3000, factor 1 gives 2000 and 1500, so factor becomes 2;
                // factor 2 gives 1000 and 750, so 4; factor 4 gives 500 and 375, so the loop
                // stops. inSampleSize 4 then decodes about 1000x750.
                int factor = 1;
                while ((options.outWidth / factor / 2 >= 400) &&
                        (options.outHeight / factor / 2 >= 400)) {
                    factor *= 2;
                }
                options.inSampleSize = factor;
                options.inJustDecodeBounds = false;
                // RGB_565 uses two bytes per pixel, half of the default ARGB_8888, and dithering
                // softens the banding that the reduced colour depth causes.
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                options.inDither = true;
                try {
                    is = cr.openInputStream(uri);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    return;
                }
                // decodeStream returns null for data it cannot decode, and in that case nothing is
                // stored.
                Bitmap bitmap = BitmapFactory.decodeStream(is, null, options);
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (bitmap != null) {
                    // Rotates by the orientation in degrees reported by the provider, so the
                    // stored image is upright. The source bitmap is recycled once the rotated copy
                    // exists, to free its memory.
                    if (bitmapOrientation != 0) {
                        Matrix matrix = new Matrix();
                        matrix.preRotate(bitmapOrientation);
                        Bitmap cropped = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                        bitmap.recycle();
                        bitmap = cropped;
                    }
                    int width = bitmap.getWidth();
                    int height = bitmap.getHeight();
                    // Only images larger than 400 on both sides are resized. Scaling makes the
                    // shorter side 400 and keeps the aspect ratio. Continuing the example,
                    // 1000x750 has a ratio of 1.333, so the landscape branch sets the height to
                    // 400 and the width to (int)(400 x 1.333) = 533.
                    if (width > 400 && height > 400) {
                        float ratio = (float) width / (float) height;
                        int cropW;
                        int cropH;
                        // For a portrait image the width becomes 400 and the height width divided
                        // by ratio, e.g. 750x1000 gives 400x533.
                        if (width < height) {
                            cropW = 400;
                            cropH = (int) (cropW / ratio);
                        } else if (width > height) {
                            cropH = 400;
                            cropW = (int) (cropH * ratio);
                        } else {
                            cropW = 400;
                            cropH = 400;
                        }
                        Bitmap cropped = Bitmap.createScaledBitmap(bitmap, cropW, cropH, true);
                        bitmap.recycle();
                        bitmap = cropped;

                        width = bitmap.getWidth();
                        height = bitmap.getHeight();
                        // A side still above 400 is cut around the centre. For 533x400 the left
                        // offset is (533 - 400) >> 1 = 66 and the top offset 0, which leaves a
                        // 400x400 square.
                        if (width > 400 || height > 400) {
                            cropW = width - 400;
                            cropH = height - 400;
                            cropW = cropW >> 1;
                            cropH = cropH >> 1;
                            cropped = Bitmap.createBitmap(bitmap, cropW, cropH, 400, 400);
                            bitmap.recycle();
                            bitmap = cropped;
                        }
                    }
                    // Images with a side of 400 or less skip both steps and are stored at their
                    // decoded size, together with the path or URI found above.
                    MobileSettings.storePhotoBackground(bitmap, bitmapPath);
                }
            }
        }
    }

    /**
     * Keeps the container for onViewCreated; the base class still creates the list view itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContainer = container;
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Moves the framework ListView into a new SwipeRefreshLayout placed at index 0 of the list's
     * old parent, so pull-to-refresh calls onRefresh. Subscription-dependent states are applied
     * last, once the views exist.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ViewGroup.LayoutParams layoutParams =
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mSwipeRefreshLayout = new SwipeRefreshLayout(view.getContext());
        mSwipeRefreshLayout.setLayoutParams(layoutParams);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        ListView list = (ListView) mContainer.findViewById(android.R.id.list);
        ViewGroup parent = (ViewGroup) list.getParent();
        // A view can have only one parent, so the list must be removed before it is added to the
        // swipe layout.
        parent.removeView(list);

        mSwipeRefreshLayout.addView(list);
        parent.addView(mSwipeRefreshLayout, 0);

        onUpdateSubscriptionState();
    }

    /**
     * Shows a toast, calls MobileSettings.dispatchOnSaved and logs a sync event. The spinner is
     * stopped on a fixed 1000 ms timer, not on any completion signal.
     */
    @Override
    public void onRefresh() {
        Activity activity = getActivity();
        if (activity != null) {
            Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.synchronizing_settings), Toast.LENGTH_SHORT).show();
        }
        MobileSettings.dispatchOnSaved();

        MobileApp.logEvent("settings", "synchronizing", "");

        // new Handler() binds to the looper of the calling thread, the main thread for this
        // callback, so the runnable can change the view. The null check covers a swipe layout that
        // was never created.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mSwipeRefreshLayout != null) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }
        }, 1000);
    }

    /**
     * Attaches the plain listener, for preferences whose summary onUpdateSetting manages itself or
     * that show none.
     */
    private void setOnPreferenceChangeListener(Preference preference) {
        preference.setOnPreferenceChangeListener(mOnPreferenceChangeListener);
    }

    /**
     * Enables or locks each premium preference from the subscription flag, shows the active or
     * grey premium icon, and sends taps on locked ones to the upsell listener. Dependent
     * preferences (custom location, ICAO code, station picker, allowed distance) also need their
     * parent switch on. Public, and called from onViewCreated. Every lookup is used without a null
     * check, so each key must exist in the inflated XML.
     */
    public void onUpdateSubscriptionState() {
        boolean hasSubscription = MobileSettings.hasSubscription();

        Preference prefScreen = findPreference(getString(R.string.pref_enable_custom_pws_key));
        CustomSwitchPreference checkBoxPref = (CustomSwitchPreference) prefScreen;
        // Parent switch states are read before anything changes, for use by the dependent
        // preferences below.
        boolean hasCustomPWS = checkBoxPref.isChecked();
        setPreferenceEnabled(prefScreen, hasSubscription);
        prefScreen.setIcon(hasSubscription ? R.drawable.ic_premium_48dp : R.drawable.ic_premium_disabled_48dp);
        setOnPreferenceDisabledClickListener(prefScreen);

        prefScreen = findPreference(getString(R.string.pref_location_type_key));
        checkBoxPref = (CustomSwitchPreference) prefScreen;
        boolean hasCustomLocation = checkBoxPref.isChecked();
        setPreferenceEnabled(prefScreen, hasSubscription);
        prefScreen.setIcon(hasSubscription ? R.drawable.ic_premium_48dp : R.drawable.ic_premium_disabled_48dp);
        setOnPreferenceDisabledClickListener(prefScreen);

        Preference locationPref = findPreference(getString(R.string.pref_custom_location_key));
        // The location picker is usable only with a subscription and the custom-location switch
        // on.
        setPreferenceEnabled(locationPref, hasSubscription && hasCustomLocation);

        prefScreen = findPreference(getString(R.string.pref_custom_map_zoom_key));
        setPreferenceEnabled(prefScreen, hasSubscription);
        prefScreen.setIcon(hasSubscription ? R.drawable.ic_premium_48dp : R.drawable.ic_premium_disabled_48dp);
        setOnPreferenceDisabledClickListener(prefScreen);

        prefScreen = findPreference(getString(R.string.pref_custom_update_interval_key));
        setPreferenceEnabled(prefScreen, hasSubscription);
        prefScreen.setIcon(hasSubscription ? R.drawable.ic_premium_48dp : R.drawable.ic_premium_disabled_48dp);
        setOnPreferenceDisabledClickListener(prefScreen);

        prefScreen = findPreference(getString(R.string.pref_custom_forecast_key));
        setPreferenceEnabled(prefScreen, hasSubscription);
        prefScreen.setIcon(hasSubscription ? R.drawable.ic_premium_48dp : R.drawable.ic_premium_disabled_48dp);
        setOnPreferenceDisabledClickListener(prefScreen);

        prefScreen = findPreference(getString(R.string.pref_ambient_custom_forecast_key));
        setPreferenceEnabled(prefScreen, hasSubscription);
        prefScreen.setIcon(hasSubscription ? R.drawable.ic_premium_48dp : R.drawable.ic_premium_disabled_48dp);
        setOnPreferenceDisabledClickListener(prefScreen);

        prefScreen = findPreference(getString(R.string.pref_custom_keep_screen_on_key));
        setPreferenceEnabled(prefScreen, hasSubscription);
        prefScreen.setIcon(hasSubscription ? R.drawable.ic_premium_48dp : R.drawable.ic_premium_disabled_48dp);
        setOnPreferenceDisabledClickListener(prefScreen);

        prefScreen = findPreference(getString(R.string.pref_custom_metar_key));
        checkBoxPref = (CustomSwitchPreference) prefScreen;
        boolean hasCustomMETAR = checkBoxPref.isChecked();
        // The custom METAR switch also needs the METAR option itself, through canEnableMetarICAO,
        // while its icon follows the subscription alone.
        setPreferenceEnabled(prefScreen, canEnableMetarICAO());
        prefScreen.setIcon(hasSubscription ? R.drawable.ic_premium_48dp : R.drawable.ic_premium_disabled_48dp);
        setOnPreferenceDisabledClickListener(prefScreen);

        Preference metarICAOPref = findPreference(getString(R.string.pref_metar_icao_key));
        // The ICAO field additionally needs the custom METAR switch checked.
        setPreferenceEnabled(metarICAOPref, canEnableMetarICAO() && hasCustomMETAR);

        prefScreen = findPreference(getString(R.string.pref_ambient_screen_top_forecast_chart_type_key));
        setPreferenceEnabled(prefScreen, hasSubscription);
        prefScreen.setIcon(hasSubscription ? R.drawable.ic_premium_48dp : R.drawable.ic_premium_disabled_48dp);
        setOnPreferenceDisabledClickListener(prefScreen);

        prefScreen = findPreference(getString(R.string.pref_ambient_screen_bottom_forecast_chart_type_key));
        setPreferenceEnabled(prefScreen, hasSubscription);
        prefScreen.setIcon(hasSubscription ? R.drawable.ic_premium_48dp : R.drawable.ic_premium_disabled_48dp);
        setOnPreferenceDisabledClickListener(prefScreen);

        prefScreen = findPreference(getString(R.string.pref_animated_radar_key));
        setPreferenceEnabled(prefScreen, hasSubscription);
        prefScreen.setIcon(hasSubscription ? R.drawable.ic_premium_48dp : R.drawable.ic_premium_disabled_48dp);
        setOnPreferenceDisabledClickListener(prefScreen);

        prefScreen = findPreference(getString(R.string.pref_severe_alert_notification_key));
        setPreferenceEnabled(prefScreen, hasSubscription);
        prefScreen.setIcon(hasSubscription ? R.drawable.ic_premium_48dp : R.drawable.ic_premium_disabled_48dp);
        setOnPreferenceDisabledClickListener(prefScreen);

        // The station picker gets no disabled-tap listener. Its click listener, set in
        // setupPreferencesScreen, sends GoPremiumEvent itself when there is no subscription.
        prefScreen = findPreference(getString(R.string.pref_custom_weather_station_key));
        setPreferenceEnabled(prefScreen, hasSubscription && hasCustomPWS);
        prefScreen.setIcon(hasSubscription ? R.drawable.ic_premium_48dp : R.drawable.ic_premium_disabled_48dp);

        Preference allowedDistanceToPWSPref = findPreference(getString(R.string.pref_allowed_distance_to_pws_key));
        setPreferenceEnabled(allowedDistanceToPWSPref, hasSubscription && hasCustomPWS);
        allowedDistanceToPWSPref.setIcon(hasSubscription ? R.drawable.ic_premium_48dp : R.drawable.ic_premium_disabled_48dp);
        setOnPreferenceDisabledClickListener(allowedDistanceToPWSPref);
    }

    /**
     * Custom preference types are switched through their own setCustomEnabled, and every other
     * preference through the framework setEnabled. The instanceof checks run in order, so a
     * preference that matches several branches takes the first one.
     */
    private void setPreferenceEnabled(Preference preference, boolean enabled) {
        if (preference instanceof CustomSwitchPreference) {
            CustomSwitchPreference preferenceSwitch = (CustomSwitchPreference) preference;
            preferenceSwitch.setCustomEnabled(enabled);
        } else if (preference instanceof CustomListPreference) {
            CustomListPreference customListPreference = (CustomListPreference) preference;
            customListPreference.setCustomEnabled(enabled);
        } else if (preference instanceof SliderPreference) {
            SliderPreference sliderPreference = (SliderPreference) preference;
            sliderPreference.setCustomEnabled(enabled);
        } else if (preference instanceof CustomPreference) {
            CustomPreference customPreference = (CustomPreference) preference;
            customPreference.setCustomEnabled(enabled);
        } else if (preference instanceof CustomLocationPreference) {
            CustomLocationPreference customLocationPreference = (CustomLocationPreference) preference;
            customLocationPreference.setCustomEnabled(enabled);
        } else if (preference instanceof AutoCompleteEditTextPreference) {
            AutoCompleteEditTextPreference autoCompleteEditTextPreference = (AutoCompleteEditTextPreference) preference;
            autoCompleteEditTextPreference.setCustomEnabled(enabled);
        } else {
            preference.setEnabled(enabled);
        }
    }

    /**
     * Only the four listed types accept the listener; any other preference passed in is left as it
     * is.
     */
    private void setOnPreferenceDisabledClickListener(Preference preference) {
        if (preference instanceof CustomSwitchPreference) {
            CustomSwitchPreference preferenceSwitch = (CustomSwitchPreference) preference;
            preferenceSwitch.setOnPreferenceDisabledClickListener(mOnPreferenceDisabledClickListener);
        } else if (preference instanceof CustomListPreference) {
            CustomListPreference customListPreference = (CustomListPreference) preference;
            customListPreference.setOnPreferenceDisabledClickListener(mOnPreferenceDisabledClickListener);
        } else if (preference instanceof SliderPreference) {
            SliderPreference sliderPreference = (SliderPreference) preference;
            sliderPreference.setOnPreferenceDisabledClickListener(mOnPreferenceDisabledClickListener);
        } else if (preference instanceof CustomPreference) {
            CustomPreference customPreference = (CustomPreference) preference;
            customPreference.setOnPreferenceDisabledClickListener(mOnPreferenceDisabledClickListener);
        }
    }

    /**
     * Customising METAR needs both a subscription and the METAR option turned on.
     */
    private boolean canEnableMetarICAO() {
        boolean canUseMETAR = MobileSettings.canUseMETAR();
        return MobileSettings.hasSubscription() && canUseMETAR;
    }

    /**
     * Maps a stored period code such as 12h to its display text. A code that is not listed leaves
     * the message at its initial value.
     */
    private String getForecastPeriod(String key) {
        String message = "";
        if (key.equals("6h")) {
            message = getString(R.string.pref_custom_forecast_6h);
        } else if (key.equals("12h")) {
            message = getString(R.string.pref_custom_forecast_12h);
        } else if (key.equals("24h")) {
            message = getString(R.string.pref_custom_forecast_24h);
        } else if (key.equals("36h")) {
            message = getString(R.string.pref_custom_forecast_36h);
        } else if (key.equals("2d")) {
            message = getString(R.string.pref_custom_forecast_2d);
        } else if (key.equals("7d")) {
            message = getString(R.string.pref_custom_forecast_7d);
        }
        return message;
    }

    /**
     * Zoom 7 or less is far, 8 to 10 medium, above 10 near; for example 9 gives medium and 11
     * near. setupPreferencesScreen snaps the map scale list with the same bands.
     */
    private String getZoomName(int zoom) {
        if (zoom <= 7) {
            return getString(R.string.pref_far);
        } else if (zoom > 7 && zoom <= 10) {
            return getString(R.string.pref_medium);
        }
        return getString(R.string.pref_near);
    }

    /**
     * Maps a slider fraction to zoom 5 to 15 for progress from 0 to 1, truncating the product; for
     * example 0.55 gives 5 + 5 = 10. Seeding uses the inverse, (zoom - 5) / 10.
     */
    private int getCustomZoomValue(float progress) {
        return 5 + (int) (progress * 10);
    }

    /**
     * Maps the fraction to an interval from 5 to 60, e.g. 0.5 gives 5 + (int) 27.5 = 32. Seeding
     * uses (interval - 5) / 55.
     */
    private int getCustomUpdateIntervalValue(float progress) {
        return 5 + (int) (progress * 55);
    }

    /**
     * Maps the fraction to a value from 3 to 30, e.g. 0.5 gives 3 + (int) 13.5 = 16. Seeding uses
     * (value - 3) / 27.
     */
    private int getCustomKeepScreenOnValue(float progress) {
        return 3 + (int) (progress * 27);
    }

    /**
     * Suggestion list for the ICAO field's auto-completion, read from resources.
     */
    private String[] getICAOStringArray() {
        return getResources().getStringArray(R.array.ICAO);
    }

    /**
     * Applies a location picked from the list by updating the summary and the stored coordinates.
     * Non-subscribers are turned away silently, and neither the summary nor the stored location
     * changes.
     */
    private void setCustomLocation(double latitude, double longitude, String location) {
        if (!MobileSettings.hasSubscription()) {
            // not premium
            return;
        }

        Preference pref = findPreference(getString(R.string.pref_custom_location_key));
        pref.setSummary(location);
        MobileSettings.setUseLocation(latitude, longitude, location);
    }

    /**
     * Appends one clickable location item to the location screen, keyed by coordinates and name,
     * so adding the same place again finds the existing item and returns. Items are not persisted
     * and are rebuilt whenever the screen is recreated and reopened.
     */
    private void addCustomLocation(double latitude, double longitude, String location) {
        String key = latitude + longitude + location;
        boolean alreadyAdded = false;

        PreferenceScreen pref = (PreferenceScreen) findPreference(getString(R.string.preference_screen_location_key));
        if (pref.findPreference(key) != null) {
            // location is already available in the list
            return;
        }

        // Built with the application context, so getActivity must be non-null when this runs.
        CustomLocationItemPreference customLocationPreference = new CustomLocationItemPreference(getActivity().getApplicationContext());
        customLocationPreference.setPersistent(alreadyAdded);
        customLocationPreference.setTitle(location);
        customLocationPreference.setLocation(latitude, longitude, location);
        customLocationPreference.setKey(key);
        // Every item shares the same click listener, which reads the coordinates back from the
        // tapped item.
        customLocationPreference.setOnPreferenceClickListener(mOnCustomLocationPreferenceClickListener);

        pref.addPreference(customLocationPreference);
    }

    /**
     * Public method that syncs the fit switch and its dependents with MobileSettings, and reloads
     * the goals when fit is on. setChecked does not call the change listener, so nothing is
     * written back to MobileSettings here.
     */
    public void onUpdateFitViewState() {
        SwitchPreference checkBoxPref = (SwitchPreference) findPreference(getString(R.string.pref_fit_enabled_key));
        checkBoxPref.setChecked(MobileSettings.isFitEnabled());
        checkBoxPref.setDefaultValue(MobileSettings.isFitEnabled());
        setPreferenceEnabled(findPreference(getString(R.string.pref_fit_data_type_key)), MobileSettings.isFitEnabled());
        setPreferenceEnabled(findPreference(getString(R.string.pref_fit_goals_key)), MobileSettings.isFitEnabled());

        if (MobileSettings.isFitEnabled()) {
            getGoogleFitGoals();
        }
    }

    /**
     * Pushes values from MobileSettings into the controls after the wearable or a quiet change has
     * updated them. Calling the summary listener directly also runs onUpdateSetting, which stores
     * the same value again and logs a change event once setup is complete. Values are passed in
     * the form the list stores, e.g. metric distance units as 1.
     */
    private void onSettingsUpdatedFromWearable() {
        if (!isAdded()) {
            return;
        }
        SwitchPreference checkBoxPref = (SwitchPreference) findPreference(getString(R.string.pref_battery_numeric_level_key));
        checkBoxPref.setChecked(MobileSettings.canShowNumericBatteryLevel());

        ListPreference listPreference = (ListPreference) findPreference(getString(R.string.pref_radar_type_key));
        listPreference.setValue(MobileSettings.getRadarType());
        // The listener turns the value into the summary, which setValue alone would leave
        // unchanged.
        mOnPreferenceChangeAndSetSummaryListener.onPreferenceChange(listPreference, MobileSettings.getRadarType());

        listPreference = (ListPreference) findPreference(getString(R.string.pref_map_scale_key));
        listPreference.setValue(String.valueOf(MobileSettings.getMapZoom()));
        mOnPreferenceChangeAndSetSummaryListener.onPreferenceChange(listPreference, MobileSettings.getMapZoom());

        listPreference = (ListPreference) findPreference(getString(R.string.pref_distance_measurement_units_key));
        listPreference.setValue(String.valueOf(MobileSettings.isDistanceUnitsMetric() ? 1 : 0));
        mOnPreferenceChangeAndSetSummaryListener.onPreferenceChange(listPreference, MobileSettings.isDistanceUnitsMetric() ? 1 : 0);

        listPreference = (ListPreference) findPreference(getString(R.string.pref_time_key));
        listPreference.setValue(String.valueOf(MobileSettings.isTimeFormat24h() ? 1 : 0));
        mOnPreferenceChangeAndSetSummaryListener.onPreferenceChange(listPreference, MobileSettings.isTimeFormat24h() ? 1 : 0);

        listPreference = (ListPreference) findPreference(getString(R.string.pref_measurement_units_key));
        listPreference.setValue(String.valueOf(MobileSettings.isTemperatureUnitsMetric() ? 1 : 0));
        mOnPreferenceChangeAndSetSummaryListener.onPreferenceChange(listPreference, MobileSettings.isTemperatureUnitsMetric() ? 1 : 0);

        listPreference = (ListPreference) findPreference(getString(R.string.pref_wind_speed_units_key));
        listPreference.setValue(MobileSettings.getWindSpeedUnit());
        mOnPreferenceChangeAndSetSummaryListener.onPreferenceChange(listPreference, MobileSettings.getWindSpeedUnit());



        // Chart type summaries are chosen from MobileSettings flags. When no flag matches, the
        // previous summary stays.
        listPreference = (ListPreference) findPreference(getString(R.string.pref_active_screen_top_forecast_chart_type_key));
        listPreference.setValue(MobileSettings.getActiveScreenTopForecastChartType());
        if (MobileSettings.isActiveScreenTopForecastChartType_Temperature()) {
            listPreference.setSummary(R.string.pref_forecast_entry_value_temperature);
        } else if (MobileSettings.isActiveScreenTopForecastChartType_WindSpeed()) {
            listPreference.setSummary(R.string.pref_forecast_entry_value_wind_speed);
        } else if (MobileSettings.isActiveScreenTopForecastChartType_DewPoint()) {
            listPreference.setSummary(R.string.pref_forecast_entry_value_dew_point);
        } else if (MobileSettings.isActiveScreenTopForecastChartType_MSLP()) {
            listPreference.setSummary(R.string.pref_forecast_entry_value_mslp);
        }

        listPreference = (ListPreference) findPreference(getString(R.string.pref_active_screen_bottom_forecast_chart_type_key));
        listPreference.setValue(MobileSettings.getActiveScreenBottomForecastChartType());
        if (MobileSettings.isActiveScreenBottomForecastChartType_POP()) {
            listPreference.setSummary(R.string.pref_forecast_entry_value_pop);
        } else if (MobileSettings.isActiveScreenBottomForecastChartType_Humidity()) {
            listPreference.setSummary(R.string.pref_forecast_entry_value_humidity);
        } else if (MobileSettings.isActiveScreenBottomForecastChartType_Sky()) {
            listPreference.setSummary(R.string.pref_forecast_entry_value_cloud_cover);
        }

        listPreference = (ListPreference) findPreference(getString(R.string.pref_fit_data_type_key));
        listPreference.setValue(MobileSettings.getFitDataType());
        mOnPreferenceChangeAndSetSummaryListener.onPreferenceChange(listPreference, MobileSettings.getFitDataType());

        // Premium controls are refreshed only with a subscription; without one they keep what they
        // show.
        if (MobileSettings.hasSubscription()) {
            checkBoxPref = (SwitchPreference) findPreference(getString(R.string.pref_animated_radar_key));
            checkBoxPref.setChecked(MobileSettings.canUseCustomAnimatedRadar());

            listPreference = (ListPreference) findPreference(getString(R.string.pref_custom_forecast_key));
            listPreference.setValue(MobileSettings.getActiveForecastPeriod());
            listPreference.setSummary(getForecastPeriod(MobileSettings.getActiveForecastPeriod()));

            listPreference = (ListPreference) findPreference(getString(R.string.pref_ambient_custom_forecast_key));
            listPreference.setValue(MobileSettings.getAmbientForecastPeriod());
            listPreference.setSummary(getForecastPeriod(MobileSettings.getAmbientForecastPeriod()));

            // Inverse of getCustomZoomValue; for example a stored zoom of 10 gives (10 - 5) / 10 =
            // 0.5.
            float mapZoomProgress = ((float) MobileSettings.getCustomMapZoom() - 5) / 10;
            SliderPreference sliderPreference = (SliderPreference) findPreference(getString(R.string.pref_custom_map_zoom_key));
            sliderPreference.setValue(mapZoomProgress);
            sliderPreference.setSummary(getString(R.string.custom_scale, MobileSettings.getCustomMapZoom(), getZoomName(MobileSettings.getCustomMapZoom())));
        }

        // A null name leaves the picker's summary unchanged.
        String currentLocation = MobileSettings.getCustomLocationName();
        if (currentLocation != null) {
            Preference pref = findPreference(getString(R.string.pref_custom_location_key));
            pref.setSummary(currentLocation);
        }

        CustomListPreference customListPreference = (CustomListPreference) findPreference(getString(R.string.pref_custom_heart_rate_measure_interval_key));
        customListPreference.setValue(String.valueOf(MobileSettings.getCustomHeartRateMeasureInterval()));
        customListPreference.setSummary(getCustomHeartRateMeasureIntervalMessage(MobileSettings.getCustomHeartRateMeasureInterval()));

        // The goal list's index is the stored goal plus one, because entry 0 is the none item with
        // value -1. A stored -1 therefore selects entry 0.
        int goal = MobileSettings.getFitGoal() + 1;
        customListPreference = (CustomListPreference) findPreference(getString(R.string.pref_fit_goals_key));
        customListPreference.setValue(String.valueOf(MobileSettings.getFitGoal()));
        setSummary(customListPreference, goal);
    }

    /**
     * Shows the entry at index goal as the summary, or clears it when the index is outside the
     * entries or the list has no entries yet, as before any goals have loaded. A null preference
     * is ignored.
     */
    private void setSummary(final ListPreference listPreference, final int goal) {
        if (listPreference != null) {
            CharSequence[] entries = listPreference.getEntries();
            int entriesLength;
            if (entries == null) {
                entriesLength = 0;
            } else {
                entriesLength = entries.length;
            }
            // For example, with entries none, A and B, a goal index of 2 shows B, while 3 or -1
            // clears the summary.
            if (goal >= 0 && entriesLength > 0 && goal < entriesLength) {
                listPreference.setSummary(entries[goal]);
            } else {
                listPreference.setSummary(null);
            }
        }
    }

    /**
     * Inflates each settings section in a fixed order, choosing the ad variant when there is no
     * subscription, then fills values, summaries, listeners and dependent enable states from
     * MobileSettings. mIsSetupCompleted stays false throughout. Most lookups are used without a
     * null check, so those keys must exist in whichever XML files are chosen.
     */
    private void setupPreferencesScreen() {
        mIsSetupCompleted = false;

        addPreferencesFromResource(MobileSettings.hasSubscription() ? R.xml.pref_general : R.xml.pref_general_with_ads);
        addPreferencesFromResource(MobileSettings.hasSubscription() ? R.xml.pref_interactive : R.xml.pref_interactive_with_ads);
        addPreferencesFromResource(MobileSettings.hasSubscription() ? R.xml.pref_units : R.xml.pref_units_with_ads);
        addPreferencesFromResource(MobileSettings.hasSubscription() ? R.xml.pref_language : R.xml.pref_language_with_ads);
        addPreferencesFromResource(MobileSettings.hasSubscription() ? R.xml.pref_weather_stations : R.xml.pref_weather_stations_with_ads);
        addPreferencesFromResource(MobileSettings.hasSubscription() ? R.xml.pref_premium_location : R.xml.pref_premium_location_with_ads);
        addPreferencesFromResource(MobileSettings.hasSubscription() ? R.xml.pref_battery : R.xml.pref_battery_with_ads);
        addPreferencesFromResource(MobileSettings.hasSubscription() ? R.xml.pref_active_screen : R.xml.pref_active_screen_with_ads);
        addPreferencesFromResource(MobileSettings.hasSubscription() ? R.xml.pref_ambient_screen : R.xml.pref_ambient_screen_with_ads);
        addPreferencesFromResource(MobileSettings.hasSubscription() ? R.xml.pref_radar_presets : R.xml.pref_radar_presets_with_ads);
        addPreferencesFromResource(MobileSettings.hasSubscription() ? R.xml.pref_notifications_presets : R.xml.pref_notifications_presets_with_ads);
        addPreferencesFromResource(MobileSettings.hasSubscription() ? R.xml.pref_fit : R.xml.pref_fit_with_ads);
        addPreferencesFromResource(MobileSettings.hasSubscription() ? R.xml.pref_heart_rate : R.xml.pref_heart_rate_with_ads);
        addPreferencesFromResource(MobileSettings.hasSubscription() ? R.xml.pref_photo_background : R.xml.pref_photo_background_with_ads);

        // Tapping the photo background item opens the picker, or first asks for storage access
        // when it is missing. The permission result resumes the gallery path through
        // mRequestPermissionFor.
        Preference.OnPreferenceClickListener mUpdatePreferenceSummaryFromStorageListener = new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                if (!hasPermissionStorage()) {
                    requestPermissionStorage();
                    // Set right after the request, because the answer only arrives later in
                    // onRequestPermissionsResult.
                    mRequestPermissionFor = PERMISSION_STORAGE_GALLERY;
                } else {
                    startGalleryIntent();
                }
                return true;
            }
        };
        // Fills list values from MobileSettings. The first three lookups are null-checked, while
        // the later ones are used directly.
        ListPreference listPreference = (ListPreference) findPreference(getString(R.string.pref_radar_type_key));
        if (listPreference != null) {
            listPreference.setValue(MobileSettings.getRadarType());
        }
        listPreference = (ListPreference) findPreference(getString(R.string.pref_map_scale_key));
        if (listPreference != null) {
            listPreference.setValue(String.valueOf(MobileSettings.getMapZoom()));
        }
        listPreference = (ListPreference) findPreference(getString(R.string.pref_distance_measurement_units_key));
        if (listPreference != null) {
            listPreference.setValue(String.valueOf(MobileSettings.isDistanceUnitsMetric() ? 1 : 0));
        }
        listPreference = (ListPreference) findPreference(getString(R.string.pref_time_key));
        listPreference.setValue(String.valueOf(MobileSettings.isTimeFormat24h() ? 1 : 0));
        listPreference = (ListPreference) findPreference(getString(R.string.pref_measurement_units_key));
        listPreference.setValue(String.valueOf(MobileSettings.isTemperatureUnitsMetric() ? 1 : 0));
        listPreference = (ListPreference) findPreference(getString(R.string.pref_wind_speed_units_key));
        listPreference.setValue(MobileSettings.getWindSpeedUnit());
        // setChecked updates the switch without calling its change listener.
        SwitchPreference checkBoxPref = (SwitchPreference) findPreference(getString(R.string.pref_battery_numeric_level_key));
        checkBoxPref.setChecked(MobileSettings.canShowNumericBatteryLevel());

        listPreference = (ListPreference) findPreference(getString(R.string.pref_active_screen_top_forecast_chart_type_key));
        if (listPreference != null) {
            if (MobileSettings.isActiveScreenTopForecastChartType_Temperature()) {
                listPreference.setSummary(R.string.pref_forecast_entry_value_temperature);
            } else if (MobileSettings.isActiveScreenTopForecastChartType_WindSpeed()) {
                listPreference.setSummary(R.string.pref_forecast_entry_value_wind_speed);
            } else if (MobileSettings.isActiveScreenTopForecastChartType_DewPoint()) {
                listPreference.setSummary(R.string.pref_forecast_entry_value_dew_point);
            } else if (MobileSettings.isActiveScreenTopForecastChartType_MSLP()) {
                listPreference.setSummary(R.string.pref_forecast_entry_value_mslp);
            }
        }

        listPreference = (ListPreference) findPreference(getString(R.string.pref_ambient_screen_top_forecast_chart_type_key));
        if (listPreference != null) {
            if (MobileSettings.isAmbientScreenTopForecastChartType_Temperature()) {
                listPreference.setSummary(R.string.pref_forecast_entry_value_temperature);
            } else if (MobileSettings.isAmbientScreenTopForecastChartType_WindSpeed()) {
                listPreference.setSummary(R.string.pref_forecast_entry_value_wind_speed);
            } else if (MobileSettings.isAmbientScreenTopForecastChartType_DewPoint()) {
                listPreference.setSummary(R.string.pref_forecast_entry_value_dew_point);
            }
        }

        listPreference = (ListPreference) findPreference(getString(R.string.pref_active_screen_bottom_forecast_chart_type_key));
        if (listPreference != null) {
            if (MobileSettings.isActiveScreenBottomForecastChartType_POP()) {
                listPreference.setSummary(R.string.pref_forecast_entry_value_pop);
            } else if (MobileSettings.isActiveScreenBottomForecastChartType_Humidity()) {
                listPreference.setSummary(R.string.pref_forecast_entry_value_humidity);
            } else if (MobileSettings.isActiveScreenBottomForecastChartType_Sky()) {
                listPreference.setSummary(R.string.pref_forecast_entry_value_cloud_cover);
            }
        }

        listPreference = (ListPreference) findPreference(getString(R.string.pref_ambient_screen_bottom_forecast_chart_type_key));
        if (listPreference != null) {
            if (MobileSettings.isAmbientScreenBottomForecastChartType_POP()) {
                listPreference.setSummary(R.string.pref_forecast_entry_value_pop);
            } else if (MobileSettings.isAmbientScreenBottomForecastChartType_Humidity()) {
                listPreference.setSummary(R.string.pref_forecast_entry_value_humidity);
            } else if (MobileSettings.isAmbientScreenBottomForecastChartType_Sky()) {
                listPreference.setSummary(R.string.pref_forecast_entry_value_cloud_cover);
            }
        }

        // The rain alert switch is usable only when the radar type is radar_rain, and its distance
        // only when the switch is also checked.
        Preference prefScreen = findPreference(getString(R.string.pref_rain_alert_notification_key));
        CustomSwitchPreference checkBoxPref1 = (CustomSwitchPreference) prefScreen;
        boolean rainAlert = checkBoxPref1.isChecked();
        Preference rainAlertPref = findPreference(getString(R.string.pref_rain_alert_distance_key));
        if (MobileSettings.getRadarType().equals("radar_rain")) {
            setPreferenceEnabled(prefScreen, true);
            setPreferenceEnabled(rainAlertPref, rainAlert);
        } else {
            setPreferenceEnabled(prefScreen, false);
            setPreferenceEnabled(rainAlertPref, false);
        }

        // When MobileSettings.isInCountryWhereSmoothingNotWorking() is true, smoothing is
        // unchecked and disabled before its summary is bound.
        if (MobileSettings.isInCountryWhereSmoothingNotWorking()) {
            SwitchPreference radarSmoothingPref = (SwitchPreference) findPreference(getString(R.string.pref_radar_smoothing_key));
            if (radarSmoothingPref != null) {
                radarSmoothingPref.setChecked(false);
                setPreferenceEnabled(radarSmoothingPref, false);
            }
        }

        // Snaps the stored zoom to one of three list values: 7 or less gives 6, 8 to 10 gives 8,
        // above 10 gives 12, the same bands as getZoomName.
        listPreference = (ListPreference) findPreference(getString(R.string.pref_map_scale_key));
        if (listPreference != null) {
            int zoom = MobileSettings.getMapZoom();
            if (zoom <= 7) {
                listPreference.setValue(String.valueOf(6));
            } else if (zoom > 7 && zoom <= 10) {
                listPreference.setValue(String.valueOf(8));
            } else {
                listPreference.setValue(String.valueOf(12));
            }
        }

        // The goal index is offset by one for the none item; see setSummary.
        int goal = MobileSettings.getFitGoal() + 1;
        listPreference = (ListPreference) findPreference(getString(R.string.pref_fit_goals_key));
        listPreference.setValue(String.valueOf(MobileSettings.getFitGoal()));
        setSummary(listPreference, goal);

        // Each bound preference gets the summary listener and is replayed once with its current
        // value. The replay also runs onUpdateSetting, so every value is written back to
        // MobileSettings while the screen is built.
        bindPreferenceSummaryToValue(findPreference(getString(R.string.pref_map_scale_key)));
        bindPreferenceSummaryToValue(findPreference(getString(R.string.pref_measurement_units_key)));
        bindPreferenceSummaryToValue(findPreference(getString(R.string.pref_distance_measurement_units_key)));
        bindPreferenceSummaryToValue(findPreference(getString(R.string.pref_wind_speed_units_key)));
        bindPreferenceSummaryToValue(findPreference(getString(R.string.pref_active_screen_bottom_forecast_chart_type_key)));
        bindPreferenceSummaryToValue(findPreference(getString(R.string.pref_active_screen_top_forecast_chart_type_key)));
        bindPreferenceSummaryToValue(findPreference(getString(R.string.pref_ambient_screen_bottom_forecast_chart_type_key)));
        bindPreferenceSummaryToValue(findPreference(getString(R.string.pref_ambient_screen_top_forecast_chart_type_key)));
        bindPreferenceSummaryToValue(findPreference(getString(R.string.pref_time_key)));
        bindPreferenceSummaryToValue(findPreference(getString(R.string.pref_rain_alert_notification_key)));
        bindPreferenceSummaryToValue(findPreference(getString(R.string.pref_allowed_distance_to_pws_key)));
        bindPreferenceSummaryToValue(findPreference(getString(R.string.pref_radar_type_key)));
        bindPreferenceSummaryToValue(findPreference(getString(R.string.pref_radar_smoothing_key)));
        bindPreferenceSummaryToValue(findPreference(getString(R.string.pref_save_battery_key)));
        bindPreferenceSummaryToValue(findPreference(getString(R.string.pref_hourly_forecast_key)));
        bindPreferenceSummaryToValue(findPreference(getString(R.string.pref_hourly_forecast_icon_key)));
        bindPreferenceSummaryToValue(findPreference(getString(R.string.pref_hourly_forecast_active_state_key)));
        bindPreferenceSummaryToValue(findPreference(getString(R.string.pref_current_weather_ambient_state_key)));
        bindPreferenceSummaryToValue(findPreference(getString(R.string.pref_battery_level_key)));
        bindPreferenceSummaryToValue(findPreference(getString(R.string.pref_phone_battery_level_key)));
        bindPreferenceSummaryToValue(findPreference(getString(R.string.pref_ambient_battery_level_key)));
        bindPreferenceSummaryToValue(findPreference(getString(R.string.pref_ambient_phone_battery_level_key)));
        bindPreferenceSummaryToValue(findPreference(getString(R.string.pref_battery_numeric_level_key)));
        bindPreferenceSummaryToValue(findPreference(getString(R.string.pref_data_updated_message_key)));
        bindPreferenceSummaryToValue(findPreference(getString(R.string.pref_rain_alert_distance_key)));
        bindPreferenceSummaryToValue(findPreference(getString(R.string.pref_wind_indicator_key)));
        bindPreferenceSummaryToValue(findPreference(getString(R.string.pref_wind_indicator_type_key)));
        bindPreferenceSummaryToValue(findPreference(getString(R.string.pref_radar_dimmed_key)));
        bindPreferenceSummaryToValue(findPreference(getString(R.string.pref_metar_key)));
        bindPreferenceSummaryToValue(findPreference(getString(R.string.pref_custom_metar_key)));
        bindPreferenceSummaryToValue(findPreference(getString(R.string.pref_metar_icao_key)));
        bindPreferenceSummaryToValue(findPreference(getString(R.string.pref_animated_radar_key)));
        bindPreferenceSummaryToValue(findPreference(getString(R.string.pref_severe_alert_notification_key)));
        bindPreferenceSummaryToValue(findPreference(getString(R.string.pref_enable_custom_pws_key)));
        bindPreferenceSummaryToValue(findPreference(getString(R.string.pref_use_phone_language_key)));
        bindPreferenceSummaryToValue(findPreference(getString(R.string.pref_use_english_language_key)));
        bindPreferenceSummaryToValue(findPreference(getString(R.string.pref_peek_card_opacity_mode_key)));
        bindPreferenceSummaryToValue(findPreference(getString(R.string.pref_use_forecast_pws_key)));
        bindPreferenceSummaryToValue(findPreference(getString(R.string.pref_show_weather_station_id_key)));
        bindPreferenceSummaryToValue(findPreference(getString(R.string.pref_push_notification_whats_new_key)));
        bindPreferenceSummaryToValue(findPreference(getString(R.string.pref_location_ambient_key)));
        bindPreferenceSummaryToValue(findPreference(getString(R.string.pref_fit_data_type_key)));
        bindPreferenceSummaryToValue(findPreference(getString(R.string.pref_fit_ambient_visible_key)));
        bindPreferenceSummaryToValue(findPreference(getString(R.string.pref_fit_active_visible_key)));
        bindPreferenceSummaryToValue(findPreference(getString(R.string.pref_ambient_clock_type_key)));
        bindPreferenceSummaryToValue(findPreference(getString(R.string.pref_vibrate_on_full_hour_key)));
        bindPreferenceSummaryToValue(findPreference(getString(R.string.pref_can_use_new_photo_action_photo_background_key)));
        bindPreferenceSummaryToValue(findPreference(getString(R.string.pref_tap_command_tooltip_key)));
        bindPreferenceSummaryToValue(findPreference(getString(R.string.pref_tap_command_background_key)));
        bindPreferenceSummaryToValue(findPreference(getString(R.string.pref_tap_command_enabled_key)));
        bindPreferenceSummaryToValue(findPreference(getString(R.string.pref_tap_command_icon_visible_key)));
        bindPreferenceSummaryToValue(findPreference(getString(R.string.pref_heart_rate_enabled_key)));
        bindPreferenceSummaryToValue(findPreference(getString(R.string.pref_heart_rate_vibrate_on_complete_key)));
        bindPreferenceSummaryToValue(findPreference(getString(R.string.pref_insert_heart_rate_data_key)));
        bindPreferenceSummaryToValue(findPreference(getString(R.string.pref_tap_command_visual_feedback_key)));
        bindPreferenceSummaryToValue(findPreference(getString(R.string.pref_can_use_same_ambient_active_mode_key)));
        bindPreferenceSummaryToValue(findPreference(getString(R.string.pref_current_date_ambient_state_key)));

        // The photo background item gets the storage-aware click listener defined at the top of
        // this method.
        findPreference(getString(R.string.pref_photo_background_key)).setOnPreferenceClickListener(mUpdatePreferenceSummaryFromStorageListener);

        checkBoxPref = (CustomSwitchPreference) findPreference(getString(R.string.pref_can_use_new_photo_action_photo_background_key));
        checkBoxPref.setChecked(MobileSettings.canUseNewPhotoActionInPhotoBackground());

        // The fit switch uses the plain listener, which leaves its summary alone. Its two
        // dependents follow its checked state.
        SwitchPreference checkBoxPref2 = (SwitchPreference) findPreference(getString(R.string.pref_fit_enabled_key));
        checkBoxPref2.setChecked(MobileSettings.isFitEnabled());
        checkBoxPref2.setDefaultValue(MobileSettings.isFitEnabled());
        setOnPreferenceChangeListener(checkBoxPref2);
        prefScreen = findPreference(getString(R.string.pref_fit_data_type_key));
        setPreferenceEnabled(prefScreen, checkBoxPref2.isChecked());
        prefScreen = findPreference(getString(R.string.pref_fit_goals_key));
        setPreferenceEnabled(prefScreen, checkBoxPref2.isChecked());

        // Locations picked in the search preference are shown and stored right away. When
        // MobileSettings.addCustomLocation returns true, they are also appended to the list
        // screen, after the current location if that has not been added yet.
        final CustomLocationPreference locationPref = (CustomLocationPreference) findPreference(getString(R.string.pref_custom_location_key));
        String currentLocation = MobileSettings.getCustomLocationName();
        if (currentLocation != null) {
            locationPref.setSummary(currentLocation);
        }
        locationPref.setOnLocationListener(new CustomLocationPreference.LocationListener() {
            @Override
            public void onLocationSelected(double latitude, double longitude, String location) {
                locationPref.setSummary(location);
                MobileSettings.setUseLocation(latitude, longitude, location);

                if (MobileSettings.addCustomLocation(latitude, longitude, location, true)) {
                    CustomLocationVO customLocation;
                    if (!mIsCurrentLocationAdded) {
                        mIsCurrentLocationAdded = true;
                        customLocation = CustomLocationVO.createCurrentLocation();
                        addCustomLocation(customLocation.getLatitude(), customLocation.getLongitude(), customLocation.getName());
                    }
                    // Marks the list as filled, so opening the location screen later does not add
                    // the saved locations again.
                    mIsCustomLocationAdded = true;
                    addCustomLocation(latitude, longitude, location);
                }
            }
        });

        // These keys manage their own summaries in onUpdateSetting or show none, so they get the
        // plain listener.
        setOnPreferenceChangeListener(findPreference(getString(R.string.pref_location_type_key)));
        setOnPreferenceChangeListener(findPreference(getString(R.string.pref_custom_map_zoom_key)));
        setOnPreferenceChangeListener(findPreference(getString(R.string.pref_custom_update_interval_key)));
        setOnPreferenceChangeListener(findPreference(getString(R.string.pref_custom_heart_rate_measure_interval_key)));
        setOnPreferenceChangeListener(findPreference(getString(R.string.pref_custom_forecast_key)));
        setOnPreferenceChangeListener(findPreference(getString(R.string.pref_ambient_custom_forecast_key)));
        setOnPreferenceChangeListener(findPreference(getString(R.string.pref_custom_keep_screen_on_key)));
        setOnPreferenceChangeListener(findPreference(getString(R.string.pref_metar_icao_key)));
        setOnPreferenceChangeListener(findPreference(getString(R.string.pref_heart_rate_enabled_key)));
        setOnPreferenceChangeListener(findPreference(getString(R.string.pref_heart_rate_vibrate_on_complete_key)));
        setOnPreferenceChangeListener(findPreference(getString(R.string.pref_insert_heart_rate_data_key)));
        setOnPreferenceChangeListener(findPreference(getString(R.string.pref_fit_goals_key)));

        // Each slider is seeded with its stored value mapped back to a 0..1 fraction, and its
        // dialog title follows the thumb through the live progress callback.
        float mapZoomProgress = ((float) MobileSettings.getCustomMapZoom() - 5) / 10;
        final SliderPreference sliderPreference = (SliderPreference) findPreference(getString(R.string.pref_custom_map_zoom_key));
        sliderPreference.setDialogTitle(getString(R.string.select_custom_map_scale));
        sliderPreference.setValue(mapZoomProgress);
        sliderPreference.setTitle(getString(R.string.pref_title_map_custom_scale));
        sliderPreference.setSummary(getString(R.string.custom_scale, MobileSettings.getCustomMapZoom(), getZoomName(MobileSettings.getCustomMapZoom())));
        sliderPreference.setOnSeekBarChangeListener(new SliderPreference.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(float progress) {
                // Shows zoom and band while the thumb moves; the value is stored only when the
                // change listener fires.
                sliderPreference.getDialog().setTitle(getString(R.string.custom_scale, getCustomZoomValue(progress), getZoomName(getCustomZoomValue(progress))));
            }
        });

        // For example a stored interval of 60 gives (60 - 5) / 55 = 1.0, and 5 gives 0.
        float updateIntervalProgress = ((float) MobileSettings.getCustomUpdateInterval() - 5) / 55;
        final SliderPreference sliderPreference1 = (SliderPreference) findPreference(getString(R.string.pref_custom_update_interval_key));
        sliderPreference1.setDialogTitle(R.string.select_custom_update_interval);
        sliderPreference1.setValue(updateIntervalProgress);
        sliderPreference1.setTitle(R.string.pref_title_custom_update_interval);
        sliderPreference1.setSummary(getCustomUpdateIntervalMessage(MobileSettings.getCustomUpdateInterval()));
        sliderPreference1.setOnSeekBarChangeListener(new SliderPreference.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(float progress) {
                sliderPreference1.getDialog().setTitle(getCustomUpdateIntervalMessage(getCustomUpdateIntervalValue(progress)));
            }
        });


        // The heart-rate interval list shows a formatted summary of its stored value, with special
        // values handled by getCustomHeartRateMeasureIntervalMessage.
        CustomListPreference customListPreference = (CustomListPreference) findPreference(getString(R.string.pref_custom_heart_rate_measure_interval_key));
        customListPreference.setDialogTitle(R.string.select_custom_hr_measure_interval);
        customListPreference.setValue(String.valueOf(MobileSettings.getCustomHeartRateMeasureInterval()));
        customListPreference.setTitle(R.string.pref_title_custom_hr_measure_interval);
        customListPreference.setSummary(getCustomHeartRateMeasureIntervalMessage(MobileSettings.getCustomHeartRateMeasureInterval()));

        listPreference = (ListPreference) findPreference(getString(R.string.pref_custom_forecast_key));
        listPreference.setSummary(getForecastPeriod(MobileSettings.getActiveForecastPeriod()));

        listPreference = (ListPreference) findPreference(getString(R.string.pref_ambient_custom_forecast_key));
        listPreference.setSummary(getForecastPeriod(MobileSettings.getAmbientForecastPeriod()));

        // For example a stored value of 30 gives (30 - 3) / 27 = 1.0, and 3 gives 0.
        float keepScreenProgress = ((float) MobileSettings.getCustomKeepScreenOn() - 3) / 27;
        final SliderPreference sliderPreference2 = (SliderPreference) findPreference(getString(R.string.pref_custom_keep_screen_on_key));
        sliderPreference2.setDialogTitle(R.string.select_custom_keep_screen_on);
        sliderPreference2.setValue(keepScreenProgress);
        sliderPreference2.setTitle(R.string.pref_title_keep_screen_on);
        sliderPreference2.setSummary(getCustomKeepScreenOnMessage(MobileSettings.getCustomKeepScreenOn()));
        sliderPreference2.setOnSeekBarChangeListener(new SliderPreference.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(float progress) {
                sliderPreference2.getDialog().setTitle(getCustomKeepScreenOnMessage(getCustomKeepScreenOnValue(progress)));
            }
        });

        AutoCompleteEditTextPreference autoCompleteEditTextPreference = (AutoCompleteEditTextPreference) findPreference(getString(R.string.pref_metar_icao_key));
        EditText editText = autoCompleteEditTextPreference.getAutoCompleteEditText();
        // ICAO airport codes have four characters, so input is capped at four. The summary shows
        // the stored code in upper case, or a not-set text when there is none.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
        editText.setHint(getString(R.string.hint_edit_text_metar_icao));
        autoCompleteEditTextPreference.setAutoCompletion(getActivity(), getICAOStringArray());
        autoCompleteEditTextPreference.setSummary(MobileSettings.getCustomICAO() == null ? getString(R.string.icao_not_set) : MobileSettings.getCustomICAO().toUpperCase());

        prefScreen = findPreference(getString(R.string.pref_custom_weather_station_key));
        prefScreen.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(final Preference preference) {
                // The subscription is checked at tap time, so the same listener opens the station
                // activity for subscribers and sends the upsell event for everyone else.
                if (MobileSettings.hasSubscription()) {
                    Intent intent = new Intent(preference.getContext(), WeatherStationActivity.class);
                    startActivity(intent);
                } else {
                    BroadcastManager.sendBroadcast(new GoPremiumEvent());
                }
                return true;
            }
        });

        // The station summary is worked out once here and refreshed later by weather model
        // broadcasts.
        updatePWSSummary();

        prefScreen = findPreference(getString(R.string.pref_heart_rate_zone_editor_key));
        prefScreen.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(final Preference preference) {
                Intent intent = new Intent(preference.getContext(), HeartRateEditorActivity.class);
                startActivity(intent);
                return true;
            }
        });

        // The heart-rate dependents follow the stored state of the heart-rate switch.
        boolean isHeartRateEnabled = ((CustomSwitchPreference) findPreference(getString(R.string.pref_heart_rate_enabled_key))).isChecked();
        Preference hrMeasureIntervalPref = findPreference(getString(R.string.pref_custom_heart_rate_measure_interval_key));
        setPreferenceEnabled(hrMeasureIntervalPref, isHeartRateEnabled);
        hrMeasureIntervalPref = findPreference(getString(R.string.pref_insert_heart_rate_data_key));
        setPreferenceEnabled(hrMeasureIntervalPref, isHeartRateEnabled);
        hrMeasureIntervalPref = findPreference(getString(R.string.pref_heart_rate_vibrate_on_complete_key));
        setPreferenceEnabled(hrMeasureIntervalPref, isHeartRateEnabled);
        hrMeasureIntervalPref = findPreference(getString(R.string.pref_heart_rate_zone_editor_key));
        setPreferenceEnabled(hrMeasureIntervalPref, isHeartRateEnabled);

        // The banner is looked up with a null check, so resources that lack it are handled.
        Preference bannerPref = findPreference(getString(R.string.pref_banner_ad_key));
        if (bannerPref != null) {
            bannerPref.setOnPreferenceClickListener(mOnBannerPreferenceClickListener);
        }

        // Ads on the root screen are loaded after a delay; nested screens schedule theirs in
        // onPreferenceTreeClick when they open.
        lazyLoadAd(getPreferenceScreen());

        mIsSetupCompleted = true;
    }

    /**
     * Fetches Google Fit goals on a background thread. The results are saved through GoalsUtils
     * and MobileSettings whenever an activity is available, but the list is rebuilt on the UI
     * thread only while the fragment is still attached and not being removed.
     */
    private void getGoogleFitGoals() {
        GetGoogleFitGoalsRunnable.IListener listener = new GetGoogleFitGoalsRunnable.IListener() {
            @Override
            public void onComplete(final List<Goal> goals) {
                final Activity activity = getActivity();
                if (activity != null) {
                    GoalsUtils.saveGoals(activity.getApplicationContext(), goals);
                    MobileSettings.setFitGoals(GoalsUtils.toCustomGoals(goals));
                }
                if (activity == null || isRemoving() || isDetached()) {
                    return;
                }
                // The list is changed on the UI thread, since the callback comes from work started
                // through BackgroundThread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        populateGoalsList(goals);
                    }
                });
            }
        };

        // The loading text appears only before the first load; later the old entries stay visible
        // until the new ones arrive.
        CustomListPreference listPreference = (CustomListPreference) findPreference(getString(R.string.pref_fit_goals_key));
        if (listPreference.getEntries() == null) {
            listPreference.setSummary(R.string.loading_goals);
        }
        // Needs an attached activity at call time for the application context.
        BackgroundThread.run(new GetGoogleFitGoalsRunnable(getActivity().getApplicationContext(), listener));
    }

    /**
     * Rebuilds the goal list with a leading none entry of value -1, followed by each goal with its
     * list position as its value. Goals A and B give entries none, A and B with values -1, 0 and
     * 1. A null list empties and disables the preference.
     */
    private void populateGoalsList(List<Goal> goals) {
        CharSequence[] entries;
        CharSequence[] entryValues;

        CustomListPreference listPreference = (CustomListPreference) findPreference(getString(R.string.pref_fit_goals_key));

        if (goals != null) {
            int size = goals.size();
            size += 1;
            if (size > 0) {
                entries = new CharSequence[size];
                entryValues = new CharSequence[size];

                int i = 0;
                entries[i] = getString(R.string.pref_forecast_entry_value_none);
                entryValues[i] = String.valueOf(-1);
                for (i = 1; i < size; i++) {
                    entries[i] = GoalsUtils.getGoalDisplayName(goals.get(i - 1));
                    entryValues[i] = String.valueOf(i - 1);
                }
                listPreference.setEntries(entries);
                listPreference.setEntryValues(entryValues);
                // Without a stored goal the summary reads none; otherwise entry stored goal + 1 is
                // shown.
                if (!MobileSettings.hasFitGoal()) {
                    listPreference.setSummary(getString(R.string.pref_forecast_entry_value_none));
                } else {
                    setSummary(listPreference, MobileSettings.getFitGoal() + 1);
                }

                // Both the custom flag and the framework enabled flag are set.
                setPreferenceEnabled(listPreference, true);
                listPreference.setEnabled(true);
            } else {
                entries = new CharSequence[0];
                entryValues = new CharSequence[0];
                listPreference.setSummary(getString(R.string.pref_forecast_entry_value_none));
                listPreference.setEntries(entries);
                listPreference.setEntryValues(entryValues);
                setPreferenceEnabled(listPreference, false);
                listPreference.setEnabled(false);
            }
        } else {
            entries = new CharSequence[0];
            entryValues = new CharSequence[0];
            listPreference.setSummary(getString(R.string.pref_forecast_entry_value_none));
            listPreference.setEntries(entries);
            listPreference.setEntryValues(entryValues);
            setPreferenceEnabled(listPreference, false);
            listPreference.setEnabled(false);
        }
    }

    /**
     * Schedules loadAd 600 ms later for each ad preference directly under the given screen. Ads on
     * deeper nested screens wait until their own screen opens. A null screen schedules nothing.
     */
    private void lazyLoadAd(PreferenceScreen preferenceScreen) {
        // delay loading the ads
        if (preferenceScreen != null) {
            Handler handler = new Handler();
            final int preferenceCount = preferenceScreen.getPreferenceCount();
            for (int i = 0; i < preferenceCount; i++) {
                Preference preference = preferenceScreen.getPreference(i);
                if (preference instanceof NativeExpressAdViewPreference) {
                    final NativeExpressAdViewPreference nativeExpressAdViewPreference = (NativeExpressAdViewPreference) preference;
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            nativeExpressAdViewPreference.loadAd();
                        }
                    }, 600);
                }
            }
        }
    }

    /**
     * Opens a chooser for an image picker with request code 6, which onActivityResult handles.
     * When no app can pick images, nothing happens.
     */
    private void startGalleryIntent() {
        Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        galleryIntent.setType("image/*");
        if (galleryIntent.resolveActivity(getActivity().getPackageManager()) != null) {
            startActivityForResult(Intent.createChooser(galleryIntent, getString(R.string.select_photo_background)), 6);
        }
    }

    /**
     * With a selected station, its id is shown, followed by the out-of-range text when the weather
     * model reports a distance of -1 or more than the allowed distance. Without a selected
     * station, the station id of the current observation is shown. When there is no model or no
     * observation, an empty summary is set.
     */
    private void updatePWSSummary() {
        Preference prefScreen = findPreference(getString(R.string.pref_custom_weather_station_key));

        if (MobileSettings.hasSelectedPWS()) {
            WeatherModel weatherModel = MobileSettings.loadWeatherModel();

            if (weatherModel != null) {
                // For example, with an allowed distance of 10, a distance of 12 adds the
                // out-of-range text and a distance of 10 does not.
                int distance = weatherModel.getDistanceToStation(MobileSettings.getSelectedPWS(), true);
                if (distance == -1 || distance > MobileSettings.getAllowedDistanceToPWS()) {
                    prefScreen.setSummary(MobileSettings.getSelectedPWS() + getString(R.string.is_out_of_range));
                } else {
                    prefScreen.setSummary(MobileSettings.getSelectedPWS());
                }
            } else {
                prefScreen.setSummary(MobileSettings.getSelectedPWS());
            }
        } else {
            String summary = "";
            WeatherModel weatherModel = MobileSettings.loadWeatherModel();

            if (weatherModel != null && weatherModel.getWundergroundWeather() != null) {
                CurrentObservationVO observationVO = weatherModel.getWundergroundWeather().getCurrentObservation();
                if (observationVO != null) {
                    summary = observationVO.getStationId();
                }
            }
            prefScreen.setSummary(summary);
        }
    }

    private String getCustomUpdateIntervalMessage(int updateInterval) {
        return getString(R.string.custom_update_interval, updateInterval);
    }

    /**
     * Special values get fixed texts: -1 and -2 the continuous texts, 2 and 10 the high and low
     * preset texts, 0 the stop text. Any other value, e.g. 5, is formatted like an update
     * interval.
     */
    private String getCustomHeartRateMeasureIntervalMessage(int updateInterval) {
        String message;
        if (updateInterval == -1) {
            message = getString(R.string.pref_hr_measure_continuous_1h);
        } else if (updateInterval == -2) {
            message = getString(R.string.pref_hr_measure_continuous_2h);
        } else if (updateInterval == 2) {
            message = getString(R.string.pref_hr_measure_interval_high);
        } else if (updateInterval == 10) {
            message = getString(R.string.pref_hr_measure_interval_low);
        } else if (updateInterval == 0) {
            message = getString(R.string.pref_hr_measure_stop_measure);
        } else {
            message = getString(R.string.custom_update_interval, updateInterval);
        }
        return message;
    }

    private String getCustomKeepScreenOnMessage(int keepScreenOn) {
        return getString(R.string.custom_keep_screen_on, keepScreenOn);
    }

    /**
     * Central write path where every change listener and every setup replay ends. It logs the
     * change once setup is complete, finds the key, and stores the parsed value in MobileSettings,
     * updating dependent enable states and summaries as it goes. List values are numbers or codes
     * as strings, switches true or false, sliders a 0..1 fraction. Keys not listed here are
     * ignored.
     */
    private void onUpdateSetting(Context context, String key, String value) {
        if (mIsSetupCompleted) {
            MobileApp.logEvent("change_settings", key, value);
        }

        if (key.equals(context.getString(R.string.pref_map_scale_key))) {
            MobileSettings.setMapZoom(Integer.parseInt(value));
        } else if (key.equals(context.getString(R.string.pref_measurement_units_key))) {
            // List values 1 and 0 stand for metric and non-metric, matching how the lists are
            // filled.
            MobileSettings.setTemperatureUnitsMetric(Integer.parseInt(value) == 1);
        } else if (key.equals(context.getString(R.string.pref_distance_measurement_units_key))) {
            MobileSettings.setDistanceUnitsMetric(Integer.parseInt(value) == 1);
        } else if (key.equals(context.getString(R.string.pref_wind_speed_units_key))) {
            MobileSettings.setWindSpeedUnit(value);
        } else if (key.equals(context.getString(R.string.pref_active_screen_bottom_forecast_chart_type_key))) {
            MobileSettings.setActiveScreenBottomForecastChartType(value);
        } else if (key.equals(context.getString(R.string.pref_ambient_screen_bottom_forecast_chart_type_key))) {
            MobileSettings.setAmbientScreenBottomForecastChartType(value);
        } else if (key.equals(context.getString(R.string.pref_active_screen_top_forecast_chart_type_key))) {
            MobileSettings.setActiveScreenTopForecastChartType(value);
        } else if (key.equals(context.getString(R.string.pref_ambient_screen_top_forecast_chart_type_key))) {
            MobileSettings.setAmbientScreenTopForecastChartType(value);
        } else if (key.equals(context.getString(R.string.pref_time_key))) {
            MobileSettings.setTimeFormat24h(Integer.parseInt(value) == 1);
        } else if (key.equals(context.getString(R.string.pref_rain_alert_notification_key))) {
            MobileSettings.setCanShowRainAlertNotification(Boolean.parseBoolean(value));

            // The switch still shows its old state, so the negation is the new one. The distance
            // preference is enabled when the alert is being switched on while radar_rain is
            // selected.
            boolean disabled = !((CustomSwitchPreference) findPreference(getString(R.string.pref_rain_alert_notification_key))).isChecked();
            Preference rainAlertPref = findPreference(getString(R.string.pref_rain_alert_distance_key));
            if (MobileSettings.getRadarType().equals("radar_rain")) {
                setPreferenceEnabled(rainAlertPref, disabled);
            } else {
                setPreferenceEnabled(rainAlertPref, false);
            }
        } else if (key.equals(context.getString(R.string.pref_radar_type_key))) {
            // Enable states are taken from the incoming value, since the radar type is only stored
            // after them. The rain switch itself is not changing here, so its checked state is
            // read as it is.
            Preference rainAlertPref = findPreference(getString(R.string.pref_rain_alert_notification_key));
            boolean rainAlert = ((CustomSwitchPreference) rainAlertPref).isChecked();
            Preference rainAlertDistPref = findPreference(getString(R.string.pref_rain_alert_distance_key));
            if (value.equals("radar_rain")) {
                setPreferenceEnabled(rainAlertPref, true);
                setPreferenceEnabled(rainAlertDistPref, rainAlert);
            } else {
                setPreferenceEnabled(rainAlertPref, false);
                setPreferenceEnabled(rainAlertDistPref, false);
            }
            MobileSettings.setRadarType(value);
        } else if (key.equals(context.getString(R.string.pref_radar_smoothing_key))) {
            MobileSettings.setRadarSmoothing(Boolean.parseBoolean(value));
        } else if (key.equals(context.getString(R.string.pref_save_battery_key))) {
            // Stored inverted: a checked switch sets canSaveBatteryLife to false.
            MobileSettings.setCanSaveBatteryLife(!Boolean.parseBoolean(value));
        } else if (key.equals(context.getString(R.string.pref_hourly_forecast_key))) {
            MobileSettings.setCanShowForecastOnAmbient(Boolean.parseBoolean(value));
        } else if (key.equals(context.getString(R.string.pref_hourly_forecast_icon_key))) {
            MobileSettings.setCanShowForecastIconOnAmbient(Boolean.parseBoolean(value));
        } else if (key.equals(context.getString(R.string.pref_battery_level_key))) {
            MobileSettings.setCanShowBatteryLevelOnActiveScreen(Boolean.parseBoolean(value));
        } else if (key.equals(context.getString(R.string.pref_phone_battery_level_key))) {
            MobileSettings.setCanShowPhoneBatteryLevelOnActiveScreen(Boolean.parseBoolean(value));
        } else if (key.equals(context.getString(R.string.pref_ambient_battery_level_key))) {
            MobileSettings.setCanShowBatteryLevelOnAmbientScreen(Boolean.parseBoolean(value));
        } else if (key.equals(context.getString(R.string.pref_ambient_phone_battery_level_key))) {
            MobileSettings.setCanShowPhoneBatteryLevelOnAmbientScreen(Boolean.parseBoolean(value));
        } else if (key.equals(context.getString(R.string.pref_battery_numeric_level_key))) {
            MobileSettings.setCanShowNumericBatteryLevel(Boolean.parseBoolean(value));
        } else if (key.equals(context.getString(R.string.pref_hourly_forecast_active_state_key))) {
            MobileSettings.setCanShowForecastOnActive(Boolean.parseBoolean(value));
        } else if (key.equals(context.getString(R.string.pref_current_date_ambient_state_key))) {
            MobileSettings.setCanShowCurrentDateOnAmbient(Boolean.parseBoolean(value));
        } else if (key.equals(context.getString(R.string.pref_current_weather_ambient_state_key))) {
            MobileSettings.setCanShowCurrentWeatherOnAmbient(Boolean.parseBoolean(value));
        } else if (key.equals(context.getString(R.string.pref_data_updated_message_key))) {
            MobileSettings.setCanShowDataUpdatedMessage(Boolean.parseBoolean(value));
        } else if (key.equals(context.getString(R.string.pref_rain_alert_distance_key))) {
            // List values are parsed as whole numbers; a value that is not a number throws
            // NumberFormatException here.
            MobileSettings.setRainAlertNotificationDistance(Integer.parseInt(value));
        } else if (key.equals(context.getString(R.string.pref_allowed_distance_to_pws_key))) {
            MobileSettings.setAllowedDistanceToPWS(Integer.parseInt(value));
        } else if (key.equals(context.getString(R.string.pref_wind_indicator_key))) {
            MobileSettings.setCanShowWindIndicator(Boolean.parseBoolean(value));
        } else if (key.equals(context.getString(R.string.pref_wind_indicator_type_key))) {
            MobileSettings.setWindIndicatorType(value);
        } else if (key.equals(context.getString(R.string.pref_radar_dimmed_key))) {
            MobileSettings.setCanShowRadarInDimmedScreen(Boolean.parseBoolean(value));
        } else if (key.equals(context.getString(R.string.pref_metar_key))) {
            MobileSettings.setCanUseMETAR(Boolean.parseBoolean(value));

            // Here the custom METAR switch is not the one changing, so its current state is used
            // as it is.
            Preference customMETARPref = findPreference(getString(R.string.pref_custom_metar_key));
            CustomSwitchPreference checkBoxPref = (CustomSwitchPreference) customMETARPref;
            boolean customMETAR = checkBoxPref.isChecked();
            setPreferenceEnabled(customMETARPref, canEnableMetarICAO());
            Preference metarICAOPref = findPreference(getString(R.string.pref_metar_icao_key));
            setPreferenceEnabled(metarICAOPref, canEnableMetarICAO() && customMETAR);
        } else if (key.equals(context.getString(R.string.pref_location_type_key))) {
            boolean hasSubscription = MobileSettings.hasSubscription();
            CustomSwitchPreference checkBoxPref = (CustomSwitchPreference) findPreference(getString(R.string.pref_location_type_key));
            // The old switch state negated is the new one, so the location picker follows the
            // change at once.
            boolean hasCustomLocation = !checkBoxPref.isChecked();
            setPreferenceEnabled(findPreference(getString(R.string.pref_custom_location_key)), hasSubscription && hasCustomLocation);
            MobileSettings.canUseCustomLocation(Boolean.parseBoolean(value));
        } else if (key.equals(context.getString(R.string.pref_custom_map_zoom_key))) {
            // The slider fraction is turned into a zoom before it is stored; for example 0.3 gives
            // 5 + 3 = 8, shown as medium.
            int rawValue = getCustomZoomValue(Float.parseFloat(value));
            MobileSettings.setCustomMapZoom(rawValue);
            SliderPreference sliderPreference = (SliderPreference) findPreference(context.getString(R.string.pref_custom_map_zoom_key));
            sliderPreference.setSummary(context.getString(R.string.custom_scale, rawValue, getZoomName(rawValue)));
        } else if (key.equals(context.getString(R.string.pref_custom_update_interval_key))) {
            // For example 1.0 gives 60.
            int rawValue = getCustomUpdateIntervalValue(Float.parseFloat(value));
            MobileSettings.setCustomUpdateInterval(rawValue);
            SliderPreference sliderPreference = (SliderPreference) findPreference(context.getString(R.string.pref_custom_update_interval_key));
            sliderPreference.setSummary(getCustomUpdateIntervalMessage(rawValue));
        } else if (key.equals(context.getString(R.string.pref_custom_heart_rate_measure_interval_key))) {
            MobileSettings.setCustomHeartRateMeasureInterval(Integer.parseInt(value));
            CustomListPreference customListPreference = (CustomListPreference) findPreference(context.getString(R.string.pref_custom_heart_rate_measure_interval_key));
            customListPreference.setSummary(getCustomHeartRateMeasureIntervalMessage(Integer.parseInt(value)));
        } else if (key.equals(context.getString(R.string.pref_custom_forecast_key))) {
            ListPreference listPreference = (ListPreference) findPreference(context.getString(R.string.pref_custom_forecast_key));
            listPreference.setSummary(getForecastPeriod(value));
            MobileSettings.setActiveCustomHourlyForecastPeriod(value);
        } else if (key.equals(context.getString(R.string.pref_ambient_custom_forecast_key))) {
            ListPreference listPreference = (ListPreference) findPreference(context.getString(R.string.pref_ambient_custom_forecast_key));
            listPreference.setSummary(getForecastPeriod(value));
            MobileSettings.setAmbientCustomHourlyForecastPeriod(value);
        } else if (key.equals(context.getString(R.string.pref_custom_keep_screen_on_key))) {
            int rawValue = getCustomKeepScreenOnValue(Float.parseFloat(value));
            MobileSettings.setCustomKeepScreenOn(rawValue);
            SliderPreference sliderPreference = (SliderPreference) findPreference(context.getString(R.string.pref_custom_keep_screen_on_key));
            sliderPreference.setSummary(getCustomKeepScreenOnMessage(rawValue));
        } else if (key.equals(context.getString(R.string.pref_custom_metar_key))) {
            MobileSettings.canUseCustomICAO(Boolean.parseBoolean(value));
            Preference customMETARPref = findPreference(getString(R.string.pref_custom_metar_key));
            CustomSwitchPreference checkBoxPref = (CustomSwitchPreference) customMETARPref;
            // Negated for the same reason: the switch still holds its old state while the listener
            // runs.
            boolean hasCustomMETAR = !checkBoxPref.isChecked();
            setPreferenceEnabled(customMETARPref, canEnableMetarICAO());
            setPreferenceEnabled(findPreference(getString(R.string.pref_metar_icao_key)), canEnableMetarICAO() && hasCustomMETAR);
        } else if (key.equals(context.getString(R.string.pref_severe_alert_notification_key))) {
            MobileSettings.canUseSevereAlertNotification(Boolean.parseBoolean(value));
        } else if (key.equals(context.getString(R.string.pref_enable_custom_pws_key))) {
            boolean hasSubscription = MobileSettings.hasSubscription();
            CustomSwitchPreference checkBoxPref1 = (CustomSwitchPreference) findPreference(getString(R.string.pref_enable_custom_pws_key));
            // New state of the custom station switch, read as its negated old state, decides
            // whether the station picker and the allowed distance are usable.
            boolean hasCustomPWS = !checkBoxPref1.isChecked();
            setPreferenceEnabled(findPreference(getString(R.string.pref_custom_weather_station_key)), hasSubscription && hasCustomPWS);
            setPreferenceEnabled(findPreference(getString(R.string.pref_allowed_distance_to_pws_key)), hasSubscription && hasCustomPWS);
            MobileSettings.setEnabledCustomPWS(Boolean.parseBoolean(value));
        } else if (key.equals(context.getString(R.string.pref_push_notification_whats_new_key))) {
            MobileSettings.setPushNotificationEnabled(Boolean.parseBoolean(value));
        } else if (key.equals(context.getString(R.string.pref_location_ambient_key))) {
            MobileSettings.setCanShowLocationInAmbientMode(Boolean.parseBoolean(value));
        } else if (key.equals(context.getString(R.string.pref_fit_enabled_key))) {
            MobileSettings.setFitEnabled(Boolean.parseBoolean(value));
            // The fit dependents follow the incoming value directly, since the switch has not yet
            // stored it.
            setPreferenceEnabled(findPreference(getString(R.string.pref_fit_data_type_key)), Boolean.parseBoolean(value));
            setPreferenceEnabled(findPreference(getString(R.string.pref_fit_goals_key)), Boolean.parseBoolean(value));
        } else if (key.equals(context.getString(R.string.pref_fit_ambient_visible_key))) {
            MobileSettings.setCanShowGoogleFitOnAmbientScreen(Boolean.parseBoolean(value));
        } else if (key.equals(context.getString(R.string.pref_fit_active_visible_key))) {
            MobileSettings.setCanShowGoogleFitOnActiveScreen(Boolean.parseBoolean(value));
        } else if (key.equals(context.getString(R.string.pref_fit_data_type_key))) {
            MobileSettings.setFitDataType(value);
            ListPreference listPreference = (ListPreference) findPreference(getString(R.string.pref_fit_goals_key));
            // A new data type selects the first goal entry, and the summary is then set from the
            // stored goal.
            listPreference.setValueIndex(0);
            setSummary(listPreference, MobileSettings.getFitGoal() + 1);
        } else if (key.equals(context.getString(R.string.pref_fit_goals_key))) {
            // Stores the entry value; entry values run from -1 for none upward, so the summary
            // index is that value plus one.
            MobileSettings.setFitGoal(Integer.parseInt(value));
            ListPreference listPreference = (ListPreference) findPreference(key);
            setSummary(listPreference, MobileSettings.getFitGoal() + 1);
        } else if (key.equals(context.getString(R.string.pref_peek_card_opacity_mode_key))) {
            // Opacity mode is stored as 1 when checked and 0 otherwise.
            MobileSettings.setPeekCardOpacityMode(Boolean.parseBoolean(value) ? 1 : 0);
        } else if (key.equals(context.getString(R.string.pref_use_forecast_pws_key))) {
            MobileSettings.setForecastCanUsePWS(Boolean.parseBoolean(value));
        } else if (key.equals(context.getString(R.string.pref_ambient_clock_type_key))) {
            MobileSettings.setCanUseDigitalClockOnAmbientMode(Boolean.parseBoolean(value));
        } else if (key.equals(context.getString(R.string.pref_vibrate_on_full_hour_key))) {
            MobileSettings.setCanVibrateOnFullHour(Boolean.parseBoolean(value));
        } else if (key.equals(context.getString(R.string.pref_can_use_new_photo_action_photo_background_key))) {
            // The permission prompt runs only for real user changes after setup, and the marker
            // tells the result handler to finish the camera path. The receiver and the setting are
            // switched on at once; a denial switches them off again in onRequestPermissionsResult.
            if (Boolean.parseBoolean(value) && mIsSetupCompleted) {
                checkIsStoragePermissionGranted();
                mRequestPermissionFor = PERMISSION_STORAGE_CAMERA;
            }
            enableNewPictureBroadcastReceiver(Boolean.parseBoolean(value));
            MobileSettings.setCanUseNewPhotoActionInPhotoBackground(Boolean.parseBoolean(value));
        } else if (key.equals(context.getString(R.string.pref_tap_command_enabled_key))) {
            MobileSettings.setCanUseTapCommand(Boolean.parseBoolean(value));
        } else if (key.equals(context.getString(R.string.pref_tap_command_icon_visible_key))) {
            MobileSettings.setCanShowTapLockIcon(Boolean.parseBoolean(value));
        } else if (key.equals(context.getString(R.string.pref_heart_rate_enabled_key))) {
            MobileSettings.setCanUseHeartRateMonitor(Boolean.parseBoolean(value));
            // The old state negated: the dependent heart-rate preferences are enabled when the
            // monitor is being switched on.
            boolean shouldUpdateHeartRateAlphaSensors = !((CustomSwitchPreference) findPreference(getString(R.string.pref_heart_rate_enabled_key))).isChecked();
            setPreferenceEnabled(findPreference(getString(R.string.pref_custom_heart_rate_measure_interval_key)), shouldUpdateHeartRateAlphaSensors);
            setPreferenceEnabled(findPreference(getString(R.string.pref_insert_heart_rate_data_key)), shouldUpdateHeartRateAlphaSensors);
            setPreferenceEnabled(findPreference(getString(R.string.pref_heart_rate_vibrate_on_complete_key)), shouldUpdateHeartRateAlphaSensors);
            setPreferenceEnabled(findPreference(getString(R.string.pref_heart_rate_zone_editor_key)), shouldUpdateHeartRateAlphaSensors);
        } else if (key.equals(context.getString(R.string.pref_heart_rate_vibrate_on_complete_key))) {
            MobileSettings.setHeartRateCanVibrateOnComplete(Boolean.parseBoolean(value));
        } else if (key.equals(context.getString(R.string.pref_insert_heart_rate_data_key))) {
            // As with the photo option, the prompt runs only after setup, and a denial later turns
            // the setting off again.
            if (Boolean.parseBoolean(value) && mIsSetupCompleted) {
                checkIsBodySensorsPermissionGranted();
                mRequestPermissionFor = PERMISSION_BODY_SENSORS;
            }
            MobileSettings.setCanInsertHeartRateData(Boolean.parseBoolean(value));
        } else if (key.equals(context.getString(R.string.pref_tap_command_visual_feedback_key))) {
            MobileSettings.setCanUseTapCommandVisualFeedback(Boolean.parseBoolean(value));
        } else if (key.equals(context.getString(R.string.pref_can_use_same_ambient_active_mode_key))) {
            MobileSettings.setCanUseSameActiveModeInAmbientMode(Boolean.parseBoolean(value));
        } else if (key.equals(context.getString(R.string.pref_tap_command_tooltip_key))) {
            MobileSettings.setCanUseTapCommandTooltip(Boolean.parseBoolean(value));
        } else if (key.equals(context.getString(R.string.pref_tap_command_background_key))) {
            MobileSettings.setCanUseTapCommandBackground(Boolean.parseBoolean(value));
        } else if (key.equals(context.getString(R.string.pref_show_weather_station_id_key))) {
            MobileSettings.setCanShowWeatherStationId(Boolean.parseBoolean(value));
        } else if (key.equals(context.getString(R.string.pref_metar_icao_key))) {
            AutoCompleteEditTextPreference autoCompleteEditTextPreference = (AutoCompleteEditTextPreference) findPreference(context.getString(R.string.pref_metar_icao_key));
            // The code is upper-cased for both summary and storage, so abcd is stored as ABCD.
            autoCompleteEditTextPreference.setSummary(value.toUpperCase());
            MobileSettings.setCustomICAO(value.toUpperCase());
        } else if (key.equals(context.getString(R.string.pref_animated_radar_key))) {
            MobileSettings.canUseCustomAnimatedRadar(Boolean.parseBoolean(value));
        } else if (key.equals(context.getString(R.string.pref_use_english_language_key))) {
            // The two language switches exclude each other. setChecked on the other switch does
            // not fire its change listener, so its MobileSettings flag is cleared here as well.
            boolean isChecked = Boolean.parseBoolean(value);
            if (isChecked) {
                SwitchPreference usePhoneLanguagePref = (SwitchPreference) findPreference(context.getString(R.string.pref_use_phone_language_key));
                usePhoneLanguagePref.setChecked(false);
                MobileSettings.canUsePhoneLanguage(false);
            }
            MobileSettings.canUseEnglishLanguage(isChecked);
        } else if (key.equals(context.getString(R.string.pref_use_phone_language_key))) {
            boolean isChecked = Boolean.parseBoolean(value);
            if (isChecked) {
                // Stores the device language code at the moment of checking, e.g. de for a German
                // locale.
                MobileSettings.setPhoneLanguage(Locale.getDefault().getLanguage());
                SwitchPreference useEnglishLanguagePref = (SwitchPreference) findPreference(context.getString(R.string.pref_use_english_language_key));
                useEnglishLanguagePref.setChecked(false);
                MobileSettings.canUseEnglishLanguage(false);
            }
            MobileSettings.canUsePhoneLanguage(isChecked);
        }
    }

    /**
     * Binds a preference's summary to its value. More specifically, when the
     * preference's value is changed, its summary (line of text below the
     * preference title) is updated to reflect the value. The summary is also
     * immediately updated upon calling this method. The exact display format is
     * dependent on the type of preference.
     *
     * @see #mOnPreferenceChangeAndSetSummaryListener
     */
    private void bindPreferenceSummaryToValue(Preference preference) {
        // Set the listener to watch for value changes.
        preference.setOnPreferenceChangeListener(mOnPreferenceChangeAndSetSummaryListener);

        // Switches replay their stored boolean, with true as the default. Radar type, map scale
        // and distance units take their value from MobileSettings and also set it as the default.
        // Every other key replays its stored string.
        if (preference instanceof SwitchPreference) {
            // Trigger the listener immediately with the preference's
            // current value.
            mOnPreferenceChangeAndSetSummaryListener.onPreferenceChange(preference,
                    PreferenceManager
                            .getDefaultSharedPreferences(preference.getContext())
                            .getBoolean(preference.getKey(), true));
        } else if (preference.getKey().equals(preference.getContext().getString(R.string.pref_radar_type_key))) {
            preference.setDefaultValue(MobileSettings.getRadarType());
            mOnPreferenceChangeAndSetSummaryListener.onPreferenceChange(preference, MobileSettings.getRadarType());
        } else if (preference.getKey().equals(preference.getContext().getString(R.string.pref_map_scale_key))) {
            preference.setDefaultValue(MobileSettings.getMapZoom());
            mOnPreferenceChangeAndSetSummaryListener.onPreferenceChange(preference, MobileSettings.getMapZoom());
        } else if (preference.getKey().equals(preference.getContext().getString(R.string.pref_distance_measurement_units_key))) {
            // Distance units are replayed as 1 for metric and 0 otherwise, matching the list's
            // values.
            int value = MobileSettings.isDistanceUnitsMetric() ? 1 : 0;
            preference.setDefaultValue(value);
            mOnPreferenceChangeAndSetSummaryListener.onPreferenceChange(preference, value);
        } else {
            mOnPreferenceChangeAndSetSummaryListener.onPreferenceChange(preference,
                    PreferenceManager
                            .getDefaultSharedPreferences(preference.getContext())
                            .getString(preference.getKey(), ""));
        }
    }

    /**
     * Tries the store app's market URI first. Any exception from starting it, such as no app to
     * handle it, falls back to the store's web page.
     */
    private void redirectToGooglePlayStore(String packageName) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri
                    .parse("market://details?id=" + packageName)));
        } catch (Exception e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri
                    .parse("https://play.google.com/store/apps/details?id="
                            + packageName)));
            e.printStackTrace();
        }
    }

    /**
     * Asks for storage access only when it is missing; the caller sets mRequestPermissionFor.
     */
    private void checkIsStoragePermissionGranted() {
        if (!hasPermissionStorage()) {
            requestPermissionStorage();
        }
    }

    private boolean hasPermissionStorage() {
        return PermissionUtils.hasSelfPermission(getActivity().getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * Always uses the camera request code; onRequestPermissionsResult tells the gallery and camera
     * paths apart by mRequestPermissionFor. Targeted at API 23, where runtime permission requests
     * exist.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void requestPermissionStorage() {
        requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSION_STORAGE_CAMERA);
    }

    private void checkIsBodySensorsPermissionGranted() {
        if (!hasPermissionBodySensors()) {
            requestPermissionBodySensors();
        }
    }

    private boolean hasPermissionBodySensors() {
        return PermissionUtils.hasSelfPermission(getActivity().getApplicationContext(), Manifest.permission.BODY_SENSORS);
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void requestPermissionBodySensors() {
        requestPermissions(new String[]{Manifest.permission.BODY_SENSORS}, PERMISSION_BODY_SENSORS);
    }

    /**
     * Opens this app's system details page, where a permission can be granted by hand. Nothing
     * opens when no activity handles the intent.
     */
    private void openAppPermissionsSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.parse("package:" + getActivity().getPackageName());
        intent.setData(uri);
        if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
            startActivityForResult(intent, 5);
        }
    }

    /**
     * Handles storage and body-sensor results and passes every other code to the base class. A
     * grant needs exactly one result equal to PERMISSION_GRANTED, so an empty array, as from a
     * cancelled request, counts as a denial.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        if (requestCode == PERMISSION_STORAGE_CAMERA) {
            boolean granted = false;
            if (grantResults.length == 1
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                granted = true;
            }

            if (granted) {
                // The camera path confirms the new-photo option; the gallery path opens the picker
                // now that access exists.
                if (mRequestPermissionFor == PERMISSION_STORAGE_CAMERA) {
                    enableNewPictureBroadcastReceiver(true);
                    MobileSettings.setCanUseNewPhotoActionInPhotoBackground(true);
                    CustomSwitchPreference checkBoxPref = (CustomSwitchPreference) findPreference(getString(R.string.pref_can_use_new_photo_action_photo_background_key));
                    checkBoxPref.setChecked(MobileSettings.canUseNewPhotoActionInPhotoBackground());
                } else if (mRequestPermissionFor == PERMISSION_STORAGE_GALLERY) {
                    startGalleryIntent();
                }
            } else {
                // On denial the camera path turns the option off in the receiver, in
                // MobileSettings and in the switch, undoing the early switch-on done in
                // onUpdateSetting.
                if (mRequestPermissionFor == PERMISSION_STORAGE_CAMERA) {
                    enableNewPictureBroadcastReceiver(false);
                    MobileSettings.setCanUseNewPhotoActionInPhotoBackground(false);
                    CustomSwitchPreference checkBoxPref = (CustomSwitchPreference) findPreference(getString(R.string.pref_can_use_new_photo_action_photo_background_key));
                    checkBoxPref.setChecked(MobileSettings.canUseNewPhotoActionInPhotoBackground());
                }
                // When no rationale should be shown after the denial, a snackbar offers the app
                // settings page. It needs the photo screen's dialog, found by the same literal key
                // as in onPreferenceTreeClick, to exist; otherwise nothing is shown.
                if (!getActivity().shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    Dialog dialog = ((PreferenceScreen) findPreference("photo_background_key")).getDialog();
                    if (dialog != null) {
                        View view = dialog.findViewById(android.R.id.list);
                        if (view != null) {
                            if (mRequestPermissionFor == PERMISSION_STORAGE_CAMERA) {
                                Snackbar.make(view, R.string.toast_permission_storage_not_allowed_for_camera, Snackbar.LENGTH_LONG).setAction(
                                        getString(R.string.settings).toUpperCase(), new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                openAppPermissionsSettings();
                                            }
                                        }).show();
                            } else if (mRequestPermissionFor == PERMISSION_STORAGE_GALLERY) {
                                Snackbar.make(view, R.string.toast_permission_storage_not_allowed_for_gallery, Snackbar.LENGTH_LONG).setAction(
                                        getString(R.string.settings).toUpperCase(), new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                openAppPermissionsSettings();
                                            }
                                        }).show();
                            }
                        }
                    }
                }
            }
        } else if (requestCode == PERMISSION_BODY_SENSORS) {
            boolean granted = false;
            if (grantResults.length == 1
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                granted = true;
            }

            // The result is written to MobileSettings and then mirrored to the switch, because
            // setChecked alone would not reach MobileSettings.
            if (granted) {
                MobileSettings.setCanInsertHeartRateData(true);
                CustomSwitchPreference checkBoxPref = (CustomSwitchPreference) findPreference(getString(R.string.pref_insert_heart_rate_data_key));
                checkBoxPref.setChecked(MobileSettings.canInsertHeartRateData());
            } else {
                MobileSettings.setCanInsertHeartRateData(false);
                CustomSwitchPreference checkBoxPref = (CustomSwitchPreference) findPreference(getString(R.string.pref_insert_heart_rate_data_key));
                checkBoxPref.setChecked(MobileSettings.canInsertHeartRateData());
                // As with storage, a snackbar on the heart-rate screen's dialog offers the
                // settings page when no rationale should be shown.
                if (!getActivity().shouldShowRequestPermissionRationale(Manifest.permission.BODY_SENSORS)) {
                    Dialog dialog = ((PreferenceScreen) findPreference("heart_rate_screen_key")).getDialog();
                    if (dialog != null) {
                        View view = dialog.findViewById(android.R.id.list);
                        if (view != null) {
                            Snackbar.make(view, R.string.toast_permission_body_sensors_not_allowed, Snackbar.LENGTH_LONG).setAction(
                                    getString(R.string.settings).toUpperCase(), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            openAppPermissionsSettings();
                                        }
                                    }).show();
                        }
                    }
                }
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Turns the NewPictureReceiver component on or off through the package manager. DONT_KILL_APP
     * keeps the running app alive while the state changes. Needs an attached activity for the
     * application context.
     */
    private void enableNewPictureBroadcastReceiver(boolean enabled) {
        Context applicationContext = getActivity().getApplicationContext();
        PackageManager pm = applicationContext.getPackageManager();
        ComponentName cn = new ComponentName(applicationContext.getPackageName(), NewPictureReceiver.class.getName());
        int state;
        if (!enabled) {
            state = PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
        } else {
            state = PackageManager.COMPONENT_ENABLED_STATE_ENABLED;
        }
        pm.setComponentEnabledSetting(cn, state, PackageManager.DONT_KILL_APP);
    }
}
