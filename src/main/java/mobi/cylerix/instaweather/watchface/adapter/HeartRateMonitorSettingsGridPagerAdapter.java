/*
 * Builds the fragment grid of a heart rate monitor settings pager from a marshalled Parcel of
 * measurement records. On construction the bytes are parsed once, only to count the records and to
 * read a flag from the first one. That count and the flag decide the grid's shape. Row 0 shows the
 * settings fragment and then one, or three when the measurement is continuous, chart fragments.
 * Row 1, and any column past the charts, show one quit fragment that is created on first use and
 * then reused. release drops the bytes, the resources and that fragment.
 */
package mobi.cylerix.instaweather.watchface.adapter;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.res.Resources;
import android.os.Parcel;
import android.support.wearable.view.FragmentGridPagerAdapter;

import mobi.cylerix.instaweather.watchface.R;
import mobi.cylerix.instaweather.watchface.fragments.HeartRateMonitorChartFragment;
import mobi.cylerix.instaweather.watchface.fragments.HeartRateMonitorSettingsFragment;
import mobi.cylerix.instaweather.watchface.fragments.HeartRateMonitorSettingsQuitFragment;

public class HeartRateMonitorSettingsGridPagerAdapter extends FragmentGridPagerAdapter {
	/**
	 * Marshalled Parcel data; each record is read as an int, a long, an int and an int, in that
	 * order.
	 */
	private byte[] mBytes;
	private boolean mIsRound;
	private int mScreenWidth;
	private long mLastMeasureTimestamp;
	private int mHRmax;
	private Resources mResources;
	private boolean mIsTimeFormat24h = false;

	private HeartRateMonitorSettingsQuitFragment mHeartRateMonitorSettingsQuitFragment;

	private boolean mIsContinuousHRMeasure;
	private int mTotalDataLength;

	public HeartRateMonitorSettingsGridPagerAdapter(FragmentManager fm, Resources resources, byte[] bytes, boolean isRound, int screenWidth, long lastMeasureTimestamp, int HRmax, boolean isTimeFormat24h) {
		super(fm);

		mBytes = bytes;
		mIsRound = isRound;
		mScreenWidth = screenWidth;
		mLastMeasureTimestamp = lastMeasureTimestamp;
		mHRmax = HRmax;
		mResources = resources;
		mIsTimeFormat24h = isTimeFormat24h;

		initialize();
	}

	private void initialize() {
		mTotalDataLength = 0;

		if (mBytes != null) {
			Parcel parcel = Parcel.obtain();
			// The bytes are loaded into a pooled Parcel, and reading is rewound to position 0
			// before the records are walked.
			parcel.unmarshall(mBytes, 0, mBytes.length);
			parcel.setDataPosition(0);
			int value;

			// Each pass consumes one full record and counts it, until no data is left.
			while (parcel.dataAvail() > 0) {
				value = parcel.readInt();
				// the first record's leading int tells whether the measurement was continuous
				if (parcel.dataPosition() == 4) {
					// Position 4 is reached only right after the first record's leading int, so
					// later records never change the flag. Only -1 or -2 mark the measurement as
					// continuous.
					mIsContinuousHRMeasure = (value == -1 || value == -2);
				}

				parcel.readLong();
				parcel.readInt();
				parcel.readInt();

				mTotalDataLength++;
			}

			// A single record is never treated as continuous, so it gets only the settings column
			// and one chart column.
			if (mTotalDataLength == 1) {
				mIsContinuousHRMeasure = false;
			}

			// Returns the Parcel to the pool; the counts are already stored in fields.
			parcel.recycle();
		}
	}

	@Override
	public Fragment getFragment(int row, int column) {
		Fragment fragment;

		// In row 0, columns 1 to 3 pass chart types 1, 2 and 3, each with its matching title
		// string.
		switch (row) {
			case 0:
				switch (column) {
					case 0:
						fragment = HeartRateMonitorSettingsFragment.newInstance(mIsRound, mLastMeasureTimestamp, mIsTimeFormat24h);
						break;

					case 1:
						fragment = HeartRateMonitorChartFragment.newInstance(mBytes, mIsRound, mHRmax, 1,
								mResources.getString(R.string.chart_type_min_max_mean_title), mIsTimeFormat24h);
						break;

					case 2:
						fragment = HeartRateMonitorChartFragment.newInstance(mBytes, mIsRound, mHRmax, 2,
								mResources.getString(R.string.chart_type_zone_percent_title), mIsTimeFormat24h);
						break;

					case 3:
						fragment = HeartRateMonitorChartFragment.newInstance(mBytes, mIsRound, mHRmax, 3,
								mResources.getString(R.string.chart_type_zone_summary_title), mIsTimeFormat24h);
						break;

					// Columns beyond 3 fall back to the shared quit fragment.
					default:
						if (mHeartRateMonitorSettingsQuitFragment == null) {
							mHeartRateMonitorSettingsQuitFragment = HeartRateMonitorSettingsQuitFragment.newInstance();
						}
						fragment = mHeartRateMonitorSettingsQuitFragment;
						break;
				}
				break;

			case 1:
			// Row 1 and any higher row return the same cached quit fragment instance.
			default:
				if (mHeartRateMonitorSettingsQuitFragment == null) {
					mHeartRateMonitorSettingsQuitFragment = HeartRateMonitorSettingsQuitFragment.newInstance();
				}
				fragment = mHeartRateMonitorSettingsQuitFragment;
				break;
		}

		return fragment;
	}

	@Override
	public int getRowCount() {
		// Without records, the grid has one row with one column: the settings fragment at row 0,
		// column 0.
		return (mTotalDataLength > 0) ? 2 : 1;
	}

	@Override
	public int getColumnCount(int row) {
		if (mTotalDataLength > 0 && row == 0) {
			// Continuous data shows settings plus three charts; otherwise settings plus the
			// min/max/mean chart. Row 1 always has one column, the quit fragment.
			return (mIsContinuousHRMeasure) ? 4 : 2;
		}
		else {
			return 1;
		}
	}

	/**
	 * Chart columns need mResources and mBytes, so this belongs after the pager has stopped
	 * requesting fragments.
	 */
	public void release() {
		mResources = null;
		mBytes = null;
		mHeartRateMonitorSettingsQuitFragment = null;
	}
}
