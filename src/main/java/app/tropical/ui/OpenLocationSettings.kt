/*
 * Builds an intent from a string resource and launches it only when some activity can handle it,
 * so an intent that resolves to nothing is silently ignored.
 */
package app.tropical.ui

import android.content.Context
import app.fires.ComposeSupport
import app.settings.MultiTypeHolder
import options.OptionsFactory
import result.ActivityLauncher

suspend fun OpenLocationSettings(
    context: Context,
    launcher: ActivityLauncher
) {
    val ください = context.getString(2131951848)
    val intent = ComposeSupport.createRemoteInputIntent(ください)
    if (intent.resolveActivity(context.getPackageManager()) != null) {
        launcher.launch(intent, MultiTypeHolder(12, OptionsFactory.create()))
    }
}
