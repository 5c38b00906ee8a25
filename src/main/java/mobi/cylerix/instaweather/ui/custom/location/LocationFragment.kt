/*
 * Lets the user search places, turn a chosen result into a custom location, and manage the saved
 * locations. Two instances of the generic Rows adapter drive the two lists. Tapping a search
 * result fetches its details and stores a location. Tapping a saved row returns its coordinates to
 * the calling activity, and its buttons delete it or open its notification settings. Network and
 * database work runs inside busy, and the results go into the view model's LiveData, whose
 * observers push them into the adapters.
 */
package mobi.cylerix.instaweather.ui.custom.location

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.commit
import androidx.fragment.app.viewModels
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import locationpicker.LocationMapIntent
import mobi.cylerix.instaweather.room.AppDatabase
import mobi.cylerix.instaweather.watchface.R
import mobi.cylerix.instaweather.watchface.commands.GetPlaceAutoCompleteCommand
import mobi.cylerix.instaweather.watchface.commands.GetPlaceAutoCompleteDetailsCommand
import notificationsettings.NotificationSettingsFragment
import mobi.cylerix.instaweather.watchface.common.data.google.PlacePredictionsVO
import repository.LocationRepository

/**
 * The custom locations: a place search whose results are added to the list, the list itself, from
 * which a location is picked (handed back to the caller), removed, or its notifications set.
 */
class LocationFragment : Fragment(R.layout.fragment_location) {

    /**
     * Set in onViewCreated, and the view model factory reads it, so the view model must not be
     * touched before that assignment.
     */
    private lateinit var repository: LocationRepository
    private val viewModel: LocationViewModel by viewModels {
        viewModelFactory {
            initializer { LocationViewModel(requireActivity().application, createSavedStateHandle(), repository) }
        }
    }

    /** Back waits while a search or an addition is under way. */
    var isBackBlocked = false
        private set

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        repository = LocationRepository(AppDatabase.getInstance(requireContext()))
        // Prediction rows leave remove and settings null, so their buttons stay hidden; only the
        // saved list gets them below.
        val predictions = Rows<PlacePredictionsVO>({ it.name }, { it.details }) { add(it) }
        val locations = Rows<entity.LocationEntity>({ it.name }, { it.details }) { pick(it) }
        locations.remove = { remove(it.id) }
        locations.settings = { openNotificationSettings(it) }
        view.requireViewById<RecyclerView>(R.id.location_predictions).setUp(predictions)
        view.requireViewById<RecyclerView>(R.id.location_list).setUp(locations)
        // The observers are bound to the view lifecycle, so a view rebuilt after the settings
        // screen re-attaches to the same LiveData and shows its current list at once.
        viewModel.predictions.observe(viewLifecycleOwner) { predictions.items = it }
        viewModel.locations.observe(viewLifecycleOwner) { locations.items = it }
        // Back from a place's notification settings the list is read again, with what they saved.
        if (viewModel.locations.value != null) viewLifecycleOwner.lifecycleScope.launch { reload() }
        val search = view.requireViewById<EditText>(R.id.location_search)
        view.requireViewById<Button>(R.id.location_search_button).setOnClickListener {
            val input = search.text.toString().trim()
            if (input.isNotEmpty()) search(input)
        }
    }

    private fun RecyclerView.setUp(rows: Rows<*>) {
        layoutManager = LinearLayoutManager(context)
        adapter = rows
    }

    /**
     * Any failure of the command, or a null response, becomes an empty list, which clears the
     * shown predictions instead of keeping stale ones.
     */
    private fun search(input: String) = busy {
        viewModel.predictions.value = withContext(Dispatchers.IO) {
            runCatching { GetPlaceAutoCompleteCommand(input).execute() }.getOrNull()?.predictions.orEmpty()
        }
    }

    private fun add(prediction: PlacePredictionsVO) = busy {
        val details = withContext(Dispatchers.IO) {
            // A failed details lookup returns early and adds nothing, leaving the predictions on
            // screen so another one can be tried.
            runCatching { GetPlaceAutoCompleteDetailsCommand(prediction.placeId).execute() }.getOrNull()
        } ?: return@busy
        viewModel.customLocation.value = viewModel.createLocation(details, prediction)
        // Predictions are cleared only after a successful add, then the saved list is read again
        // so it shows the table's current rows.
        viewModel.predictions.value = emptyList()
        reload()
    }

    private fun remove(id: String) = busy {
        // The list is read again after the delete instead of being edited in memory, so what is
        // shown is the table's rows after the removal.
        repository.deleteLocation(id)
        reload()
    }

    private suspend fun reload() {
        // The DAO query runs on the IO dispatcher, and the assignment happens back on the main
        // thread, as setting LiveData.value requires.
        viewModel.locations.value = withContext(Dispatchers.IO) { repository.database.getLocationDao().getLocations() }
    }

    private fun pick(location: entity.LocationEntity) {
        val activity = requireActivity()
        // The caller reads the result intent for the coordinates, name and details; finishing here
        // ends the whole activity, not only this fragment.
        activity.setResult(Activity.RESULT_OK, LocationMapIntent(location.latitude, location.longitude, location.name, location.details))
        activity.finish()
    }

    /**
     * The location's notification settings, shown in this screen, which asks for the background
     * location when severe alerts are turned on there.
     */
    private fun openNotificationSettings(location: entity.LocationEntity) = parentFragmentManager.commit {
        // This replaces whatever fills the R.id.fragment container; a key renamed here reaches the
        // settings screen as a missing argument.
        replace(R.id.fragment, NotificationSettingsFragment::class.java, bundleOf(
            "id" to location.id,
            "isSevereAlertsNotificationEnabled" to location.isSevereNotificationEnabled,
            "isWeatherNotificationTodayForecastEnabled" to location.isWeatherNotificationTodayForecastEnabled,
            "isWeatherNotificationTomorrowForecastEnabled" to location.isWeatherNotificationTomorrowForecastEnabled,
            "weatherNotificationTodayForecastNotifyHour" to location.todayForecastNotifyHour,
            "weatherNotificationTomorrowForecastNotifyHour" to location.tomorrowForecastNotifyHour,
            "weatherNotificationTodayForecastNotifyMinute" to location.todayForecastNotifyMinute,
            "weatherNotificationTomorrowForecastNotifyMinute" to location.tomorrowForecastNotifyMinute,
            "canWeatherNotificationTodayForecastUseFullscreen" to location.canWeatherNotificationTodayForecastUseFullscreen
        ))
        // Kept on the back stack so back returns to this list, whose view is then rebuilt and
        // reloaded.
        addToBackStack(null)
    }

    /**
     * isBackBlocked is cleared in finally, so it drops when the work ends, throws, or is cancelled
     * along with the view lifecycle.
     */
    private fun busy(work: suspend () -> Unit) {
        isBackBlocked = true
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                work()
            } finally {
                isBackBlocked = false
            }
        }
    }

    /** A list of rows, each a name over its details, with a remove and a notifications button when [remove] and [settings] are set. */
    private class Rows<T>(
        private val name: (T) -> String?,
        private val details: (T) -> String?,
        private val onClick: (T) -> Unit
    ) : RecyclerView.Adapter<Rows.Holder>() {
        var remove: ((T) -> Unit)? = null
        var settings: ((T) -> Unit)? = null
        var items: List<T> = emptyList()
            set(value) {
                field = value
                notifyDataSetChanged()
            }

        class Holder(view: View) : RecyclerView.ViewHolder(view) {
            /**
             * Every row layout must contain all four views, because a missing id throws when the
             * holder is built.
             */
            val name: TextView = view.findViewById<TextView>(R.id.location_name)!!
            val details: TextView = view.findViewById<TextView>(R.id.location_details)!!
            val remove: View = view.findViewById<View>(R.id.location_remove)!!
            val settings: View = view.findViewById<View>(R.id.location_notifications)!!
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_location, parent, false))

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val item = items[position]
            holder.name.text = name(item)
            holder.details.text = details(item)
            holder.itemView.setOnClickListener { onClick(item) }
            // The local copies let the null check and the listener see the same callback.
            // Listeners are set on every bind because holders are reused across positions.
            val remove = remove
            holder.remove.visibility = if (remove == null) View.GONE else View.VISIBLE
            holder.remove.setOnClickListener { remove?.invoke(item) }
            val settings = settings
            holder.settings.visibility = if (settings == null) View.GONE else View.VISIBLE
            holder.settings.setOnClickListener { settings?.invoke(item) }
        }

        override fun getItemCount() = items.size
    }
}
