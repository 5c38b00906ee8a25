/*
 * Presents a heart-rate menu with four round buttons: continuous measuring for one hour,
 * continuous measuring for two hours, a single measurement now, and stop. onCreate loads the
 * stored settings, falling back to defaults, and reads the arguments. onViewCreated shows when the
 * last measurement was taken, styles and wires the buttons, and highlights the continuous mode
 * saved in settings. Each click handler updates the highlights, shows a centered toast only when
 * body-sensor permission is held, broadcasts the matching event through BroadcastManager, and then
 * finishes the hosting activity.
 */
package mobi.cylerix.instaweather.watchface.fragments;

import android.Manifest;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.v4.app.ActivityCompat;
import android.support.wearable.view.CircledImageView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import mobi.cylerix.instaweather.watchface.R;
import mobi.cylerix.instaweather.watchface.common.manager.BroadcastManager;
import mobi.cylerix.instaweather.watchface.common.settings.SettingsVO;
import mobi.cylerix.instaweather.watchface.events.HeartRateMeasureNowEvent;
import mobi.cylerix.instaweather.watchface.events.HeartRateStopMeasureEvent;
import mobi.cylerix.instaweather.watchface.events.UpdateHeartRateMeasureIntervalEvent;
import mobi.cylerix.instaweather.watchface.events.UpdateSettingsFromWearableEvent;
import mobi.cylerix.instaweather.watchface.services.WearWorkerIntentService;
import mobi.cylerix.instaweather.watchface.settings.WearSettings;

public class HeartRateMonitorSettingsFragment extends Fragment {

    /**
     * -1 marks an unknown last measurement; onViewCreated shows the timestamp only for values
     * above 0.
     */
    private long mLastMeasureTimestamp = -1L;

    private int mColorNormal = Color.WHITE;
    private int mColorSelected;

    private boolean mIsRound = false;
    private SettingsVO mSettings;
    private Toast mToast;

    private static final int NORMAL_CIRCLE_WIDTH = 2;
    private static final int SELECTED_CIRCLE_WIDTH = 4;
    /**
     * Negative codes compared against the stored heart-rate measure interval to decide which
     * continuous button starts highlighted, and sent in UpdateHeartRateMeasureIntervalEvent when
     * one is tapped.
     */
    private static final int HR_MEASURE_INTERVAL_FLAG_NOW_CONTINUOUS_1H = -1;
    private static final int HR_MEASURE_INTERVAL_FLAG_NOW_CONTINUOUS_2H = -2;
    private boolean mIsTimeFormat24h;


    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment HeartRateMonitorSettingsFragment.
     */
    public static HeartRateMonitorSettingsFragment newInstance(boolean isRound, long lastMeasureTimestamp, boolean isTimeFormat24h) {
		HeartRateMonitorSettingsFragment fragment = new HeartRateMonitorSettingsFragment();
		Bundle args = new Bundle();
		args.putBoolean("isRound", isRound);
		args.putLong("lastMeasureTimestamp", lastMeasureTimestamp);
		args.putBoolean("isTimeFormat24h", isTimeFormat24h);
		fragment.setArguments(args);
		return fragment;
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mColorSelected = getResources().getColor(R.color.color_ripple);

        // Falling back to a fresh SettingsVO lets onViewCreated read the interval without a null
        // check.
        mSettings = WearSettings.loadSettings();
        if (mSettings == null) {
            mSettings = new SettingsVO();
        }

        if (getArguments() != null) {
            mIsRound = getArguments().getBoolean("isRound");
            mIsTimeFormat24h = getArguments().getBoolean("isTimeFormat24h");
            // A missing key yields -1, the same "unknown" value as the field default.
            mLastMeasureTimestamp = getArguments().getLong("lastMeasureTimestamp", -1L);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mToast = null;
        mSettings = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        view = inflater.inflate(R.layout.fragment_heart_rate_monitor_settings, container, false);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TextView timestampText = (TextView) view.findViewById(R.id.timestamp);
        // The timestamp view becomes visible only when formatting succeeds; otherwise it keeps the
        // visibility set in the layout.
        if (mLastMeasureTimestamp > 0) {
            String formattedTimestamp = getFormattedTimestamp(mLastMeasureTimestamp);
            if (formattedTimestamp != null) {
                timestampText.setVisibility(View.VISIBLE);
                timestampText.setText(formattedTimestamp);
            }
        }

        CircledImageView button = (CircledImageView) view.findViewById(R.id.button_continuous_1h);
        int w = button.getLayoutParams().width;
        // Radius is half the declared layout width minus twice the normal border, so the circle
        // and its stroke fit inside the view: a width of 60 px gives 30 - 2 - 2 = 26. This relies
        // on the layout giving a fixed pixel width, and the same r is reused for all four buttons.
        int r = (w >> 1) - NORMAL_CIRCLE_WIDTH - NORMAL_CIRCLE_WIDTH;
        styleButton(button, R.drawable.hr_menu_1h, r, NORMAL_CIRCLE_WIDTH);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onContinuous1H();
            }
        });

        button = (CircledImageView) view.findViewById(R.id.button_continuous_2h);
        styleButton(button, R.drawable.hr_menu_2h, r, NORMAL_CIRCLE_WIDTH);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onContinuous2H();
            }
        });

        button = (CircledImageView) view.findViewById(R.id.button_single_measure);
        styleButton(button, R.drawable.hr_menu_single_measure, r, NORMAL_CIRCLE_WIDTH);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSingleMeasure();
            }
        });

        button = (CircledImageView) view.findViewById(R.id.button_stop_measure);
        styleButton(button, R.drawable.hr_menu_stop_measure, r, NORMAL_CIRCLE_WIDTH);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onButtonStopMeasure();
            }
        });

        // Only the two continuous modes can be preselected; any other stored value leaves every
        // button in the normal style.
        int continuousMeasureInterval = mSettings.getCustomHeartRateMeasureInterval();
        if (continuousMeasureInterval == HR_MEASURE_INTERVAL_FLAG_NOW_CONTINUOUS_1H) {
            setButtonSelected(getButtonContinuous1H());
        } else if (continuousMeasureInterval == HR_MEASURE_INTERVAL_FLAG_NOW_CONTINUOUS_2H) {
            setButtonSelected(getButtonContinuous2H());
        }

    }

    /**
     * Setting the pressed radius equal to the normal radius keeps the circle from changing size
     * when touched.
     */
    private void styleButton(CircledImageView button, @DrawableRes final int iconResId, final int radius, final int borderWidth) {
        button.setImageResource(iconResId);
        button.setImageTint(mColorNormal);
        button.setCircleBorderColor(mColorNormal);
        button.setCircleBorderWidth(borderWidth);
        button.setCircleRadius(radius);
        button.setCircleRadiusPressed(radius);
        button.setCircleHidden(false);
    }

    /**
     * Builds a "key=value|<standalone-flag>=false" string and sends it to WearWorkerIntentService
     * under the update-settings action, then broadcasts an UpdateSettingsFromWearableEvent
     * carrying the same key and value.
     */
    private void setSetting(String key, String value){
        String settingValue = key + "=" + value;

        settingValue += "|" +
                "mobi.cylerix.instaweather.watchface.INTENT_EXTRA_IS_FROM_STANDALONE" + "=" + String.valueOf(false);

        Context context = getActivity().getApplicationContext();
        Intent intent = new Intent(context, WearWorkerIntentService.class);
        intent.setAction("intent_action_update_settings_from_wearable");
        intent.putExtra("mobi.cylerix.instaweather.watchface.INTENT_EXTRA_SERIALIZED_SETTINGS", settingValue);
        intent.putExtra("mobi.cylerix.instaweather.watchface.INTENT_EXTRA_IS_FROM_STANDALONE", false);
        context.startService(intent);

        BroadcastManager.sendBroadcast(new UpdateSettingsFromWearableEvent(key, value));
    }

    /**
     * The null guard covers a lookup that finds no button with the given id.
     */
    private void setButtonSelected(CircledImageView v) {
        if (v != null) {
            v.setImageTint(mColorSelected);
            v.setCircleBorderColor(mColorSelected);
            v.setCircleBorderWidth(SELECTED_CIRCLE_WIDTH);
        }
    }

    private void setButtonNormal(CircledImageView v) {
        if (v != null) {
            v.setImageTint(mColorNormal);
            v.setCircleBorderColor(mColorNormal);
            v.setCircleBorderWidth(NORMAL_CIRCLE_WIDTH);
        }
    }

    /**
     * Each lookup searches the current view tree, so these helpers work only while getView() is
     * non-null.
     */
    private CircledImageView getButtonContinuous1H() {
        return (CircledImageView) getView().findViewById(R.id.button_continuous_1h);
    }

    private CircledImageView getButtonContinuous2H() {
        return (CircledImageView) getView().findViewById(R.id.button_continuous_2h);
    }

    private CircledImageView getButtonSingleMeasure() {
        return (CircledImageView) getView().findViewById(R.id.button_single_measure);
    }

    private CircledImageView getButtonStopMeasure() {
        return (CircledImageView) getView().findViewById(R.id.button_stop_measure);
    }

    private void onButtonStopMeasure() {
        setButtonSelected(getButtonStopMeasure());
        setButtonNormal(getButtonContinuous1H());
        setButtonNormal(getButtonContinuous2H());
        // The toast depends on the permission, but the stop event is broadcast and the activity
        // finished regardless.
        if (hasBodySensorsPermissionGranted()) {
            showCenteredToast(getString(R.string.pref_hr_measure_stop_measure));
        }
        BroadcastManager.sendBroadcast(new HeartRateStopMeasureEvent());
        getActivity().finish();
    }

    private void onContinuous1H() {
        setButtonSelected(getButtonContinuous1H());
        setButtonNormal(getButtonContinuous2H());
        if (hasBodySensorsPermissionGranted()) {
            showCenteredToast(getString(R.string.pref_hr_measure_continuous_1h));
        }
        BroadcastManager.sendBroadcast(new UpdateHeartRateMeasureIntervalEvent(HR_MEASURE_INTERVAL_FLAG_NOW_CONTINUOUS_1H));
        getActivity().finish();
    }

    private void onContinuous2H() {
        // Highlights the 2-hour button and clears the 1-hour one, mirroring onContinuous1H.
        setButtonNormal(getButtonContinuous1H());
        setButtonSelected(getButtonContinuous2H());
        if (hasBodySensorsPermissionGranted()) {
            showCenteredToast(getString(R.string.pref_hr_measure_continuous_2h));
        }
        BroadcastManager.sendBroadcast(new UpdateHeartRateMeasureIntervalEvent(HR_MEASURE_INTERVAL_FLAG_NOW_CONTINUOUS_2H));
        getActivity().finish();
    }

    private void onSingleMeasure() {
        // A single measurement also clears both continuous highlights.
        setButtonSelected(getButtonSingleMeasure());
        setButtonNormal(getButtonContinuous1H());
        setButtonNormal(getButtonContinuous2H());
        if (hasBodySensorsPermissionGranted()) {
            showCenteredToast(getString(R.string.pref_hr_measure_measure_now));
        }
        BroadcastManager.sendBroadcast(new HeartRateMeasureNowEvent());
        getActivity().finish();
    }

    private void showCenteredToast(String text) {
        // Cancelling the previous toast keeps rapid taps from queueing several messages.
        if (mToast != null) {
            mToast.cancel();
        }
        // A null mSettings, as after onDestroy, still lets the toast show; otherwise the
        // tap-command tooltip setting decides.
        if (mSettings == null || mSettings.canUseTapCommandTooltip()) {
            if (text != null) {
                mToast = Toast.makeText(getActivity().getApplicationContext(), text,
                        Toast.LENGTH_SHORT);
                // Looks up the standard message TextView to center its text; getView() can be
                // null, in which case centering is skipped and the toast shows as is.
                TextView toastMessage = (mToast.getView() == null ? null : mToast.getView() == null ? null : (TextView) mToast.getView().findViewById(android.R.id.message));
                if (toastMessage != null) {
                    toastMessage.setGravity(Gravity.CENTER);
                }
                mToast.show();
            }
        }
    }

    protected boolean hasBodySensorsPermissionGranted() {
        // Below API 23, permissions are granted at install time, so the check reports true without
        // asking.
        return (Build.VERSION.SDK_INT < 23 || ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.BODY_SENSORS) == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Returns "last measured" plus a line naming today, yesterday or "1 day" with the clock time,
     * or a generic "more than two days ago" text.
     */
    private String getFormattedTimestamp(long timestamp) {
        final Calendar currentCalendar = Calendar.getInstance();
        final int currentCalendar_hour24 = currentCalendar.get(Calendar.HOUR_OF_DAY); // 24 hour clock
        final  long now = currentCalendar.getTimeInMillis();

        // Stays null if formatting throws, and then the time part is left out of the result.
        String timeFormattedString = null;
        try {
            SimpleDateFormat sdf;
            if (mIsTimeFormat24h) {
                sdf = new SimpleDateFormat("HH:mm");
            } else {
                sdf = new SimpleDateFormat("h:mm a");
            }
            timeFormattedString = sdf.format(new Date(timestamp));
        } catch (Exception e){
            e.printStackTrace();
        }

        // Float division then an int cast truncates toward zero to whole days and hours: 30 h ago
        // gives 1 day and 30 hours.
        int daysLastMesured = (int)(((float)(now-timestamp))/(float) TimeUnit.DAYS.toMillis(1));
        int hoursLastMesured = (int)(((float)(now-timestamp))/(float) TimeUnit.HOURS.toMillis(1));
        if (daysLastMesured == 0) {
            // Measured less than 24h ago
            if ((currentCalendar_hour24 - hoursLastMesured) < 0) {
                // but before midnight, so on the previous day
                return getResources().getString(R.string.last_measured) +
                        "\n" + getResources().getQuantityString(R.plurals.hr_measure_days_timestamp, 1, 1) +
                        ( timeFormattedString == null ? "" : (" " + timeFormattedString ));
            } else {
                return getResources().getString(R.string.last_measured) +
                        "\n" + getResources().getString(R.string.today) +
                        ( timeFormattedString == null ? "" : (" " + timeFormattedString ));
            }
        }
        // Exactly one elapsed day is shown with the plural resource for 1 and the clock time; two
        // or more days drop the time.
        if (daysLastMesured == 1) {
            // Measured between 24h and 48h ago
            return getResources().getString(R.string.last_measured) +
                    "\n" + getResources().getQuantityString(R.plurals.hr_measure_days_timestamp, daysLastMesured, daysLastMesured) +
                    ( timeFormattedString == null ? "" : (" " + timeFormattedString ));
        } else {
            // measured long long time ago
            return getResources().getString(R.string.last_measured) + "\n" + getResources().getString(R.string.more_then_two_days_ago);
        }

    }
}
