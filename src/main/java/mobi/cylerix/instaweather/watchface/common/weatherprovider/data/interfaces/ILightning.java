/*
 * A lightning result holding two lists: individual strike records and threat areas.
 */
package mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces;

import android.os.Parcelable;

import java.util.ArrayList;

public interface ILightning extends Parcelable {
    ArrayList<ILightningData> getLightningData();
    ArrayList<ILightningThreatsData> getLightningThreatsData();
}
