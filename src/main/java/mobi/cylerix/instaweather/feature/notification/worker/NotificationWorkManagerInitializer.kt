/*
 * Wires WorkManager to this app's worker factory during app startup. WorkManager.initialize may be
 * called only once per process and throws IllegalStateException when WorkManager is already set
 * up, so nothing else may initialize it first.
 */
package mobi.cylerix.instaweather.feature.notification.worker

import android.content.Context
import androidx.startup.Initializer
import androidx.work.Configuration
import androidx.work.WorkManager
import app.alerts.RadarAnalytics
import com.google.firebase.analytics.FirebaseAnalytics
import mobi.cylerix.instaweather.watchface.common.weatherprovider.WeatherRepository

/**
 * Started by androidx.startup in place of WorkManager's own initializer, so that WorkManager
 * creates the workers through [NotificationWorkerFactory]; the weather repository that they use
 * gets its analytics first.
 */
class NotificationWorkManagerInitializer : Initializer<WorkManager> {

    override fun create(context: Context): WorkManager {
        WeatherRepository.addAnalytics(RadarAnalytics(FirebaseAnalytics.getInstance(context)))
        WorkManager.initialize(
            context,
            // The app runs in the process named after its package, as its manifest gives no other.
            Configuration.Builder().setWorkerFactory(NotificationWorkerFactory())
                .setDefaultProcessName(context.packageName).build()
        )
        // Returns the instance just configured, for initializers that depend on this one.
        return WorkManager.getInstance(context)
    }

    /**
     * No initializer needs to run before this one.
     */
    override fun dependencies(): List<Class<out Initializer<*>>> = emptyList()
}
