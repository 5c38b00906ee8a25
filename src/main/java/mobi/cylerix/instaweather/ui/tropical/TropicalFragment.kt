/*
 * Shows one tropical storm's chart and a list of storms near a position. The storm, the count and
 * the coordinates arrive in the arguments written by newInstance. The passed storm is listed and
 * charted at once. A provider load on the IO dispatcher then fetches the nearby storms by
 * distance, and the adapter's list is replaced with the passed storm first and the others after
 * it.
 */
package mobi.cylerix.instaweather.ui.tropical

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import app.tropical.TropicalWeatherChartView
import androidx.core.os.BundleCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import java.util.Locale
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import mobi.cylerix.instaweather.watchface.R
import mobi.cylerix.instaweather.watchface.common.weatherprovider.WeatherRepository
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.ITropicalWeatherData
import mobi.cylerix.instaweather.watchface.common.weatherprovider.helpers.WeatherUnits

/**
 * The tropical storms seen from a place, nearest first, the chosen storm at the top with its track
 * chart; the list comes from the weather provider's tropical cyclones.
 */
class TropicalFragment : Fragment(R.layout.fragment_tropical) {

    private val adapter = StormAdapter()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val args = requireArguments()
        // BundleCompat reads the typed parcelable on every API level. The result is null when the
        // argument is absent, and then no chart is added and the list starts empty.
        val selected = BundleCompat.getParcelable(args, ARG_STORM, ITropicalWeatherData::class.java)
        val latitude = args.getDouble(ARG_LATITUDE)
        val longitude = args.getDouble(ARG_LONGITUDE)
        view.requireViewById<TropicalCountButton>(R.id.tropical_count).count = args.getInt(ARG_COUNT)
        val list = view.requireViewById<RecyclerView>(R.id.tropical_storms)
        list.layoutManager = LinearLayoutManager(requireContext())
        list.adapter = adapter
        // The passed storm is shown before the network load so the screen has content while the
        // load runs.
        adapter.storms = listOfNotNull(selected)
        selected?.let { view.requireViewById<FrameLayout>(R.id.tropical_chart).addView(trackChart(it)) }
        // The application context goes into the background load, which can outlive this fragment's
        // view.
        val context = requireContext().applicationContext
        // The coroutine is tied to the view lifecycle, so leaving the screen cancels the load and
        // the adapter is never updated for a destroyed view.
        viewLifecycleOwner.lifecycleScope.launch {
            val storms = withContext(Dispatchers.IO) {
                // A null model, provider or tropical part yields an empty list, which leaves only
                // the passed storm.
                WeatherRepository.loadWeatherModel(
                    context, WeatherRepository.AERIS_WEATHER_PROVIDER, latitude, longitude,
                    Locale.getDefault().language, false, 10000, "phone_tropical_endpoint",
                    WeatherRepository.ONLY_TROPICAL, false, 60
                )?.weatherProvider?.tropical?.sortedDataByDistance.orEmpty()
            }
            // Storms sharing the passed storm's name are dropped so it appears once, at the top.
            // With no passed storm the filter compares against null and drops only unnamed storms.
            adapter.storms = listOfNotNull(selected) + storms.filter { it.stormName != selected?.stormName }
        }
    }

    /**
     * The storm's wind over its track points, then its forecast points, as the watch's storm
     * details draw it (the one built copy of the track chart).
     */
    private fun trackChart(storm: ITropicalWeatherData) = TropicalWeatherChartView(requireContext()).apply {
        // The two sizes tell the chart where the track ends in the joined list. With 5 track and 3
        // forecast points, dataProvider holds 8 and the first 5 are track. A null list counts as
        // 0.
        forecastDataSize = storm.stormForecast?.size ?: 0
        trackDataSize = storm.stormTrack?.size ?: 0
        dataProvider = ArrayList(storm.stormTrack.orEmpty() + storm.stormForecast.orEmpty())
    }

    private class StormAdapter : RecyclerView.Adapter<StormAdapter.Holder>() {
        var storms: List<ITropicalWeatherData> = emptyList()
            set(value) {
                field = value
                notifyDataSetChanged()
            }

        class Holder(view: View) : RecyclerView.ViewHolder(view) {
            val name: TextView = view.findViewById<TextView>(R.id.storm_name)!!
            val details: TextView = view.findViewById<TextView>(R.id.storm_details)!!
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_tropical_storm, parent, false))

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val storm = storms[position]
            holder.name.text = storm.stormName
            // Wind is converted to km/h and rounded, and distance is metres divided by 1000 and
            // rounded, so 152400 m shows as 152.
            holder.details.text = holder.itemView.context.getString(
                R.string.tropical_storm_details, storm.stormCategory.orEmpty(),
                storm.getWindSpeed(WeatherUnits.WIND_UNIT_KPH).roundToInt(), (storm.distanceFromYouInMeters / 1000).roundToInt()
            )
        }

        override fun getItemCount() = storms.size
    }

    companion object {
        private const val ARG_STORM = "ITropicalWeatherData"
        private const val ARG_COUNT = "liveTropicalSize"
        private const val ARG_ARCHIVE = "isArchive"
        private const val ARG_LATITUDE = "latitude"
        private const val ARG_LONGITUDE = "longitude"

        @JvmStatic
        fun newInstance(
            parameters: ITropicalWeatherData,
            liveTropicalCount: Int,
            isArchive: Boolean,
            latitude: Double,
            longitude: Double
        ) = TropicalFragment().apply {
            // The keys are the companion's constants, the same ones onViewCreated reads back.
            arguments = Bundle().apply {
                putParcelable(ARG_STORM, parameters)
                putInt(ARG_COUNT, liveTropicalCount)
                putBoolean(ARG_ARCHIVE, isArchive)
                putDouble(ARG_LATITUDE, latitude)
                putDouble(ARG_LONGITUDE, longitude)
            }
        }
    }
}
