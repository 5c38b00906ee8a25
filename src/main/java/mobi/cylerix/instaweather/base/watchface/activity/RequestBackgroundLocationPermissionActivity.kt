/*
 * Asks for background location access from a watch screen. If the permission is already held, the
 * activity finishes in onCreate without setting any content. Otherwise it registers a launcher and
 * shows BackgroundLocationPermissionList, and the request starts only when the user taps its
 * button. Any answer, granted or denied, finishes the activity. The launcher is unregistered and
 * dropped in onDestroy.
 */
package mobi.cylerix.instaweather.base.watchface.activity

import android.Manifest
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.wear.compose.foundation.lazy.rememberScalingLazyListState
import androidx.wear.compose.foundation.rememberActiveFocusRequester
import androidx.wear.compose.material.PositionIndicator
import androidx.wear.compose.material.Scaffold
import androidx.wear.compose.material.Vignette
import androidx.wear.compose.material.VignettePosition
import app.activity.EdgeActivity
import app.wear.complication.WearComposeUtils.hasBackgroundLocation
import screens.BackgroundLocationPermissionList

class RequestBackgroundLocationPermissionActivity : EdgeActivity() {

    /**
     * Stays null when the permission was already held, so the safe calls below do nothing in that
     * case.
     */
    private var permissionLauncher: ActivityResultLauncher<String>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val context = applicationContext
        if (hasBackgroundLocation(context)) {
            finish()
        } else {
            // Registered during onCreate, as registerForActivityResult requires before the
            // activity is started. The callback finishes the activity for either answer.
            permissionLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission()) { result ->
                finish()
            }
            setContent {
                PermissionContent()
            }
        }
    }

    override fun onDestroy() {
        // Releases the registration, and the following line drops the reference so a late click
        // launches nothing.
        permissionLauncher?.unregister()
        permissionLauncher = null
        super.onDestroy()
    }

    @Composable
    fun PermissionContent() {
        val listState = rememberScalingLazyListState()
        val focusRequester = rememberActiveFocusRequester()

        Scaffold(
            vignette = { Vignette(vignettePosition = VignettePosition.TopAndBottom) },
            positionIndicator = { PositionIndicator(scalingLazyListState = listState) },
        ) {
            BackgroundLocationPermissionList(
                listState = listState,
                focusRequester = focusRequester,
                onRequestPermissionClick = {
                    permissionLauncher?.launch(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
                },
            )
        }
    }
}
