/*
 * A Wear screen for picking which fitness value the watch face shows: calories, distance, active
 * duration or steps. It loads the stored settings, and once the watch-shaped layout inflates it
 * styles four round buttons and highlights the current choice. Tapping a different choice restyles
 * the buttons, sends the new value to a worker service and as an in-process event, shows a toast
 * and closes. Tapping the current choice only closes the screen.
 */
package mobi.cylerix.instaweather.watchface.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.wearable.activity.WearableActivity;
import android.support.wearable.view.CircledImageView;
import android.support.wearable.view.WatchViewStub;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import mobi.cylerix.instaweather.watchface.R;
import mobi.cylerix.instaweather.watchface.common.manager.BroadcastManager;
import mobi.cylerix.instaweather.watchface.common.settings.SettingsVO;
import mobi.cylerix.instaweather.watchface.events.UpdateSettingsFromWearableEvent;
import mobi.cylerix.instaweather.watchface.services.WearWorkerIntentService;
import mobi.cylerix.instaweather.watchface.settings.WearSettings;

public class WearFitSettingsActivity extends WearableActivity {

    /**
     * Border widths passed to setCircleBorderWidth for unselected and selected buttons. The
     * selected border is twice as thick as the normal one.
     */
    private static final int NORMAL_CIRCLE_WIDTH = 2;
    private static final int SELECTED_CIRCLE_WIDTH = 4;
    private int mColorNormal = Color.WHITE;
    /**
     * Highlight colour for the image tint and border of the chosen button. It is read from the
     * colour resource in onCreate.
     */
    private int mColorSelected;
    /**
     * Snapshot of the settings, loaded once. It is not updated after a tap because every tap path
     * ends in finish().
     */
    private SettingsVO mSettings;
    /**
     * Last toast shown, kept so that a new toast can cancel it first.
     */
    private Toast mToast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        mColorSelected = getResources().getColor(R.color.color_ripple);
        mSettings = WearSettings.loadSettings();
        // Falls back to a default SettingsVO when nothing is stored, so mSettings is non-null for
        // the rest of the activity's life.
        if (mSettings == null) {

            mSettings = new SettingsVO();
        }

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_wear_fit_settings);
        final WatchViewStub stub = (WatchViewStub) findViewById(R.id.watch_view_stub);
        // The buttons exist only after the stub inflates its round or rectangular layout, so
        // styling, listeners and the initial highlight all run in this callback.
        stub.setOnLayoutInflatedListener(new WatchViewStub.OnLayoutInflatedListener() {
            @Override
            public void onLayoutInflated(WatchViewStub stub) {

                CircledImageView button = (CircledImageView) stub.findViewById(R.id.button_fit_calories);
                // Half the layout width, less the normal border and 2 more, so the border stays
                // inside the view. For example, a width of 80 gives 40 - 2 - 2 = 36. The same
                // radius is reused for all four buttons.
                final int radius = (button.getLayoutParams().width >> 1) - NORMAL_CIRCLE_WIDTH - 2;
                styleButton(button, R.drawable.ico_fit_calories, radius, NORMAL_CIRCLE_WIDTH);
                button.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {

                        onFitCalories();
                    }
                });

                button = (CircledImageView) stub.findViewById(R.id.button_fit_distance);
                styleButton(button, R.drawable.ico_fit_distance, radius, NORMAL_CIRCLE_WIDTH);
                button.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {

                        onFitDistance();
                    }
                });

                button = (CircledImageView) stub.findViewById(R.id.button_fit_duration);
                styleButton(button, R.drawable.ico_fit_time, radius, NORMAL_CIRCLE_WIDTH);
                button.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {

                        onFitDuration();
                    }
                });

                button = (CircledImageView) stub.findViewById(R.id.button_fit_steps);
                styleButton(button, R.drawable.ico_fit_steps, radius, NORMAL_CIRCLE_WIDTH);
                button.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {

                        onFitSteps();
                    }
                });

                if (mSettings != null) {

                    // A null stored type reaches the default branch of setSelectedFitType, which
                    // highlights duration.
                    setSelectedFitType(mSettings.getFitDataType());
                } else {

                    setSelectedFitType(null);
                }
            }
        });
    }

    /**
     * Applies the unselected look to a button. The pressed radius equals the normal radius, so the
     * circle keeps its size when touched.
     */
    private void styleButton(CircledImageView button, @DrawableRes int drawableId, int radius, int width) {

        button.setImageResource(drawableId);
        button.setImageTint(mColorNormal);
        button.setCircleBorderColor(mColorNormal);
        button.setCircleBorderWidth(width);
        button.setCircleRadius(radius);
        button.setCircleRadiusPressed(radius);
        button.setCircleHidden(false);
    }

    /**
     * Sends the change two ways: as a serialized string to WearWorkerIntentService, and as an
     * UpdateSettingsFromWearableEvent broadcast carrying the raw key and value.
     */
    private void setSetting(String key, String value) {

        // Format is "key=value|flag=false", e.g.
        // "setFitDataType=steps|mobi.cylerix.instaweather.watchface.INTENT_EXTRA_IS_FROM_STANDALONE=false".
        // The same flag is also sent as a separate boolean extra below.
        String serializedData = key + "=" + value + "|" + "mobi.cylerix.instaweather.watchface.INTENT_EXTRA_IS_FROM_STANDALONE" + "=" + String.valueOf(false);
        // An explicit intent to the worker service. The action string tells the service this is a
        // settings update coming from the wearable.
        Intent intent = new Intent(getApplicationContext(), WearWorkerIntentService.class);
        intent.setAction("intent_action_update_settings_from_wearable");
        intent.putExtra("mobi.cylerix.instaweather.watchface.INTENT_EXTRA_SERIALIZED_SETTINGS", serializedData);
        intent.putExtra("mobi.cylerix.instaweather.watchface.INTENT_EXTRA_IS_FROM_STANDALONE", false);
        startService(intent);

        // In-process listeners get the key and value straight away, without waiting for the
        // service.
        BroadcastManager.sendBroadcast(new UpdateSettingsFromWearableEvent(key, value));
    }

    /**
     * Leaves exactly one button highlighted for a known type. A null type highlights duration. A
     * non-null type that matches none of the four strings leaves every button as it was.
     */
    private void setSelectedFitType(String type) {

        if (type != null) {

            if (type.equals("activity_total_duration")) {

                setButtonSelected(getButtonFitDuration());
                setButtonNormal(getButtonFitCalories());
                setButtonNormal(getButtonFitDistance());
                setButtonNormal(getButtonFitSteps());
            } else if (type.equals("calories")) {

                setButtonNormal(getButtonFitDuration());
                setButtonSelected(getButtonFitCalories());
                setButtonNormal(getButtonFitDistance());
                setButtonNormal(getButtonFitSteps());
            } else if (type.equals("distance")) {

                setButtonNormal(getButtonFitDuration());
                setButtonNormal(getButtonFitCalories());
                setButtonSelected(getButtonFitDistance());
                setButtonNormal(getButtonFitSteps());
            } else if (type.equals("steps")) {

                setButtonNormal(getButtonFitDuration());
                setButtonNormal(getButtonFitCalories());
                setButtonNormal(getButtonFitDistance());
                setButtonSelected(getButtonFitSteps());
            }
        } else {

            setButtonSelected(getButtonFitDuration());
            setButtonNormal(getButtonFitCalories());
            setButtonNormal(getButtonFitDistance());
            setButtonNormal(getButtonFitSteps());
        }
    }

    /**
     * Null-tolerant, because the getters return null if the layout has not inflated yet.
     */
    private void setButtonSelected(CircledImageView button) {

        if (button != null) {

            button.setImageTint(mColorSelected);
            button.setCircleBorderColor(mColorSelected);
            button.setCircleBorderWidth(SELECTED_CIRCLE_WIDTH);
        }
    }

    /**
     * Restores the tint, border colour and width that styleButton first set.
     */
    private void setButtonNormal(CircledImageView button) {

        if (button != null) {

            button.setImageTint(mColorNormal);
            button.setCircleBorderColor(mColorNormal);
            button.setCircleBorderWidth(NORMAL_CIRCLE_WIDTH);
        }
    }

    /**
     * Each getter looks the view up again through the activity on every call instead of caching
     * it. It returns null before the stub inflates.
     */
    private CircledImageView getButtonFitDuration() {

        return (CircledImageView) findViewById(R.id.button_fit_duration);
    }

    private CircledImageView getButtonFitCalories() {

        return (CircledImageView) findViewById(R.id.button_fit_calories);
    }

    private CircledImageView getButtonFitDistance() {

        return (CircledImageView) findViewById(R.id.button_fit_distance);
    }

    private CircledImageView getButtonFitSteps() {

        return (CircledImageView) findViewById(R.id.button_fit_steps);
    }

    private void onFitSteps() {

        // Tapping the type that is already stored just closes the screen, so no redundant update
        // is sent. The same check is repeated in the three other tap handlers.
        if (mSettings != null && mSettings.getFitDataType() != null && mSettings.getFitDataType().equals("steps")) {

            finish();
        } else {

            // The highlight moves before finish(), so the new choice shows briefly while the
            // activity closes.
            setSelectedFitType("steps");
            setSetting("setFitDataType", "steps");
            showCenteredToast(getString(R.string.pref_fit_data_type_entry_value_steps));
            finish();
        }
    }

    private void onFitDuration() {

        // The stored string for the duration option is "activity_total_duration", which is also
        // the value sent in the update.
        if (mSettings != null && mSettings.getFitDataType() != null && mSettings.getFitDataType().equals("activity_total_duration")) {

            finish();
        } else {

            setSelectedFitType("activity_total_duration");
            setSetting("setFitDataType", "activity_total_duration");
            showCenteredToast(getString(R.string.pref_fit_data_type_entry_value_activity_total_duration));
            finish();
        }
    }

    private void onFitDistance() {

        if (mSettings != null && mSettings.getFitDataType() != null && mSettings.getFitDataType().equals("distance")) {

            finish();
        } else {

            setSelectedFitType("distance");
            setSetting("setFitDataType", "distance");
            showCenteredToast(getString(R.string.pref_fit_data_type_entry_value_distance));
            finish();
        }
    }

    private void onFitCalories() {

        if (mSettings != null && mSettings.getFitDataType() != null && mSettings.getFitDataType().equals("calories")) {

            finish();
        } else {

            setSelectedFitType("calories");
            setSetting("setFitDataType", "calories");
            showCenteredToast(getString(R.string.pref_fit_data_type_entry_value_calories));
            finish();
        }
    }

    /**
     * Cancels any earlier toast first, so quick taps never stack messages.
     */
    private void showCenteredToast(String text) {

        if (mToast != null) {

            mToast.cancel();
        }

        // The toast appears only when settings are missing or canUseTapCommandTooltip() allows it.
        // A null text shows nothing.
        if (mSettings == null || mSettings.canUseTapCommandTooltip()) {

            if (text != null) {

                mToast = Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT);
                // Centres the message only when the toast has a default view containing the
                // platform message TextView. If there is no view or no such TextView, the toast is
                // shown uncentred.
                TextView v = mToast.getView() == null ? null : (TextView) mToast.getView().findViewById(android.R.id.message);

                if (v != null) {

                    v.setGravity(Gravity.CENTER);
                }

                mToast.show();
            }
        }
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        // Drops the toast and settings references once the activity is destroyed.
        mToast = null;
        mSettings = null;
    }
}
