/*
 * Builds a suspend block that, when run in a coroutine scope, creates an intent from a string
 * resource through ComposeSupport and starts it with the given activity result launcher.
 */
package app.watchface.ui

import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.core.app.ActivityOptionsCompat
import app.fires.ComposeSupport
import kotlinx.coroutines.CoroutineScope
import mobi.cylerix.instaweather.base.watchface.activity.PreferencesActivity

fun OpenHelpIntentCoroutine(
    activity: PreferencesActivity,
    launcher: ActivityResultLauncher<Intent>,
): suspend CoroutineScope.() -> Unit = {
    val context: Context = activity
    val intent = ComposeSupport.createRemoteInputIntent(context.getString(2131951847))
    // Only launch when some activity can handle the intent.
    if (intent.resolveActivity(context.applicationContext.packageManager) != null) {
        // makeBasic supplies default launch options, and any result is delivered to the launcher's
        // registered callback.
        launcher.launch(intent, ActivityOptionsCompat.makeBasic())
    }
}
