/*
 * Builds the premium offer page from two fragment arguments that newInstance sets. The start page
 * picks one entry of a feature-text array, and a positive trial length reveals the trial line. The
 * subscription buttons never call billing directly: each sends a local broadcast with its own
 * action string, so the purchase is started by whatever receives those actions in this process.
 */
package tg

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import mobi.cylerix.instaweather.watchface.R

/**
 * The premium offer: the feature of the start page, the free trial when there is one, and the
 * monthly and yearly subscriptions, whose buttons send the Buy events that the app's billing
 * answers.
 */
class PremiumFragment : Fragment(R.layout.fragment_premium_offer) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // requireArguments throws IllegalStateException when no arguments bundle was set, so the
        // fragment must be created through newInstance.
        val args = requireArguments()
        val features = resources.getStringArray(R.array.premium_offer_features)
        view.requireViewById<TextView>(R.id.premium_offer_feature).text =
            features[args.getInt(ARG_START_PAGE).coerceIn(features.indices)]
        val freeTrialDays = args.getInt(ARG_FREE_TRIAL_DAYS)
        // Only a positive day count touches the trial line. For example, 7 becomes the string's
        // format argument and the line is made visible, while 0 or less leaves the line as the
        // layout defines it.
        if (freeTrialDays > 0) {
            view.requireViewById<TextView>(R.id.premium_offer_trial).apply {
                text = getString(R.string.premium_offer_trial, freeTrialDays)
                visibility = View.VISIBLE
            }
        }
        view.requireViewById<View>(R.id.premium_offer_monthly).setOnClickListener {
            // The action string must match exactly the action the receiver registers for. Nothing
            // here confirms that a purchase started.
            send("mobi.cylerix.instaweather.watchface.events.BuyMonthlySubscription.EVENT_BUY")
        }
        view.requireViewById<View>(R.id.premium_offer_yearly).setOnClickListener {
            send("mobi.cylerix.instaweather.watchface.common.events.BuyYearlySubscriptionEvent.EVENT_BUY")
        }
    }

    private fun send(action: String) {
        // LocalBroadcastManager delivers only to receivers registered with it inside this app's
        // process.
        LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(Intent(action))
    }

    companion object {
        private const val ARG_START_PAGE = "premiumStartPage"
        private const val ARG_FREE_TRIAL_DAYS = "freeTrialDays"

        @JvmStatic
        fun newInstance(startPage: Int, freeTrialDays: Int) = PremiumFragment().apply {
            arguments = Bundle().apply {
                putInt(ARG_START_PAGE, startPage)
                putInt(ARG_FREE_TRIAL_DAYS, freeTrialDays)
            }
        }
    }
}
