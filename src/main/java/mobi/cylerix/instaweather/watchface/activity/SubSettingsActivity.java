/*
 * Shows a scrollable single-choice list of values for one setting, named by the key extra of the
 * launching intent, and applies the value the user taps. onCreate reads the labels, values, image
 * resources and any parcelled complication data from the intent extras, builds the adapter items,
 * and scrolls to the entry that matches the stored setting. The list's touch interception feeds a
 * gesture detector, and a confirmed single tap reaches onItemClick. onItemClick either opens the
 * complication provider chooser, or broadcasts and stores a style, background or chart choice
 * locally, or sends a serialized key=value pair to WearWorkerIntentService. The mIsClicked flag
 * links onItemClick to onDestroy: if the activity closes without a choice and returning is
 * allowed, SettingsActivity is opened again.
 */
package mobi.cylerix.instaweather.watchface.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.widget.RecyclerView;
import android.support.wearable.activity.WearableActivity;
import android.support.wearable.complications.ComplicationHelperActivity;
import android.support.wearable.view.DefaultOffsettingHelper;
import android.support.wearable.view.WearableRecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import java.util.regex.Pattern;

import mobi.cylerix.instaweather.watchface.R;
import mobi.cylerix.instaweather.watchface.adapter.SettingsListAdapter;
import mobi.cylerix.instaweather.watchface.common.data.CustomLocationVO;
import mobi.cylerix.instaweather.watchface.common.manager.BroadcastManager;
import mobi.cylerix.instaweather.watchface.common.settings.SettingsVO;
import mobi.cylerix.instaweather.watchface.data.ComplicationItemData;
import mobi.cylerix.instaweather.watchface.data.SettingsItemData;
import mobi.cylerix.instaweather.watchface.events.UpdateBackgroundColorEvent;
import mobi.cylerix.instaweather.watchface.events.UpdateChartDataTypeEvent;
import mobi.cylerix.instaweather.watchface.events.UpdateSettingsFromWearableEvent;
import mobi.cylerix.instaweather.watchface.events.UpdateStyleEvent;
import mobi.cylerix.instaweather.watchface.services.WearWorkerIntentService;
import mobi.cylerix.instaweather.watchface.settings.WearSettings;

public class SubSettingsActivity extends WearableActivity implements RecyclerView.OnItemTouchListener {

    /**
     * Request code given to the provider chooser; onActivityResult compares against it to
     * recognise that result.
     */
    private static final int COMPLICATION_PROVIDER_CHOOSER_REQUEST_CODE = 0;

    private WearableRecyclerView mListView;
    private SettingsListAdapter mAdapter;
    private GestureDetectorCompat mGestureDetector;

    /**
     * Filled only when the intent carries the complications byte array. onItemClick indexes it
     * with the tapped item's data value.
     */
    private ComplicationItemData[] mComplications;
    private String mWatchFaceName;
    private boolean mIsFromStandalone;
    /**
     * Defaults to true when the extra is absent (see onCreate). When false, closing without a
     * choice does not reopen SettingsActivity.
     */
    private boolean mCanReturnToMainMenu;
    /**
     * Set at the start of every tap before any branch runs, so onDestroy can tell a chosen value
     * from a plain dismissal.
     */
    private boolean mIsClicked = false;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A confirmed provider choice closes the list. A cancel leaves it open for another tap.
        // mIsClicked is already true here, so onDestroy will not reopen the settings menu.
        if (requestCode == COMPLICATION_PROVIDER_CHOOSER_REQUEST_CODE && resultCode == RESULT_OK) {
            finish();
        }
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);

        // The screen is held on while the list is open and released by the delayed task below.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // 5 * 60 * 1000 = 300000 ms, so after five minutes the keep-screen-on flag is cleared and
        // the display may time out again. The Handler is created on the UI thread, so the task
        // runs there.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }, 5 * 60 * 1000);

        Intent intent = getIntent();
        // The key decides whether images may scale, which stored value the list scrolls to, and
        // which branch onItemClick takes.
        String key = intent.getStringExtra("mobi.cylerix.instaweather.watchface.INTENT_EXTRA_KEY");
        String label = intent.getStringExtra("mobi.cylerix.instaweather.watchface.INTENT_EXTRA_LABEL");

        if (intent.hasExtra("mobi.cylerix.instaweather.watchface.INTENT_EXTRA_COMPLICATIONS")) {
            byte[] recoveredArray = intent.getByteArrayExtra("mobi.cylerix.instaweather.watchface.INTENT_EXTRA_COMPLICATIONS");

            if (recoveredArray != null) {
                // The extra holds raw Parcel bytes. unmarshall writes them into a fresh parcel,
                // and setDataPosition(0) rewinds it. Without the rewind, createTypedArray would
                // read from the end of the data.
                Parcel parcel = Parcel.obtain();
                parcel.unmarshall(recoveredArray, 0, recoveredArray.length);
                parcel.setDataPosition(0);

                mComplications = parcel.createTypedArray(ComplicationItemData.CREATOR);

                // The parcel goes back to the pool only after createTypedArray has read everything
                // it needs.
                parcel.recycle();
            }
        }

        // Both flags are read here and passed on again when SettingsActivity is reopened in
        // onDestroy.
        mCanReturnToMainMenu = intent.getBooleanExtra("mobi.cylerix.instaweather.watchface.INTENT_EXTRA_CAN_RETURN_TO_MAIN_MENU", true);
        mIsFromStandalone = intent.getBooleanExtra("mobi.cylerix.instaweather.watchface.INTENT_EXTRA_IS_FROM_STANDALONE", false);
        mWatchFaceName = intent.getStringExtra("WatchfaceActivity.INTENT_EXTRA_WATCHFACE_NAME");

        mGestureDetector = new GestureDetectorCompat(getApplicationContext(), new SimpleGestureListener());

        mAdapter = new SettingsListAdapter();

        // Only the two image-based choice lists let the adapter scale their images. Every other
        // key turns scaling off.
        if (key.equals("setStandAloneAppWatchface") || key.equals("updateStyleUseImageResource")) {
            mAdapter.setCanScaleImage(true);

        } else {
            mAdapter.setCanScaleImage(false);
        }

        // getDataProvider reads the same extras again from the intent to build one item per entry.
        mAdapter.setDataProvider(getDataProvider(intent));

        mListView = (WearableRecyclerView) findViewById(R.id.settings_list);
        mListView.setAdapter(mAdapter);
        mListView.setCircularScrollingGestureEnabled(true);
        mListView.setOffsettingHelper(new DefaultOffsettingHelper());
        mListView.setCenterEdgeItems(true);
        mListView.addOnItemTouchListener(this);

        // scroll to current value
        SettingsVO settings = WearSettings.loadSettings();

        // When no stored settings exist, nothing is scrolled and the list starts at its first
        // item.
        if (settings != null) {
            String[] entriesValues = intent.getStringArrayExtra("mobi.cylerix.instaweather.watchface.INTENT_EXTRA_ENTRY_VALUES"); // list of data

            if (key != null && entriesValues != null) {

                String value = null;

                // Each branch turns the stored value into the same text form the entry values use,
                // so getScrollPosition can match it with equals. For example, a zoom of 12 becomes
                // "12" and a boolean becomes "true" or "false".
                if (key.equals("setMapZoom")) {
                    value = String.valueOf(settings.getMapZoom());
                    mListView.scrollToPosition(getScrollPosition(entriesValues, value));

                } else if (key.equals("setRadarType")) {
                    value = settings.getRadarType();
                    mListView.scrollToPosition(getScrollPosition(entriesValues, value));

                } else if (key.equals("setStandAloneAppWatchface")) {
                    value = settings.getStandAloneAppWatchface();
                    mListView.scrollToPosition(getScrollPosition(entriesValues, value));

                } else if (key.equals("updateStyle") || key.equals("updateStyleUseImageResource")) {
                    // Style is stored under the name returned by getStyleWatchFaceName and
                    // compared as an int, the same way onItemClick stores it.
                    int style = WearSettings.getStyle(SettingsActivity.getStyleWatchFaceName(mWatchFaceName));
                    mListView.scrollToPosition(getStyleScrollPosition(entriesValues, style));

                } else if (key.equals("updateBackgroundColor")) {
                    // The background color is read as an int array of one or two colors and
                    // matched by getColorScrollPosition.
                    int[] backgroundColor = WearSettings.getBackgroundColor(SettingsActivity.getStyleWatchFaceName(mWatchFaceName));
                    mListView.scrollToPosition(getColorScrollPosition(entriesValues, backgroundColor));

                } else if (key.equals("setActiveScreenTopForecastChartType")) {
                    value = settings.getActiveScreenTopForecastChartType();
                    mListView.scrollToPosition(getScrollPosition(entriesValues, value));

                } else if (key.equals("setActiveScreenBottomForecastChartType")) {
                    value = settings.getActiveScreenBottomForecastChartType();
                    mListView.scrollToPosition(getScrollPosition(entriesValues, value));

                } else if (key.equals("setActiveCustomHourlyForecastPeriod")) {
                    value = settings.getActiveForecastPeriod();
                    mListView.scrollToPosition(getScrollPosition(entriesValues, value));

                } else if (key.equals("setAmbientCustomHourlyForecastPeriod")) {
                    value = settings.getAmbientForecastPeriod();
                    mListView.scrollToPosition(getScrollPosition(entriesValues, value));

                } else if (key.equals("setTimeFormat24h")) {
                    value = settings.isTimeFormat24h() ? Boolean.TRUE.toString() : Boolean.FALSE.toString();
                    mListView.scrollToPosition(getScrollPosition(entriesValues, value));

                } else if (key.equals("setTemperatureUnitsMetric")) {
                    value = settings.isTemperatureUnitsMetric() ? Boolean.TRUE.toString() : Boolean.FALSE.toString();
                    mListView.scrollToPosition(getScrollPosition(entriesValues, value));

                } else if (key.equals("setDistanceUnitsMetric")) {
                    value = settings.isDistanceUnitsMetric() ? Boolean.TRUE.toString() : Boolean.FALSE.toString();
                    mListView.scrollToPosition(getScrollPosition(entriesValues, value));

                } else if (key.equals("setWindSpeedUnit")) {
                    value = settings.getWindSpeedUnit();
                    mListView.scrollToPosition(getScrollPosition(entriesValues, value));

                } else if (key.equals("canUseCustomAnimatedRadar")) {
                    value = settings.canUseCustomAnimatedRadar() ? Boolean.TRUE.toString() : Boolean.FALSE.toString();
                    mListView.scrollToPosition(getScrollPosition(entriesValues, value));

                } else if (key.equals("setCanShowNumericBatteryLevel")) {
                    value = settings.canShowNumericBatteryLevel() ? Boolean.TRUE.toString() : Boolean.FALSE.toString();
                    mListView.scrollToPosition(getScrollPosition(entriesValues, value));

                } else if (key.equals("setUseLocation")) {
                    // The custom location is compared through its serialized form, built from
                    // latitude, longitude and name.
                    value = CustomLocationVO.serialize(settings.getCustomLocationLat(),
                                                       settings.getCustomLocationLng(),
                                                       settings.getCustomLocationName());

                    mListView.scrollToPosition(getScrollPosition(entriesValues, value));

                } else if (key.equals("setTimeFormat24h")) {
                    value = settings.isTimeFormat24h() ? Boolean.TRUE.toString() : Boolean.FALSE.toString();
                    mListView.scrollToPosition(getScrollPosition(entriesValues, value));

                } else if (key.equals("setTemperatureUnitsMetric")) {
                    value = settings.isTemperatureUnitsMetric() ? Boolean.TRUE.toString() : Boolean.FALSE.toString();
                    mListView.scrollToPosition(getScrollPosition(entriesValues, value));

                } else if (key.equals("setDistanceUnitsMetric")) {
                    value = settings.isDistanceUnitsMetric() ? Boolean.TRUE.toString() : Boolean.FALSE.toString();
                    mListView.scrollToPosition(getScrollPosition(entriesValues, value));

                } else if (key.equals("setWindSpeedUnit")) {
                    value = settings.getWindSpeedUnit();
                    mListView.scrollToPosition(getScrollPosition(entriesValues, value));

                } else if (key.equals("canUseCustomAnimatedRadar")) {
                    value = settings.canUseCustomAnimatedRadar() ? Boolean.TRUE.toString() : Boolean.FALSE.toString();
                    mListView.scrollToPosition(getScrollPosition(entriesValues, value));

                } else if (key.equals("setCanShowNumericBatteryLevel")) {
                    value = settings.canShowNumericBatteryLevel() ? Boolean.TRUE.toString() : Boolean.FALSE.toString();
                    mListView.scrollToPosition(getScrollPosition(entriesValues, value));

                } else if (key.equals("setFitDataType")) {
                    value = settings.getFitDataType();
                    mListView.scrollToPosition(getScrollPosition(entriesValues, value));

                } else if (key.equals("setFitGoal")) {
                    value = String.valueOf(settings.getFitGoal());
                    mListView.scrollToPosition(getScrollPosition(entriesValues, value));

                } else if (key.equals("setWindDirIndicatorType")) {
                    value = settings.getWindDirIndicatorType();
                    mListView.scrollToPosition(getScrollPosition(entriesValues, value));

                } else if (key.equals("setChartDataType")) {
                    // The chart data type is stored per watch face under mWatchFaceName itself,
                    // not under the mapped style name.
                    value = WearSettings.getChartDataType(mWatchFaceName);
                    mListView.scrollToPosition(getScrollPosition(entriesValues, value));
                }
            }
        }
    }

    /**
     * Matches stored colors against entry values. A one-color array matches only entries without a
     * comma, and a two-color array only "first,second" entries where both parts parse equal. For
     * example, stored {red, blue} and entries ["#FF0000", "#FF0000,#0000FF"] give 1. It returns 0
     * when the array is null, holds another count, or nothing matches. Color.parseColor throws
     * IllegalArgumentException for text it cannot parse.
     */
    private int getColorScrollPosition(String[] entriesValues, int[] backgroundColor) {

        int position = 0;
        
        if (backgroundColor != null) {
            int length = entriesValues.length;
            int size = backgroundColor.length;

            for (int i = 0; i < length; i++) {
                String current = entriesValues[i];

                if (size == 1) {
                    if (current.indexOf(",") == -1 && Color.parseColor(current) == backgroundColor[0]) {
                        return i;
                    }

                } else if (size == 2) {
                    if (current.indexOf(",") != -1) {
                        // String.split takes a regular expression, so the comma is quoted to be
                        // matched literally. Only the first two parts are compared.
                        String[] colors = current.split(Pattern.quote(","));
                        if (Color.parseColor(colors[0]) == backgroundColor[0] && Color.parseColor(colors[1]) == backgroundColor[1]) {
                            return i;
                        }
                    }
                }
            }
        }

        return position;
    }

    /**
     * Linear search that returns the index of the first entry equal to value. It returns 0 when
     * nothing matches, including when value is null, because equals(null) is false.
     */
    private int getScrollPosition(String[] entriesValues, String value) {

        int length = entriesValues.length;

        for (int i = 0; i < length; i++) {
            String current = entriesValues[i];

            if (current.equals(value)) {
                return i;
            }
        }

        return 0;
    }

    /**
     * Each entry is parsed as an integer before comparing. A non-numeric entry makes
     * Integer.valueOf throw NumberFormatException, and a missing style falls back to index 0.
     */
    private int getStyleScrollPosition(String[] entriesValues, int style) {

        int length = entriesValues.length;

        for (int i = 0; i < length; i++) {
            String current = entriesValues[i];
            int currentStyle = Integer.valueOf(current);

            if (currentStyle == style) {
                return i;
            }
        }

        return 0;
    }

    // Build adapter data provider
    private SettingsItemData[] getDataProvider(Intent intent) {

        String key = intent.getStringExtra("mobi.cylerix.instaweather.watchface.INTENT_EXTRA_KEY");
        String[] entries = intent.getStringArrayExtra("mobi.cylerix.instaweather.watchface.INTENT_EXTRA_ENTRIES");
        String[] entriesValues = intent.getStringArrayExtra("mobi.cylerix.instaweather.watchface.INTENT_EXTRA_ENTRY_VALUES");
        int[] imageRes = intent.getIntArrayExtra("mobi.cylerix.instaweather.watchface.INTENT_EXTRA_IMAGE_RESOURCES");

        int length = entries.length;
        SettingsItemData[] dataProvider = new SettingsItemData[length];

        for (int i = 0; i < length; i++) {
            dataProvider[i] = new SettingsItemData(entries[i], imageRes[i], key, null, null, null, entriesValues[i]);
        }

        return dataProvider;
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();

        // Unregisters the touch listener added in onCreate so the list no longer calls back into a
        // destroyed activity.
        if (mListView != null) {
            mListView.removeOnItemTouchListener(this);
        }

        if (mAdapter != null) {
            mAdapter.destroy();
        }

        // return to Settings menu
        if (!mIsClicked) {
            // Reached when the activity ends without a tap, for example when the user dismisses
            // it. SettingsActivity is reopened with the same watch face name and flags, so the
            // user lands back in the menu.
            if (mCanReturnToMainMenu) {
                new Thread(new Runnable() {
                    public void run() {
                        Intent intent = new Intent(getApplicationContext(), SettingsActivity.class);
                        intent.putExtra("WatchfaceActivity.INTENT_EXTRA_WATCHFACE_NAME", mWatchFaceName);
                        intent.putExtra("mobi.cylerix.instaweather.watchface.INTENT_EXTRA_IS_FROM_STANDALONE", mIsFromStandalone);
                        intent.putExtra("mobi.cylerix.instaweather.watchface.INTENT_EXTRA_CAN_RETURN_TO_MAIN_MENU", mCanReturnToMainMenu);

                        startActivity(intent);
                    }
                }).start();
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {

        // Every intercepted event is fed to the detector, but false is returned so the
        // RecyclerView keeps handling scrolling. Taps are recognised only by the detector.
        mGestureDetector.onTouchEvent(motionEvent);
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {

    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean b) {

    }

    /**
     * onSingleTapConfirmed fires only once the detector has ruled out a double tap. The touched
     * child is mapped to its adapter position and handed to onItemClick.
     */
    private class SimpleGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapConfirmed(MotionEvent motionEvent) {

            View child = mListView.findChildViewUnder(motionEvent.getX(), motionEvent.getY());
            if (child != null) {
                int position = mListView.getChildAdapterPosition(child);

                onItemClick(position);
            }

            return super.onSingleTapConfirmed(motionEvent);
        }
    }

    private void onItemClick(int position) {

        SettingsItemData itemData = mAdapter.getItem(position);

        String key = itemData.getKey();
        String data = itemData.getData();

        // Set before branching, so the finish at the end, or a later destroy, does not reopen the
        // settings menu.
        mIsClicked = true;

        if (key != null && key.equals("setComplications")) {
            // For complications, the item's data is an index into mComplications. The chooser
            // intent uses that complication's watch face service class, id and supported types,
            // and the result comes back to onActivityResult. The early return skips finish so the
            // list waits for that result.
            int complicationId = Integer.parseInt(data);
            ComplicationItemData complication = mComplications[complicationId];
            startActivityForResult(
                ComplicationHelperActivity.createProviderChooserHelperIntent(
                    getApplicationContext(),
                    new ComponentName(getApplicationContext(), complication.getWatchFaceServiceClassName()),
                    complication.getComplicationId(),
                    complication.getSupportedTypes()),
                COMPLICATION_PROVIDER_CHOOSER_REQUEST_CODE);

            return;
        } 
        
        // The data is either one color or a "first,second" pair, mirroring the forms
        // getColorScrollPosition matches. The running face is notified by broadcast, then the
        // choice is stored.
        if (key != null && key.equals("updateBackgroundColor") && mWatchFaceName != null) {
            int[] colors;

            if (data.indexOf(",") == -1) {
                colors = new int[] {
                    Color.parseColor(data)
                };
            } else {
                String[] colorStrings = data.split(Pattern.quote(","));

                colors = new int[] {
                    Color.parseColor(colorStrings[0]),
                    Color.parseColor(colorStrings[1])
                };
            }
            
            // notify running face
            BroadcastManager.sendBroadcast(
                    new UpdateBackgroundColorEvent(mWatchFaceName, colors));
            
            // store chosen setting
            WearSettings.setBackgroundColor(mWatchFaceName, colors);

            // just standalone
            if (mIsFromStandalone) {
                // open launcher
                Intent launcherIntent = new Intent(getApplicationContext(), LauncherActivity.class);
                // Only when launched from the standalone app, the launcher is opened in a new task
                // after the change is applied.
                launcherIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(launcherIntent);
            }

        } else if (key != null && key.equals("updateStyle") && mWatchFaceName != null) {
            // The style value comes from the item's data. The face is notified and the style
            // stored under the mapped name that onCreate reads back for scrolling.
            int style = Integer.parseInt(data);
            
            String watchFaceName = SettingsActivity.getStyleWatchFaceName(mWatchFaceName);
            
            // notify running face
            BroadcastManager.sendBroadcast(
                    new UpdateStyleEvent(watchFaceName, style));

            // store chosen setting
            WearSettings.setStyle(watchFaceName, style);
            
            // just standalone
            if (mIsFromStandalone) {
                // open launcher
                Intent launcherIntent = new Intent(getApplicationContext(), LauncherActivity.class);
                launcherIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(launcherIntent);
            }

        } else if (key != null && key.equals("updateStyleUseImageResource") && mWatchFaceName != null) {
            // Handled the same way as updateStyle. In this file the two keys differ only in the
            // image scaling set in onCreate.
            int style = Integer.parseInt(data);

            String watchFaceName = SettingsActivity.getStyleWatchFaceName(mWatchFaceName);
            
            // notify running face
            BroadcastManager.sendBroadcast(
                    new UpdateStyleEvent(watchFaceName, style));

            // store chosen setting
            WearSettings.setStyle(watchFaceName, style);

            // just standalone
            if (mIsFromStandalone) {
                // open launcher
                Intent launcherIntent = new Intent(getApplicationContext(), LauncherActivity.class);
                launcherIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(launcherIntent);
            }

        } else if (key.equals("setChartDataType") && mWatchFaceName != null) {
            // notify running face
            BroadcastManager.sendBroadcast(
                new UpdateChartDataTypeEvent(mWatchFaceName, data));

            // store chosen setting
            WearSettings.setChartDataType(mWatchFaceName, data);

            // just standalone
            if (mIsFromStandalone) {
                // open launcher
                Intent launcherIntent = new Intent(getApplicationContext(), LauncherActivity.class);
                launcherIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(launcherIntent);
            }

        } else {
            // update Wearable
            String serializedData = key + "=" + data + "|mobi.cylerix.instaweather.watchface.INTENT_EXTRA_IS_FROM_STANDALONE=" + String.valueOf(
                    mIsFromStandalone);

            // Every other key goes through here. The service gets
            // "key=data|…IS_FROM_STANDALONE=flag", for example "setMapZoom=12|…=false", under an
            // action it dispatches on, and a local broadcast carries the same key and data.
            final Intent serviceIntent = new Intent(getApplicationContext(), WearWorkerIntentService.class);

            serviceIntent.setAction("intent_action_update_settings_from_wearable");
            serviceIntent.putExtra("mobi.cylerix.instaweather.watchface.INTENT_EXTRA_SERIALIZED_SETTINGS", serializedData);
            serviceIntent.putExtra("mobi.cylerix.instaweather.watchface.INTENT_EXTRA_IS_FROM_STANDALONE", mIsFromStandalone);
            startService(serviceIntent);

            // update local settings
            BroadcastManager.sendBroadcast(new UpdateSettingsFromWearableEvent(key, data));
        }

        // Every branch except the complication chooser closes the list right after applying the
        // choice.
        finish();
    }
}
