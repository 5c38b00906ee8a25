package mobi.cylerix.instaweather.watchface.common.weatherprovider.data.met

import org.json.JSONArray

/**
 * Entries without next_1_hours are dropped, so data can be shorter than the array or empty. A
 * malformed entry throws out of this constructor.
 */
class METHourly(json: JSONArray) {

    /* initializing variables */
    val data = arrayListOf<METHourlyData>()

    /* converting weather data from the JSON array to the ArrayList */
    init {
        /* iterating through the array elements */
        for (i in 0 until json.length()) {
            /* getting JSON data */
            val item = json.getJSONObject(i)

            /* creating object from the JSON data */
            val itemObj = METHourlyData(item)

            /* if the object next1Hours exists, add current object to the array */
            if (itemObj.hasNext1Hours) this.data.add(itemObj)
        }
    }
}
