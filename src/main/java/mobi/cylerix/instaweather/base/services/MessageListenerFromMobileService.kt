/*
 * Receives Wear OS messages from the paired phone and applies two kinds of answer on the watch: a
 * battery level, passed to BatteryLevelUpdate, and a preferences object, passed to
 * PreferenceUpdate. The preferences repository comes from the Hilt component in onCreate. The
 * coroutine scope lives from construction until onDestroy cancels it, so any preference updates
 * still running at that point are cancelled.
 */
package mobi.cylerix.instaweather.base.services

import android.util.Log
import app.alerts.PreferencesRepository
import app.battery.BatteryLevelUpdate
import app.di.AppComponent
import app.preference.PreferenceUpdate
import com.google.android.gms.wearable.MessageEvent
import com.google.android.gms.wearable.WearableListenerService
import dagger.hilt.android.internal.managers.ServiceComponentManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.json.JSONObject

/** The watch's listener for the phone's answers: its battery level and its preferences. */
class MessageListenerFromMobileService : WearableListenerService() {

    /**
     * The SupervisorJob keeps one failed preference update from cancelling the others in this
     * scope.
     */
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    lateinit var preferencesRepository: PreferencesRepository

    override fun onCreate() {
        // This is set before super.onCreate(), so the field is filled before anything in the base
        // class's onCreate runs.
        preferencesRepository = (ServiceComponentManager(this).generatedComponent() as AppComponent)
            .appModule.preferencesRepositoryProvider.get() as PreferencesRepository
        super.onCreate()
    }

    override fun onMessageReceived(message: MessageEvent) {
        Log.i(MessageListenerFromMobileService::class.java.name, "onMessageReceived ${message.path} $message")
        // Paths other than these two are only logged.
        when (message.path) {
            "/response-mobile-battery/" -> {
                // The message body is read as JSON text; a malformed body throws.
                val json = String(message.data, Charsets.UTF_8)
                val battery = JSONObject(json)
                Log.i(MessageListenerFromMobileService::class.java.name, "/response-mobile-battery/ $json")
                // Without a batteryLevel key no update is launched. The level is read as a double
                // and narrowed to Float.
                if (battery.has("batteryLevel")) {
                    // A batteryLevel of 57 or 57.0 both give 57.0f.
                    val level = battery.getDouble("batteryLevel").toFloat()
                    // This is not tied to this service's scope, so the write can finish after
                    // onDestroy.
                    GlobalScope.launch(Dispatchers.IO) {
                        BatteryLevelUpdate(applicationContext, level).invokeSuspend()
                    }
                }
            }

            "/response-mobile-preference/" -> {
                val json = String(message.data, Charsets.UTF_8)
                val preferences = JSONObject(json)
                Log.i(MessageListenerFromMobileService::class.java.name, "/response-mobile-preference/ $json")
                // Preference updates run in the service's scope, battery updates in the app's.
                scope.launch { PreferenceUpdate(this@MessageListenerFromMobileService, preferences).invokeSuspend() }
            }
        }
    }

    override fun onDestroy() {
        // Cancels preference updates that are still running; launched battery updates are not
        // affected.
        scope.cancel()
        super.onDestroy()
    }
}
