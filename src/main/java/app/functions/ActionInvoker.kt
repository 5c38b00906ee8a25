/*
 * A zero-argument function whose kind selects one action against the given context. It returns a
 * preferences DataStore file for one of five names, opens the app's store page or another page on
 * the phone, returns an uppercased title, sends a message in the background, or finishes the
 * context's activity. Action kinds return Unit, so callers receive a File, a String or Unit.
 */
package app.functions

import android.content.Context
import androidx.datastore.preferences.preferencesDataStoreFile
import app.common.Statistics
import app.geo.PhoneMessenger
import app.geo.SendMessage
import app.velrotro.CallbackHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONArray
import java.util.Locale

class ActionInvoker(val context: Context, val kind: Int) : () -> Any? {

    override fun invoke(): Any? {
        return when (kind) {
            0 -> context.preferencesDataStoreFile("application_preferences")
            1 -> context.preferencesDataStoreFile("tropical_storage_preferences")
            2 -> context.preferencesDataStoreFile("review_access_preferences")
            3 -> {
                // Kinds 3 and 8 are identical; both build the store link from the app's own
                // package name.
                PhoneMessenger.openOnPhone(
                    context,
                    "market://details?id=" + context.packageName
                )
                Unit
            }

            4 -> context.getText(mobi.cylerix.instaweather.base.R.string.leading_title).toString()
                .uppercase(Locale.ROOT)

            5 -> context.preferencesDataStoreFile("wear_weather_map_app_preferences")
            6 -> context.preferencesDataStoreFile("wear_weather_map_watch_face_preferences")
            7 -> {
                PhoneMessenger.openOnPhone(context, "http://vendor.example/priv/priv.html")
                Unit
            }

            8 -> {
                PhoneMessenger.openOnPhone(
                    context,
                    "market://details?id=" + context.packageName
                )
                Unit
            }

            9 -> {
                // This sends an empty JSON array, "[]", encoded as UTF-8. It is launched on the IO
                // dispatcher so the caller is not blocked.
                val json = JSONArray().toString()
                val handler = CallbackHandler(5)
                val bytes = json.toByteArray(Charsets.UTF_8)
                // GlobalScope ties the coroutine to no lifecycle, so the send continues even after
                // the caller is gone.
                GlobalScope.launch(Dispatchers.IO) {
                    SendMessage(context, "/developer-log/", bytes, handler).invokeSuspend()
                }
                Unit
            }

            else -> {
                // Every kind above 9 finishes the activity found for the context.
                Statistics.findActivity(context).finish()
                Unit
            }
        }
    }

}
