// Stand-in for SliderPreference (net.jayschwa.android.preference, in the app's own variant with an enabled
// state and a disabled-click listener), which no registry serves: a dialog preference whose value is a float
// from 0 to 1 chosen with a SeekBar; OK stores it through the change listener, and while not enabled a click is
// reported to the disabled-click listener instead of opening the dialog.
package net.jayschwa.android.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import mobi.cylerix.instaweather.watchface.interfaces.OnPreferenceDisabledClickListener;

public class SliderPreference extends DialogPreference {
    private static final int SEEKBAR_RESOLUTION = 10000;

    public interface OnSeekBarChangeListener {
        void onProgressChanged(float value);
    }

    private float mValue;
    private int mSeekBarValue;
    private boolean mActive = true;
    private OnPreferenceDisabledClickListener mDisabledListener;
    private OnSeekBarChangeListener mSeekBarChangeListener;

    public SliderPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SliderPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public float getValue() {
        return mValue;
    }

    public void setValue(float value) {
        value = Math.max(0, Math.min(value, 1));
        if (value != mValue) {
            mValue = value;
            persistFloat(value);
            notifyChanged();
        }
    }

    public void setCustomEnabled(boolean enabled) {
        mActive = enabled;
    }

    public void setOnPreferenceDisabledClickListener(OnPreferenceDisabledClickListener listener) {
        mDisabledListener = listener;
    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        mSeekBarChangeListener = listener;
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        return a.getFloat(index, 0);
    }

    @Override
    protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        setValue(restoreValue ? getPersistedFloat(mValue) : (defaultValue != null ? (Float) defaultValue : 0f));
    }

    @Override
    protected void showDialog(Bundle state) {
        if (!mActive) {
            if (mDisabledListener != null) mDisabledListener.onPreferenceDisabledClick(this);
            return;
        }
        super.showDialog(state);
    }

    @Override
    protected View onCreateDialogView() {
        mSeekBarValue = (int) (mValue * SEEKBAR_RESOLUTION);
        SeekBar seekBar = new SeekBar(getContext());
        seekBar.setMax(SEEKBAR_RESOLUTION);
        seekBar.setProgress(mSeekBarValue);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    mSeekBarValue = progress;
                    if (mSeekBarChangeListener != null) {
                        mSeekBarChangeListener.onProgressChanged((float) progress / SEEKBAR_RESOLUTION);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        FrameLayout layout = new FrameLayout(getContext());
        int padding = (int) (24 * getContext().getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(seekBar);
        return layout;
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        float value = (float) mSeekBarValue / SEEKBAR_RESOLUTION;
        if (positiveResult && callChangeListener(value)) {
            setValue(value);
        }
        super.onDialogClosed(positiveResult);
    }
}
