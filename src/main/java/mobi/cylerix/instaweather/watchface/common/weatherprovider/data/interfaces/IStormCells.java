/*
 * Holds the storm cells of one result as a list.
 */
package mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces;

import java.util.ArrayList;

public  interface  IStormCells {
    ArrayList<IStormCellData> getData();
}
