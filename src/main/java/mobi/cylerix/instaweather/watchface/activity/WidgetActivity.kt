/*
 * Shows the widget screen under a toolbar titled from R.string.title_app_widget. A single receiver
 * is registered for two local purchase broadcasts, one monthly and one yearly. Either broadcast
 * finishes the activity, and tapping the toolbar does the same. onDestroy unregisters the
 * receiver.
 */
package mobi.cylerix.instaweather.watchface.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle

import cf.BaseWidgetActivity

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import mobi.cylerix.instaweather.watchface.R
import mobi.cylerix.instaweather.watchface.databinding.ActivityWidgetBinding

import sb.viewBinding

class WidgetActivity : BaseWidgetActivity(0) {

    val binding: ActivityWidgetBinding by viewBinding()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding.toolbar.run {
            title = getString(R.string.title_app_widget)
            setOnClickListener { finish() }
        }

        val filter = IntentFilter("mobi.cylerix.instaweather.watchface.events.BuyMonthlySubscription.EVENT_BUY")

        // Registering one receiver under two filters lets it catch both actions.
        // LocalBroadcastManager.unregisterReceiver then removes both registrations in one call.
        LocalBroadcastManager.getInstance(this).registerReceiver(
                purchaseReceiver,
                filter
        )
        LocalBroadcastManager.getInstance(this).registerReceiver(
                purchaseReceiver,
                IntentFilter("mobi.cylerix.instaweather.watchface.common.events.BuyYearlySubscriptionEvent.EVENT_BUY")
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        LocalBroadcastManager.getInstance(this).unregisterReceiver(purchaseReceiver)
    }

    /**
     * The receiver is initialized when the activity is constructed, so it already exists by the
     * time onCreate registers it.
     */
    private val purchaseReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // Actions other than the two purchase events fall through the when and are ignored.
            when (intent?.action) {
                "mobi.cylerix.instaweather.watchface.events.BuyMonthlySubscription.EVENT_BUY" -> {
                    finish()
                }
                "mobi.cylerix.instaweather.watchface.common.events.BuyYearlySubscriptionEvent.EVENT_BUY" -> {
                    finish()
                }
            }
        }
    }

    companion object {
        const val NO_VALUE = 0
    }

}
