/*
 * Shows a single close icon; tapping it finishes the hosting activity. newInstance attaches an
 * empty arguments Bundle, and onCreate and onDestroy add nothing beyond the base Fragment
 * behavior.
 */
package mobi.cylerix.instaweather.watchface.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import mobi.cylerix.instaweather.watchface.R;

public class HeartRateMonitorSettingsQuitFragment extends Fragment {

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment HeartRateMonitorSettingsQuitFragment.
     */
    public static HeartRateMonitorSettingsQuitFragment newInstance() {
        HeartRateMonitorSettingsQuitFragment fragment = new HeartRateMonitorSettingsQuitFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        view = inflater.inflate(R.layout.fragment_heart_rate_monitor_settings_quit, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The icon image is set in code here, in addition to anything the layout declares.
        ImageView closeIcon = (ImageView) view.findViewById(R.id.dismiss_overlay);
        closeIcon.setImageResource(R.drawable.close_button);

        // The activity is captured when the view is created, and the click handler uses that
        // reference rather than calling getActivity() at click time.
        final Activity activity = getActivity();
        closeIcon.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // getActivity() returns null when the fragment is not attached, so the tap
                        // then does nothing.
                        if (activity != null) {
                            activity.finish();
                        }
                    }
                });
    }

}
