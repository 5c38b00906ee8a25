/*
 * Routes Android broadcasts to one of several handlers, chosen by the integer kind fixed at
 * construction. The target is cast to whatever that kind expects: a tile service, a measurement
 * host, a holder wrapping a watch event handler, an intent handler, a map activity or a
 * preferences state. Each branch reads the intent action and then updates state on the target,
 * posts or launches work, or logs. The watch face branch writes power, battery, lock and ambient
 * state into the handler's fields and state flows, and launches coroutines on the handler's scope
 * for time changes. Between broadcasts the receiver keeps only kind and target.
 */
package app.tile

import android.app.KeyguardManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import dialog.ComposeDialogHost
import flags.FlagLoader
import handler.IntentHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import measurement.MeasurementFlags
import measurement.MeasurementHost
import mobi.cylerix.instaweather.base.tile.ByssTileService
import mobi.cylerix.instaweather.watchface.activity.WeatherMapActivity
import app.colorstyle.preview.ComponentHolder
import scope.ServiceHolder
import state.PreferencesState
import app.tasks.TaskRunnable
import units.Dimension
import watch.WatchEventHandler
import watch.WatchFaceEngine
import app.forecast.ui.WeatherMapUpdater
import java.util.concurrent.Executors

// Serves several broadcast receivers; [kind] selects which one handles the broadcast.
class EventReceiver(kind: Int, target: Any) : BroadcastReceiver() {
    /**
     * onReceive handles the values 0 through 5 explicitly; any other value passes the intent to
     * the function held by a PreferencesState target.
     */
    val kind: Int
    /**
     * Its real type must match kind, or the first cast in onReceive throws ClassCastException.
     */
    val target: Any
    /**
     * The flag is ignored, so this builds the same receiver as the two-argument constructor.
     */
    constructor(kind: Int, target: Any, flag: Boolean) : this(kind, target) {  }

    init {
        this.kind = kind
        this.target = target
    }

    /**
     * Both parameters are nullable. Kinds 2, 3 and 4 use !! and throw on a null intent, and kind 3
     * also throws on a null context. Kind 1 logs instead, and kind 5 skips the event.
     */
    override fun onReceive(context: Context?, intent: Intent?) {
        // Copying target into a local val lets each branch's cast smart-cast later uses of target
        // in that branch.
        val target = this.target
        when (this.kind) {
            // Acts only on the location permission event: it unregisters the tile service's local
            // receiver, then refreshes the dialog host with the application context. Other actions
            // do nothing.
            0 -> {
                if ((intent != null) &&
                    ((intent.action == Companion.WATCH_FACE_LOCATION_PERMISSION_EVENT_GRANTED_OR_DENIED))) {
                    if ((intent.action == Companion.WATCH_FACE_LOCATION_PERMISSION_EVENT_GRANTED_OR_DENIED)) {
                        intent.getBooleanExtra("isGranted", false)
                    }
                    Dimension.unregisterLocalReceiver((target as ByssTileService).localReceiver)
                    ComposeDialogHost.refresh(target.getApplicationContext())
                }
            }
            // A null intent, a null action and an unknown action each log a warning. Only
            // TRIGGERS_AVAILABLE can lead to work, and only when the triggers flag is enabled.
            1 -> {
                val host = target as MeasurementHost
                if (intent == null) {
                    // Every access to logger or taskQueue in this branch is preceded by
                    // checkInitialized on that same field.
                    MeasurementHost.checkInitialized(host.logger)
                    host.logger.warn.log("App receiver called with null intent")
                } else {
                    val action = intent.getAction()
                    if (action == null) {
                        MeasurementHost.checkInitialized(host.logger)
                        host.logger.warn.log("App receiver called with null action")
                    } else {
                        if ((action == "com.google.android.gms.measurement.TRIGGERS_AVAILABLE")) {
                            // Flags are loaded before isEnabled reads the triggers flag.
                            FlagLoader.load()
                            if ((host.config.isEnabled(null, MeasurementFlags.TRIGGERS_FLAG))) {
                                MeasurementHost.checkInitialized(host.logger)
                                host.logger.notify.log("App receiver notified triggers are available")
                                MeasurementHost.checkInitialized(host.taskQueue)
                                // The target is set before posting, so the task holds the host
                                // when the queue runs it.
                                val task = TaskRunnable(14)
                                task.target = host
                                host.taskQueue.post(task)
                            }
                        } else {
                            MeasurementHost.checkInitialized(host.logger)
                            host.logger.warn.log("App receiver called with unknown action")
                        }
                    }
                }
            }
            // The target is a holder whose own target is a WatchEventHandler. Every recognised
            // action returns early. A null action, or one that matches no case, falls through to
            // the stderr line.
            2 -> {
                val action = intent!!.getAction()
                if (action != null) {
                    val componentHolder = target as ComponentHolder
                    // Only two events turn low-battery handling on: BATTERY_LOW while unplugged,
                    // or unplugging while batteryLow is set. Connecting power or BATTERY_OKAY
                    // always reports false. For example, BATTERY_LOW while charging only sets
                    // batteryLow, and a later ACTION_POWER_DISCONNECTED then calls
                    // onBatteryChanged(true).
                    when (action) {
                        "android.intent.action.ACTION_POWER_CONNECTED" -> {
                            (componentHolder.target as WatchEventHandler).powerConnected = true
                            (componentHolder.target as WatchEventHandler).onBatteryChanged(false)
                            return
                        }
                        "android.intent.action.TIME_SET" -> {
                            val handler = componentHolder.target as WatchEventHandler
                            // The time change runs as a coroutine on the handler's scope, and the
                            // receiver returns without waiting for it.
                            handler.scope.launch(block = WatchEventHandler.TimeSetHandler(handler, null))
                            return
                        }
                        "android.intent.action.BATTERY_OKAY" -> {
                            (componentHolder.target as WatchEventHandler).batteryLow = false
                            (componentHolder.target as WatchEventHandler).onBatteryChanged(false)
                            return
                        }
                        "android.intent.action.SCREEN_OFF" -> {
                            val handler = componentHolder.target as WatchEventHandler
                            // The lock state comes from the keyguard service of the engine's
                            // context and is published into the deviceLocked flow. USER_PRESENT
                            // later forces that flow to false. The cast requires the flow to be a
                            // MutableStateFlow.
                            val manager = (handler.engine as WatchFaceEngine).context.getSystemService("keyguard") as KeyguardManager
                            (handler.state.deviceLocked as MutableStateFlow<Boolean>).value = manager.isDeviceLocked
                            return
                        }
                        "android.intent.action.ACTION_POWER_DISCONNECTED" -> {
                            (componentHolder.target as WatchEventHandler).powerConnected = false
                            if ((componentHolder.target as WatchEventHandler).batteryLow == true) {
                                (componentHolder.target as WatchEventHandler).onBatteryChanged(true)
                            }
                            return
                        }
                        "androidx.wear.watchface.MockTime" -> {
                            val handler = componentHolder.target as WatchEventHandler
                            // Unlike the time-set and time-zone handlers, this coroutine also gets
                            // the intent.
                            handler.scope.launch(block = WatchEventHandler.MockTimeHandler(handler, intent, null))
                            return
                        }
                        "android.intent.action.BATTERY_LOW" -> {
                            (componentHolder.target as WatchEventHandler).batteryLow = true
                            if ((componentHolder.target as WatchEventHandler).powerConnected == false) {
                                (componentHolder.target as WatchEventHandler).onBatteryChanged(true)
                            }
                            return
                        }
                        "com.google.android.wearable.action.AMBIENT_STOPPED" -> {
                            // While ambientStarted is true, both AMBIENT_STARTED and
                            // AMBIENT_STOPPED are ignored. Otherwise they set the state flow to
                            // true or false respectively.
                            if ((componentHolder.target as WatchEventHandler).ambientStarted) {
                                return
                            }
                            ((componentHolder.target as WatchEventHandler).state.flow as MutableStateFlow<Boolean?>).value = false
                            return
                        }
                        "android.intent.action.TIME_TICK" -> {
                            val engine = (componentHolder.target as WatchEventHandler).engine as WatchFaceEngine
                            // Ticks pass through only while the ambient flow holds true and the
                            // engine is not destroyed. A null or false value, or a destroyed
                            // engine, drops the tick.
                            if (engine.ambientController.flow.value == true && !engine.destroyed) {
                                engine.onTickIfAmbientScheduleActive()
                            }
                            return
                        }
                        "android.intent.action.USER_PRESENT" -> {
                            ((componentHolder.target as WatchEventHandler).state.deviceLocked as MutableStateFlow<Boolean>).value = false
                            return
                        }
                        "android.intent.action.TIMEZONE_CHANGED" -> {
                            val handler = componentHolder.target as WatchEventHandler
                            handler.scope.launch(block = WatchEventHandler.TimeZoneHandler(handler, null))
                            return
                        }
                        "com.google.android.wearable.action.AMBIENT_STARTED" -> {
                            if ((componentHolder.target as WatchEventHandler).ambientStarted) {
                                return
                            }
                            ((componentHolder.target as WatchEventHandler).state.flow as MutableStateFlow<Boolean?>).value = true
                            return
                        }
                    }
                }
                // Reached only for a null action or an action not listed above; the whole intent
                // is printed to stderr.
                System.err.println("<< IGNORING " + intent);
            }
            // Runs TaskRunnable(25) with this receiver only when the active network reports
            // connected; with no network, or a disconnected one, nothing happens. Each qualifying
            // broadcast creates a new single-thread executor.
            3 -> {
                intent!!.getAction()
                val activeNetworkInfo = (context!!.getSystemService("connectivity") as ConnectivityManager).getActiveNetworkInfo()
                if ((activeNetworkInfo != null) && activeNetworkInfo.isConnected()) {
                    Executors.newSingleThreadExecutor().execute(TaskRunnable(25, this))
                }
            }
            // Passes the intent to the handler unchanged; a null intent throws here.
            4 -> {
                val intentHandler = target as IntentHandler
                intentHandler.handleIntent(intent!!)
            }
            // Uses intent?. so a null intent matches no action and is skipped.
            5 -> {
                val action = intent?.getAction()
                if (action == Companion.WATCH_FACE_LOCATION_PERMISSION_EVENT_GRANTED_OR_DENIED) {
                    // A missing isGranted extra counts as not granted, so the map update is
                    // launched only on an explicit true.
                    val isGranted = if ((intent!!.getAction() == Companion.WATCH_FACE_LOCATION_PERMISSION_EVENT_GRANTED_OR_DENIED)) intent.getBooleanExtra("isGranted", false) else false
                    val activity = target as WeatherMapActivity
                    if (isGranted) {
                        // The update runs on the Main dispatcher within the scope that
                        // ServiceHolder returns for this activity.
                        ServiceHolder.scopeOf(activity).launch(Dispatchers.Main, block = WeatherMapUpdater(activity, null))
                    }
                }
            }
            else -> {
                (((target as PreferencesState).value)(intent))
            }
        }
    }

    companion object {
        /**
         * Kinds 0 and 5 compare the intent action against this string.
         */
        private const val WATCH_FACE_LOCATION_PERMISSION_EVENT_GRANTED_OR_DENIED =
            "mobi.cylerix.instaweather.base.watchface.events.WatchFaceLocationPermissionEvent.GRANTED_OR_DENIED"
    }
}
