/*
 * Lists weather stations from one LocationVO as a single RecyclerView list, with airport stations
 * in the first mAirportSize rows and personal stations after them. setDataProvider caches both
 * counts and the metric setting. Binding, getItemCount, getStationId and getPosition all map
 * between a row and an entry through those cached counts. Each row shows an optional distance
 * prefix before the station id, coloured with the accent colour when the id matches the one given
 * to setSelectedPWS.
 */
package mobi.cylerix.instaweather.watchface.adapter;

import android.content.Context;
import android.graphics.Color;
import android.location.Location;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import mobi.cylerix.instaweather.watchface.R;
import mobi.cylerix.instaweather.watchface.common.data.wunderground.LocationVO;
import mobi.cylerix.instaweather.watchface.common.data.wunderground.NWS_AirportVO;
import mobi.cylerix.instaweather.watchface.common.data.wunderground.NWS_PersonalWeatherStationVO;
import mobi.cylerix.instaweather.watchface.common.settings.MobileSettings;
import mobi.cylerix.instaweather.watchface.widget.WeatherStationRecyclerViewItem;

public class WeatherStationAdapter extends RecyclerView.Adapter {
    private LocationVO  mDataProvider;
    /**
     * One-slot result buffer for Location.distanceBetween, reused on every airport bind instead of
     * being allocated per row.
     */
    private float[]     mResults;
    private boolean     mIsUnitMetric;
    /**
     * Cached list sizes from the last setDataProvider; a change to those lists is not seen until
     * setDataProvider runs again.
     */
    private int         mAirportSize;
    private int         mPWSSize;
    private String      mSelectedPWS;
    private final int   mSelectedColor;
    private boolean     mCanShowDistanceToPWS;

    public
    WeatherStationAdapter(Context context) {
        super();

        mCanShowDistanceToPWS = true;
        mResults = new float[]{
            0.0f
        };
        mSelectedColor = context.getResources().getColor(R.color.colorAccent);
    }

    public
    void setDataProvider(LocationVO data) {
        // The distance unit is read once here, so a settings change shows only after the next
        // setDataProvider.
        mIsUnitMetric = MobileSettings.isDistanceUnitsMetric();
        mAirportSize = 0;
        mPWSSize = 0;
        mDataProvider = data;
        if (mDataProvider != null) {
            if (mDataProvider.hasAirport()) {
                mAirportSize = mDataProvider.getAirport().size();
            }
            if (mDataProvider.hasPWS()) {
                mPWSSize = mDataProvider.getPWS().size();
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public
    RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.
                from(parent.getContext()).
                inflate(R.layout.weather_station_recycler_view_item, parent, false);

        return new WeatherStationRecyclerViewItem(v);
    }

    @Override
    public
    void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        WeatherStationRecyclerViewItem item = (WeatherStationRecyclerViewItem)holder;
        
        String pws = null;
        String description = null;
        String distanceText = null;
        // Airports come first, followed by personal weather stations
        if(position >= 0 && position <= (mAirportSize - 1)) {
            try {
                NWS_AirportVO vo = mDataProvider.getAirport().get(position);
                pws = vo.getICAO();
                description = vo.getDescription();
                // Airport distance is computed here from the location's coordinates to the
                // airport's; personal stations supply their own distance instead.
                Location.distanceBetween(mDataProvider.getLatitude(), mDataProvider.getLongitude(), vo.getLatitude(), vo.getLongitude(), mResults);
                float distance = mResults[0];
                // distanceBetween gives metres. For example, 12,500 m shows as 12 KM, or 12,500 ×
                // 0.0006213712 ≈ 7.77, truncated to 7 MI.
                distanceText = (mIsUnitMetric) ? ((int)(distance / 1000.0f) + " KM") : ((int)(distance * 0.0006213712f) + " MI");
            }
            catch (Exception e) {
                e.printStackTrace();
                // A failure drops only the distance; any id and description already read are still
                // shown.
                distanceText = null;
            }
            item.getImage().setImageResource(R.drawable.ic_action_airplanemode_active);
        }
        else {
            try {
                // Rows past the airports index the personal list by position minus mAirportSize;
                // with 3 airports, row 5 reads personal station 2.
                NWS_PersonalWeatherStationVO vo = mDataProvider.getPWS().get(position - mAirportSize);
                pws = vo.getId();
                description = vo.getDescription();
                distanceText = vo.getDistance(mIsUnitMetric) + ((mIsUnitMetric) ? " KM" : " MI");
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            item.getImage().setImageResource(R.drawable.ic_weather_station);
        }

        boolean isSelected = false;
        if(mSelectedPWS != null && pws != null) {
            isSelected = mSelectedPWS.equals(pws);
        }

        TextView tv = item.getPWS();
        // The distance is prefixed only when allowed and both parts are known, giving "12 KM - "
        // followed by the id. Otherwise the row shows just the id, or empty text so a reused row
        // shows nothing stale.
        if(mCanShowDistanceToPWS && pws != null && distanceText != null){
            tv.setText(distanceText + " - " + pws);
        }
        else if(pws != null){
            tv.setText(pws);
        }
        else{
            tv.setText("");
        }
        // Colour is set on every bind so a recycled row loses the highlight from its previous
        // station.
        tv.setTextColor((isSelected) ? mSelectedColor : Color.BLACK);

        tv = item.getDescription();
        if(description != null){
            tv.setText(description);
        }
        else{
            tv.setText("");
        }
    }

    @Override
    public
    int getItemCount() {
        return mAirportSize + mPWSSize;
    }

    public
    void destroy(){
        // Only the data reference is cleared; the cached counts stay, so getItemCount reports the
        // old total until setDataProvider runs again.
        mDataProvider = null;
    }

    public
    String getStationId(int position){
        String pws = null;
        if(mDataProvider != null) {
            // Uses the same row split as binding; returns null when no data is set or the matching
            // list is absent.
            if(position >= 0 && position <= (mAirportSize - 1)) {
                if (mDataProvider.hasAirport()) {
                    pws = mDataProvider.getAirport().get(position).getICAO();
                }
            }
            else {
                if (mDataProvider.hasPWS()) {
                    pws = mDataProvider.getPWS().get(position - mAirportSize).getId();
                }
            }
        }
        return pws;
    }

    /**
     * Searches airports first, then personal stations, and returns the row index in the combined
     * list; with 3 airports, the second personal station is row 4. Returns 0 when nothing matches,
     * which is also the first row's position.
     */
    public
    int getPosition(String pws){
        if(pws != null && mDataProvider != null) {
            if (mDataProvider.hasAirport()) {
                ArrayList<NWS_AirportVO> list = mDataProvider.getAirport();
                int len = list.size();
                NWS_AirportVO vo;
                for (int i = 0; i < len; i++) {
                    vo = list.get(i);
                    if (vo != null) {
                        if (vo.getICAO().equals(pws)) {
                            return i;
                        }
                    }
                }
            }
            if(mDataProvider.hasPWS()) {
                ArrayList<NWS_PersonalWeatherStationVO> list = mDataProvider.getPWS();
                int len = list.size();
                NWS_PersonalWeatherStationVO vo;
                for (int i = 0; i < len; i++) {
                    vo = list.get(i);
                    if (vo != null) {
                        if (vo.getId().equals(pws)) {
                            return mAirportSize + i;
                        }
                    }
                }
            }
        }
        return 0;
    }

    public
    void setSelectedPWS(String pws){
        mSelectedPWS = pws;
    }

    public void setCanShowDistanceToPWS(boolean canShowDistanceToPWS) {
        mCanShowDistanceToPWS = canShowDistanceToPWS;
    }
}
