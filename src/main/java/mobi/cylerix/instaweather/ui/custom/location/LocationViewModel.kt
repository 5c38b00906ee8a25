/*
 * Holds the location-picker data: on creation it moves locations kept in shared preferences into
 * LocationRepository, then loads the stored locations into the locations LiveData, and
 * createLocation persists a place picked from autocomplete results. Both startup steps run in one
 * coroutine on the IO dispatcher in that order, so moved entries are present in the first list
 * published.
 */
package mobi.cylerix.instaweather.ui.custom.location

import android.app.Application
import android.content.Context
import android.location.Address
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import entity.LocationEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import mobi.cylerix.instaweather.watchface.common.data.CustomLocationVO
import mobi.cylerix.instaweather.watchface.common.data.google.PlaceAutoCompleteDetailsVO
import mobi.cylerix.instaweather.watchface.common.data.google.PlacePredictionsVO
import org.json.JSONArray
import org.json.JSONException
import repository.LocationRepository

class LocationViewModel(
	application: Application,
	private val state: SavedStateHandle,
	private val repository: LocationRepository
) : AndroidViewModel(application) {

	val currentAddress = MutableLiveData<Address>()
	val locations = MutableLiveData<List<LocationEntity>>()
	val predictions = MutableLiveData<List<PlacePredictionsVO>>()
	val customLocation = MutableLiveData<CustomLocationVO>()

	//region Locations
	// Copies locations kept in shared preferences into the repository, then clears them.
	private suspend fun restoreSavedLocations() {
		// A GPS entry with -1.0 coordinates is saved on every run, before any moved entries.
		repository.saveLocation("GPS", "", "GPS", -1.0, -1.0)
		val prefs = getApplication<Application>().getSharedPreferences("mobi.cylerix.instaweather.watchface.fragment.WeatherFragment", Context.MODE_PRIVATE)
		val tempValuesJson = prefs.getString("locations", null)
		if (tempValuesJson != null) {
			try {
				val jsonArray = JSONArray(tempValuesJson)
				for (i in 0 until jsonArray.length()) {
					try {
						val customLocationVO = CustomLocationVO(jsonArray.getJSONObject(i))
						// Each entry is keyed by name, latitude and longitude joined with
						// underscores, e.g. Home at 1.5, 2.0 becomes Home_1.5_2.0.
						val name = "${customLocationVO.name}_${customLocationVO.latitude}_${customLocationVO.longitude}"
						repository.saveLocation(name, customLocationVO.name, customLocationVO.details, customLocationVO.latitude, customLocationVO.longitude)
					} catch (e: JSONException) {
						e.printStackTrace()
						// A malformed element stops the loop; entries saved before it remain.
						break
					}
				}
			} catch (e: JSONException) {
				e.printStackTrace()
			}
			// The stored list is cleared even when parsing failed, so the move runs once per saved
			// list.
			prefs.edit()?.let { editor ->
				editor.putString("locations", null)
				editor.apply()
			}
		}
	}

	private suspend fun fetchLocations() = withContext(Dispatchers.IO) {
		val newLocations = repository.database.getLocationDao().getLocations()
		// LiveData.value may only be set on the main thread, hence the switch after the IO read.
		withContext(Dispatchers.Main) {
			locations.value = newLocations
		}
	}

	suspend fun createLocation(
		details: PlaceAutoCompleteDetailsVO,
		prediction: PlacePredictionsVO
	): CustomLocationVO {
		val latitude = details.latitude()
		val longitude = details.longitude()
		val placeId = prediction.placeId
		// The place is stored only when id, name and details are all non-null, but the returned
		// value is built in every case.
		if (placeId != null) {
			val name = prediction.name
			if (name != null) {
				val placeDetails = prediction.details
				if (placeDetails != null) {
					repository.saveLocation(placeId, name, placeDetails, latitude, longitude)
				}
			}
		}
		return CustomLocationVO(latitude, longitude, prediction.name, prediction.details)
	}
	//endregion

	init {
		val latitude = state.get<Double>("latitude")
		val longitude = state.get<Double>("longitude")

		viewModelScope.launch(Dispatchers.IO) {
			restoreSavedLocations()
			fetchLocations()
		}
	}

}
