/*
 * Shows a full-screen confirmation with a circular progress ring. A tap anywhere clears the tap
 * lock in the repository and marks the result as RESULT_OK. unlockConfirmation drives the ring's
 * progress from the remembered Animatable and closes the screen when its timer ends. The
 * repository is filled by hand from the app's generated component before super.onCreate, so it is
 * set before any content exists.
 */
package mobi.cylerix.instaweather.base.watchface.activity

import android.app.Activity
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.wear.compose.material.CircularProgressIndicator
import androidx.wear.compose.material.MaterialTheme
import androidx.wear.compose.material.Text
import app.activity.EdgeActivity
import dagger.hilt.android.AndroidEntryPoint
import app.alerts.PreferencesRepository
import app.di.AppModule
import app.watchface.ui.unlockConfirmation
import dagger.hilt.internal.GeneratedComponentManager
import javax.inject.Inject
import kotlinx.coroutines.launch

@AndroidEntryPoint
class TapUnlockConfirmationActivity : EdgeActivity() {

    /**
     * Assigned in onCreate before super.onCreate, then used only by the tap handler.
     */
    @Inject
    lateinit var repository: PreferencesRepository

    override fun onCreate(savedInstanceState: Bundle?) {
        // What Hilt's generated base does before onCreate: the app's component fills the field.
        val appModule = (application as GeneratedComponentManager<*>).generatedComponent() as AppModule
        // The app component must be an AppModule, or this cast throws ClassCastException before
        // the screen is shown.
        repository = appModule.preferencesRepositoryProvider.get() as PreferencesRepository
        super.onCreate(savedInstanceState)

        setContent {
            TapUnlockConfirmationContent()
        }
    }

    @Composable
    fun TapUnlockConfirmationContent() {
        val coroutineScope = rememberCoroutineScope()
        // Only the tap sets this to true; it switches the icon below and never resets while the
        // screen lives.
        var unlocked by remember { mutableStateOf(false) }
        // Starts at 0f; unlockConfirmation moves it, and each new value redraws the ring.
        val progress = remember { Animatable(0f) }

        // A tap anywhere counts as confirmation: it unlocks the tap lock and sets RESULT_OK. The
        // activity does not close on the tap itself but when the timer runs out.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .clickable {
                    // A second tap repeats the same three steps with the same outcome.
                    unlocked = true
                    repository.setIsTapLocked(false)
                    setResult(Activity.RESULT_OK)
                }
        ) {
            // Reads progress.value during composition, so every step of the animation recomposes
            // the ring.
            CircularProgressIndicator(
                progress = progress.value,
                modifier = Modifier.fillMaxSize().align(Alignment.Center),
            )
            Column(
                modifier = Modifier.wrapContentSize().align(Alignment.Center),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // The icon changes when unlocked becomes true after a tap.
                Image(
                    painter = painterResource(if (unlocked) 2131232498 else 2131232497),
                    contentDescription = "",
                    modifier = Modifier.size(48.dp),
                )
                Text(
                    text = stringResource(2131952088),
                    modifier = Modifier.padding(vertical = 8.dp),
                    color = MaterialTheme.colors.onBackground,
                    textAlign = TextAlign.Center,
                )
            }
        }

        // The Unit key starts the timer once, so recomposition does not restart it. When it runs
        // out the screen closes: with RESULT_OK after a tap, else the default RESULT_CANCELED.
        LaunchedEffect(Unit) {
            // The LaunchedEffect body returns right after this launch, and the timer keeps running
            // in the remembered scope until the content leaves composition.
            coroutineScope.launch {
                unlockConfirmation(progress, this@TapUnlockConfirmationActivity)
            }
        }
    }
}
