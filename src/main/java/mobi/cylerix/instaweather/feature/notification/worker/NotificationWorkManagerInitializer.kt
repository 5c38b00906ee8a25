package mobi.cylerix.instaweather.feature.notification.worker

import android.content.Context
import androidx.startup.Initializer
import androidx.work.Configuration
import androidx.work.WorkManager

/**
 * Started by androidx.startup in place of WorkManager's own initializer, so that WorkManager
 * creates the workers through [NotificationWorkerFactory].
 */
class NotificationWorkManagerInitializer : Initializer<WorkManager> {

    override fun create(context: Context): WorkManager {
        WorkManager.initialize(
            context,
            Configuration.Builder().setWorkerFactory(NotificationWorkerFactory()).build()
        )
        return WorkManager.getInstance(context)
    }

    override fun dependencies(): List<Class<out Initializer<*>>> = emptyList()
}
