/*
 * Shows the location picker: the activity hands the starting coordinates and origin to a
 * LocationFragment, lets that fragment veto the back action, and runs the background-location
 * permission request when a local broadcast asks for it. The permission launcher is registered in
 * onCreate and unregistered in onDestroy, while the broadcast receiver is registered only between
 * onResume and onPause, so requests sent while the screen is in the background are not received.
 * LocationIntents offers static helpers that build the launch intent and read a picked location
 * from a result intent.
 */
package mobi.cylerix.instaweather.ui.custom.location

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.util.Log
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.RequiresApi
import androidx.fragment.app.commit
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import common.BaseActivity
import locationpicker.LocationIntent
import locationpicker.LocationMapIntent
import locationpicker.PermissionResultCallback
import mobi.cylerix.instaweather.watchface.R

class LocationActivity : BaseActivity(0) {

	companion object {
		const val DEFAULT_CODE = 0
	}

	/**
	 * Set in onCreate before any other use; onDestroy relies on it being initialized.
	 */
	lateinit var requestPermissionLauncher: ActivityResultLauncher<String>

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		// Registered during onCreate because activity result launchers must be registered before
		// the activity reaches STARTED.
		requestPermissionLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission(), PermissionResultCallback(this))

		// -1.0 marks a missing coordinate; the same default is used when the values are read back
		// below and in LocationIntents.
		val latitude = intent?.getDoubleExtra("latitude", -1.0) ?: -1.0
		val longitude = intent?.getDoubleExtra("longitude", -1.0) ?: -1.0
		val startFrom = intent?.getStringExtra("startFrom") ?: ""
		val locationIntent = LocationIntent(latitude, longitude, this, startFrom)
		val lat = locationIntent.getDoubleExtra("latitude", -1.0)
		val lon = locationIntent.getDoubleExtra("longitude", -1.0)
		val from = locationIntent.getStringExtra("startFrom") ?: ""
		if (savedInstanceState == null) {
			supportFragmentManager.commit {
				setReorderingAllowed(true)
				val bundle = Bundle()
				bundle.putDouble("latitude", lat)
				bundle.putDouble("longitude", lon)
				// The origin reaches the fragment under the key from, not startFrom.
				bundle.putString("from", from)
				add(R.id.fragment, LocationFragment().apply { arguments = bundle }, null)
			}
		}
	}

	override fun onDestroy() {
		super.onDestroy()

		requestPermissionLauncher.unregister()
	}

	override fun onBackPressed() {
		val fragment = supportFragmentManager.findFragmentById(R.id.fragment) as? LocationFragment
		// Returning early swallows the back press while the fragment reports itself blocked; a
		// missing fragment falls through to the default handling.
		if (fragment?.isBackBlocked == true) return

		super.onBackPressed()
	}

	//region Permission
	private val permissionReceiver = object : BroadcastReceiver() {
		override fun onReceive(context: Context?, intent: Intent?) {
			when (intent?.action) {
				"mobi.cylerix.instaweather.feature.severe.alerts.WeatherAlertRequestBackgroundPermissionLocationEvent.EVENT_REQUEST" -> {
					// The permission calls below need API 23 (M), so older versions ignore the
					// request.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
						requestBackgroundPermissionLocationFlow()
					}
				}
			}
		}
	}

	@RequiresApi(Build.VERSION_CODES.M)
	private fun requestBackgroundPermissionLocationFlow() {
		Log.i("LocationActivity", "requestBackgroundPermissionLocationFlow")
		Log.i("LocationActivity", "shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_BACKGROUND_LOCATION): ${this.shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_BACKGROUND_LOCATION)}")
		// When the system says a rationale should be shown, the dialog explains first and only its
		// Allow button starts the request; otherwise the request launches directly.
		if (this.shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_BACKGROUND_LOCATION)) {
			Log.i("LocationActivity", "showRequestPermissionRationaleDialog()")
			showRequestPermissionRationaleDialog()
		} else {
			Log.i("LocationActivity", "requestBackgroundPermissionLocation()")
			requestBackgroundPermissionLocation()
		}
	}

	@RequiresApi(Build.VERSION_CODES.M)
	private fun showRequestPermissionRationaleDialog() {
		// The dialog is cancelable, and dismissing it without pressing Allow makes no permission
		// request.
		val dialog = MaterialAlertDialogBuilder(this)
			.setTitle(R.string.permission_location_required_dialog_title)
			.setMessage(R.string.permission_explanation_background_location_dialog_message)
			.setCancelable(true)
			.setPositiveButton("Allow") { _, _ ->
				requestBackgroundPermissionLocation()
			}
		dialog.create().show()
	}

	@RequiresApi(Build.VERSION_CODES.M)
	private fun requestBackgroundPermissionLocation() {
		requestPermissionLauncher.launch(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
	}

	override fun onPause() {
		super.onPause()

		LocalBroadcastManager.getInstance(this).unregisterReceiver(permissionReceiver)
	}

	override fun onResume() {
		super.onResume()

		val filter = IntentFilter().apply {
			addAction("mobi.cylerix.instaweather.feature.severe.alerts.WeatherAlertRequestBackgroundPermissionLocationEvent.EVENT_REQUEST")
		}
		LocalBroadcastManager.getInstance(this).registerReceiver(permissionReceiver, filter)
	}
	//endregion

	//region Intents
	object LocationIntents {
		@JvmStatic
		fun locationFromIntent(intent: Intent): LocationMapIntent {
			return LocationMapIntent(
				intent.getDoubleExtra("latitude", -1.0),
				intent.getDoubleExtra("longitude", -1.0),
				intent.getStringExtra("locationName") ?: "",
				intent.getStringExtra("locationDetails") ?: ""
			)
		}

		@JvmStatic
		fun buildLocationIntent(
			latitude: Double,
			longitude: Double,
			packageContext: Context,
			startFrom: String
		): LocationIntent {
			return LocationIntent(latitude, longitude, packageContext, startFrom)
		}
	}
	//endregion

}
