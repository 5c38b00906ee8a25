/*
 * Base activity that sets either the layout passed by a subclass or the default settings layout
 * when it is created.
 */
package notificationsettings

import android.os.Bundle
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import mobi.cylerix.instaweather.watchface.R

/**
 * The base of the notification settings screen: a toolbar (R.id.toolbar) over the settings
 * container (R.id.settings), or the given layout.
 */
open class BaseNotificationSettingsActivity(@LayoutRes private val layoutId: Int = 0) : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Zero is never a valid resource id, so it marks that no layout was given.
        setContentView(if (layoutId != 0) layoutId else R.layout.activity_settings)
    }
}
