/*
 * Shows a scrollable, circular list of configuration entries for a complication provider and turns
 * a tap into either a sub-menu or an action hook. onCreate reads the complication id and provider
 * component from the launching intent, then calls initialize, which is empty here.
 * createProviderSettingsView looks up the recycler view by id, so it only works after
 * setContentView has run. Taps reach a gesture detector through onInterceptTouchEvent and are
 * resolved to an adapter position for onItemClick. onItemClick asks getSubMenuDataProvider for a
 * list: a non-null list replaces the adapter's data, and null sends the entry's id to
 * onItemAction.
 */
package mobi.cylerix.instaweather.watchface.services.complications.provider;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.widget.RecyclerView;
import android.support.wearable.view.DefaultOffsettingHelper;
import android.support.wearable.view.WearableRecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;

import mobi.cylerix.instaweather.watchface.R;

public class ComplicationProviderConfigActivity extends PermissionActivity implements RecyclerView.OnItemTouchListener {

    protected WearableRecyclerView mWearableRecyclerView;
    protected ComplicationProviderConfigAdapter mAdapter;
    protected GestureDetectorCompat mGestureDetector;
    protected int mComplicationId;
    protected ComponentName mComplicationProviderComponent;

    /**
     * Detaches the adapter before recycling it, so the recycler view no longer reads from a list
     * that recycle clears and drops.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(mWearableRecyclerView != null) {
            mWearableRecyclerView.setAdapter(null);
        }
        if(mAdapter != null) {
            mAdapter.recycle();
            mAdapter = null;
        }
    }

    @Override
    protected FrameLayout getViews() {
        return (FrameLayout)findViewById(R.id.frame_layout);
    }

    protected void createProviderSettingsView() {
        // The detector must exist before addOnItemTouchListener below, because
        // onInterceptTouchEvent calls it without a null check.
        mGestureDetector = new GestureDetectorCompat(getApplicationContext(), new SimpleGestureListener());
        mAdapter = new ComplicationProviderConfigAdapter();
        // The base implementation returns null, so the list starts empty unless a subclass
        // supplies items; getItemCount treats null as zero.
        mAdapter.setDataProvider(getMainMenuDataProvider());

        mWearableRecyclerView = (WearableRecyclerView)findViewById(R.id.wearable_recycler_view);
        mWearableRecyclerView.setCircularScrollingGestureEnabled(true);
        mWearableRecyclerView.setOffsettingHelper(new DefaultOffsettingHelper());
        mWearableRecyclerView.setCenterEdgeItems(true);
        mWearableRecyclerView.setAdapter(mAdapter);
        mWearableRecyclerView.addOnItemTouchListener(this);
    }

    protected ArrayList<ComplicationProviderConfigData> getMainMenuDataProvider() {
        return null;
    }

    /**
     * Returning null for an id makes onItemClick treat that entry as a leaf and call onItemAction
     * instead of opening a sub-menu.
     */
    protected ArrayList<ComplicationProviderConfigData> getSubMenuDataProvider(String id) {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().getDecorView().setBackgroundColor(Color.argb(255, 66, 66, 66));

        setContentView(R.layout.activity_weather_complication_provider_config);

        Intent intent = getIntent();
        if (intent != null) {
            // hasExtra guards each read, so a missing complication id leaves the field at 0 rather
            // than the -1 fallback.
            if(intent.hasExtra("android.support.wearable.complications.EXTRA_CONFIG_COMPLICATION_ID")) {
                mComplicationId = intent.getIntExtra(
                        "android.support.wearable.complications.EXTRA_CONFIG_COMPLICATION_ID", -1);
            }
            if(intent.hasExtra("android.support.wearable.complications.EXTRA_CONFIG_PROVIDER_COMPONENT")) {
                mComplicationProviderComponent = intent.getParcelableExtra(
                        "android.support.wearable.complications.EXTRA_CONFIG_PROVIDER_COMPONENT");
            }
        }

        // Runs after the layout and intent extras are in place, so overrides can call
        // createProviderSettingsView and read both fields.
        initialize();
    }

    protected void initialize() {
        // Override
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        // Returning false lets the detector only observe the touch stream, so scrolling and
        // flinging still reach the recycler view.
        mGestureDetector.onTouchEvent(e);
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        // Override
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        // Override
    }

    private class SimpleGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // A confirmed single tap is matched to the child under the touch point; taps that land
            // between items find no child and are ignored.
            View tappedChild = mWearableRecyclerView.findChildViewUnder(e.getX(), e.getY());
            if(tappedChild != null) {
                onItemClick(mWearableRecyclerView.getChildAdapterPosition(tappedChild));
            }
            return (super.onSingleTapConfirmed(e));
        }
    }

    /**
     * The position indexes the adapter's current list, so after a sub-menu swap the same position
     * reads the sub-menu's entry.
     */
    protected void onItemClick(int position) {
        String id = mAdapter.getId(position);
        ArrayList<ComplicationProviderConfigData> subMenu = getSubMenuDataProvider(id);
        if(subMenu != null) {
            // The sub-menu replaces the current list; no earlier list is kept here to return to.
            mAdapter.setDataProvider(subMenu);
        } else {
            onItemAction(id);
        }
    }

    protected void onItemAction(String id) {
        // Override
    }
}
