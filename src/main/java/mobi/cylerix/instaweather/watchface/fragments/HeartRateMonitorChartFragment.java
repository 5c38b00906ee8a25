/*
 * Shows a heart-rate history chart in a fragment. newInstance packs the serialized history bytes
 * and the display options into the arguments Bundle, and onCreate reads them back and rebuilds a
 * Parcel from the bytes. onCreateView picks a round or rectangular layout. onViewCreated hands the
 * options and the Parcel to the HeartRateChartView and registers the fragment as its listener, so
 * the chart's layout and redraw requests are applied to the fragment's root view. onDestroy
 * recycles the Parcel and destroys the chart view.
 */
package mobi.cylerix.instaweather.watchface.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Parcel;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import mobi.cylerix.instaweather.watchface.R;
import mobi.cylerix.instaweather.watchface.common.interfaces.IViewNeedToInvalidate;
import mobi.cylerix.instaweather.watchface.widget.fitness.HeartRateChartView;

public class HeartRateMonitorChartFragment extends Fragment implements IViewNeedToInvalidate {

    private boolean mIsRound = false;
    /**
     * Parcel rebuilt from the argument bytes and shared with the chart view as its data provider;
     * this fragment owns it and recycles it in onDestroy.
     */
    private Parcel mHeartMonitorHistoryParcel;
    private HeartRateChartView mHeartRateChartView;
    private int mHRmax;
    private int mChartType;
    private String mChartTitle;
    private boolean mIsTimeFormat24h;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment HeartRateMonitorChartFragment.
     */
    public static HeartRateMonitorChartFragment newInstance(
            byte[] bytes,
            boolean isRound,
            int HRmax,
            int chartType,
            String chartTitle,
            boolean isTimeFormat24h
    ) {
        HeartRateMonitorChartFragment fragment = new HeartRateMonitorChartFragment();
        Bundle args = new Bundle();
        // These keys must match the ones read back in onCreate; a mismatch silently yields
        // defaults (false, 0, null).
        args.putByteArray("bytes", bytes);
        args.putBoolean("isRound", isRound);
        args.putInt("HRmax", HRmax);
        args.putInt("chartType", chartType);
        args.putString("chartTitle", chartTitle);
        args.putBoolean("isTimeFormat24h", isTimeFormat24h);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mIsRound = getArguments().getBoolean("isRound");
            mHRmax = getArguments().getInt("HRmax");
            mChartType = getArguments().getInt("chartType");
            mChartTitle = getArguments().getString("chartTitle");
            mIsTimeFormat24h = getArguments().getBoolean("isTimeFormat24h");
            // The byte array must be present here, because its length is read directly to size the
            // unmarshall.
            byte[] bytes = getArguments().getByteArray("bytes");
            mHeartMonitorHistoryParcel = Parcel.obtain();
            // After unmarshall the read position sits at the end of the data, so rewinding to 0 is
            // needed or the chart view would read nothing.
            mHeartMonitorHistoryParcel.unmarshall(bytes, 0, bytes.length);
            mHeartMonitorHistoryParcel.setDataPosition(0);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mHeartMonitorHistoryParcel != null) {
            // Nulling after recycle keeps a second onDestroy pass from recycling the same pooled
            // Parcel twice.
            mHeartMonitorHistoryParcel.recycle();
            mHeartMonitorHistoryParcel = null;
        }
        if (mHeartRateChartView != null) {
            mHeartRateChartView.destroy();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        if (mIsRound) {
            view = inflater.inflate(R.layout.round_fragment_heart_rate_monitor_chart, container, false);
        } else {
            view = inflater.inflate(R.layout.rect_fragment_heart_rate_monitor_chart, container, false);
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mHeartRateChartView = (HeartRateChartView) view.findViewById(R.id.heart_rate_chart_view);
        mHeartRateChartView.setOnViewNeedToInvalidateListener(this);
        mHeartRateChartView.setIsTimeFormat24h( mIsTimeFormat24h );
        mHeartRateChartView.setChartTitle(mChartTitle);
        mHeartRateChartView.setChartType(mChartType);
        mHeartRateChartView.setHRMax(mHRmax);
        // The chart view receives this same Parcel instance, not a copy.
        mHeartRateChartView.setDataProvider(mHeartMonitorHistoryParcel);
    }

    /**
     * Data-invalidation requests from the chart are ignored; only layout and redraw requests are
     * acted on.
     */
    @Override
    public void onViewNeedToInvalidateData() {
    }

    @Override
    public void onViewNeedToLayout() {
        // getView() is non-null only between onCreateView and view destruction, so this callback
        // relies on the chart firing only while its view is attached.
        getView().requestLayout();
    }

    @Override
    public void onViewNeedToInvalidate() {
        getView().invalidate();
    }


}
