/*
 * Lets the user pick an age and sex, derives a maximum heart rate and five zone ranges from them
 * through HeartRateZones, and shows those ranges. Age and sex are kept in this activity's own
 * preferences so the widgets reopen on the last choice, and each recompute also pushes the maximum
 * to MobileSettings. Every change to the age picker or the sex buttons ends in
 * updateHeartRateZones, which reads the widgets' current state rather than the listener arguments.
 */
package mobi.cylerix.instaweather.watchface.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.CompoundButton;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.TextView;

import mobi.cylerix.instaweather.watchface.R;
import mobi.cylerix.instaweather.watchface.common.HeartRateZones;
import mobi.cylerix.instaweather.watchface.common.settings.MobileSettings;

public class HeartRateEditorActivity extends AppCompatActivity {
    /**
     * Stays -1 until updateHeartRateZones first runs, which the last step of onCreate always does.
     */
    private int maxHeartRate = -1;

    /**
     * The preferences file is named after this class, so these keys live in a file of their own.
     */
    private static SharedPreferences loadPreferences(Context context) {
        return context.getSharedPreferences(HeartRateEditorActivity.class.getName(), Context.MODE_PRIVATE);
    }

    private static SharedPreferences.Editor openPreferencesEditor(Context context) {
        return loadPreferences(context).edit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_heart_rate_editor);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        SharedPreferences preferences = loadPreferences(getApplicationContext());
        // Age 28 and male are used on first launch, before anything has been saved.
        int defaultAge = preferences.getInt("defaultAge", 28);
        String defaultSex = preferences.getString("defaultSex", "male");

        NumberPicker numberPickerAge = (NumberPicker) findViewById(R.id.number_picker_age);
        // Saved ages come only from this picker, so they stay within 8 to 80.
        numberPickerAge.setMinValue(8);
        numberPickerAge.setMaxValue(80);
        numberPickerAge.setValue(defaultAge);
        numberPickerAge.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int oldValue, int newValue) {
                // Skips recomputing and rewriting preferences when the picker reports no real
                // change.
                if (oldValue != newValue) {
                    updateHeartRateZones();
                }
            }
        });

        CompoundButton.OnCheckedChangeListener sexCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    // The other button is cleared first, so the zones are computed for the sex
                    // just chosen rather than the one still checked.
                    ((RadioButton) findViewById(compoundButton.getId() == R.id.sex_male ? R.id.sex_female : R.id.sex_male)).setChecked(false);
                    updateHeartRateZones();
                }
            }
        };

        RadioButton sexMaleRadioButton = (RadioButton) findViewById(R.id.sex_male);
        // The listener is attached before setChecked, so restoring the saved sex already fires an
        // update. If the saved value is neither string, both buttons stay unchecked and
        // isMaleSelected reports false, so the zones use female.
        sexMaleRadioButton.setOnCheckedChangeListener(sexCheckedChangeListener);
        if (defaultSex.equals("male")) {
            sexMaleRadioButton.setChecked(true);
        }
        RadioButton sexFemaleRadioButton = (RadioButton) findViewById(R.id.sex_female);
        sexFemaleRadioButton.setOnCheckedChangeListener(sexCheckedChangeListener);
        if (defaultSex.equals("female")) {
            sexFemaleRadioButton.setChecked(true);
        }

        // Covers the case where no radio listener fired; otherwise the zones are simply computed
        // twice.
        updateHeartRateZones();
    }

    private boolean isMaleSelected() {
        return ((RadioButton) findViewById(R.id.sex_male)).isChecked();
    }

    private int getSelectedAge() {
        return ((NumberPicker) findViewById(R.id.number_picker_age)).getValue();
    }

    private void updateHeartRateZones() {
        maxHeartRate = HeartRateZones.getMaxHeartRate(isMaleSelected(), getSelectedAge());
        SharedPreferences.Editor editor = openPreferencesEditor(getApplicationContext());
        editor.putInt("defaultAge", getSelectedAge());
        editor.putString("defaultSex", isMaleSelected() ? "male" : "female");
        // apply() writes asynchronously; each change overwrites the saved age and sex that
        // onCreate restores next time.
        editor.apply();
        MobileSettings.setHRmax(maxHeartRate);

        // Upper bounds of zones 1-4; zone 5 is everything above zone 4.
        int zone1Bpm = HeartRateZones.getZone1Limit(maxHeartRate);
        int zone2Bpm = HeartRateZones.getZone2Limit(maxHeartRate);
        int zone3Bpm = HeartRateZones.getZone3Limit(maxHeartRate);
        // Each range starts one above the previous upper bound: with limits of 120, 140, 160 and
        // 180, zones 2 to 4 read 121 - 140, 141 - 160 and 161 - 180 bpm.
        int zone4Bpm = HeartRateZones.getZone4Limit(maxHeartRate);
        ((TextView) findViewById(R.id.zone_1)).setText("< " + zone1Bpm + " bpm");
        ((TextView) findViewById(R.id.zone_2)).setText((zone1Bpm + 1) + " - " + zone2Bpm + " bpm");
        ((TextView) findViewById(R.id.zone_3)).setText((zone2Bpm + 1) + " - " + zone3Bpm + " bpm");
        ((TextView) findViewById(R.id.zone_4)).setText((zone3Bpm + 1) + " - " + zone4Bpm + " bpm");
        ((TextView) findViewById(R.id.zone_5)).setText("> " + (zone4Bpm + 1) + " bpm");
    }
}
