/*
 * Asks the system whether this app may show notifications now, which also reflects the user
 * turning them off in settings.
 */
package util

import android.content.Context
import androidx.core.app.NotificationManagerCompat

object NotificationUtils {

    @JvmStatic
    fun isNotificationAllowed(context: Context): Boolean =
        NotificationManagerCompat.from(context).areNotificationsEnabled()
}
