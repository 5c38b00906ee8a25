/*
 * Inflates a fixed thank-you layout and keeps two subscription flags, which newInstance passes
 * through the arguments and onCreate reads back into fields.
 */
package mobi.cylerix.instaweather.watchface.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import mobi.cylerix.instaweather.watchface.R;

public class PremiumThankYouFragment extends Fragment {
    public static final String ARG_MONTHLY_SUBSCRIPTION = "monthly";
    public static final String ARG_YEARLY_SUBSCRIPTION = "yearly";

    private boolean mHasMonthlySubscription;
    private boolean mHasYearlySubscription;

    public PremiumThankYouFragment() {
        // Required empty public constructor
    }

    /**
     * Stores the flags in the arguments bundle so they are restored when the framework recreates
     * the fragment through the empty constructor.
     */
    public static PremiumThankYouFragment newInstance(boolean hasMonthly, boolean hasYearly) {
        PremiumThankYouFragment fragment = new PremiumThankYouFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_MONTHLY_SUBSCRIPTION, hasMonthly);
        args.putBoolean(ARG_YEARLY_SUBSCRIPTION, hasYearly);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments both flags keep Java's default false, and a missing key also reads as
        // false.
        if (getArguments() != null) {
            mHasMonthlySubscription = getArguments().getBoolean(ARG_MONTHLY_SUBSCRIPTION);
            mHasYearlySubscription = getArguments().getBoolean(ARG_YEARLY_SUBSCRIPTION);
        }
    }

    /**
     * Inflates without attaching to container, because the fragment manager adds the returned view
     * itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_premium_thank_you, container, false);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

}
