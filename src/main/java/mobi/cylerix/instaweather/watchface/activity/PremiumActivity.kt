/*
 * Hosts a PremiumFragment opened at a given start page with a free-trial length. The activity
 * listens for two local purchase broadcasts, one monthly and one yearly. A single receiver is
 * registered for both actions in onCreate and finishes the activity when either arrives. onDestroy
 * unregisters it.
 */
package mobi.cylerix.instaweather.watchface.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle

import androidx.fragment.app.commit

import cf.BasePremiumActivity

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import mobi.cylerix.instaweather.watchface.R
import mobi.cylerix.instaweather.watchface.databinding.ActivityPremiumBinding

import sb.viewBinding

import tg.PremiumFragment

class PremiumActivity : BasePremiumActivity(0) {

    val binding: ActivityPremiumBinding by viewBinding()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The listener is on the toolbar itself, so a tap anywhere on it finishes the activity.
        binding.toolbar.run {
            title = getString(R.string.title_premium)
            setOnClickListener { finish() }
        }

        // Both extras default to NO_VALUE (0) when missing, and they are read only on first
        // creation.
        if (savedInstanceState == null) {
            val startPage = intent?.getIntExtra("premiumStartPage", NO_VALUE) ?: NO_VALUE
            val freeTrialDays = intent?.getIntExtra("freeTrialDays", NO_VALUE) ?: NO_VALUE
            supportFragmentManager.commit(allowStateLoss = true) {
                setReorderingAllowed(true)
                add(R.id.fragment, PremiumFragment.newInstance(startPage, freeTrialDays), null)
            }
        }

        val filter = IntentFilter("mobi.cylerix.instaweather.watchface.events.BuyMonthlySubscription.EVENT_BUY")

        // The same receiver is registered twice with different filters. A single
        // LocalBroadcastManager.unregisterReceiver call in onDestroy removes every filter
        // registered for it.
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
     * Property initializers run at construction, before onCreate, so the receiver already exists
     * when it is registered even though it is declared below.
     */
    private val purchaseReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // Both purchase actions finish the activity, and any other action is ignored.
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
