/*
 * Shows the subscription offer as an alert dialog, built from the price and trial length that
 * newInstance puts in its arguments. The positive button sends the buy event through
 * LocalBroadcastManager, so only receivers in this process get it, and then runs dismissAction.
 * The negative button runs zoomAction. Both actions are plain fields rather than arguments, so
 * after the fragment is recreated they stay null until they are set again.
 */
package me

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import mobi.cylerix.instaweather.watchface.R

/**
 * The offer of the yearly subscription that unlocks the radar's timeline: subscribing sends the Buy
 * event that the app's billing answers and closes the radar ([dismissAction]); "Not now" only
 * closes the offer ([zoomAction]).
 */
class SubscriptionDialogFragment : DialogFragment() {

    var dismissAction: (() -> Unit)? = null
    var zoomAction: (() -> Unit)? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        // A null or missing price becomes empty and its line is left out; a trial of 0 days or
        // fewer also adds no line.
        val price = args.getString(ARG_PRICE).orEmpty()
        val trialDays = args.getInt(ARG_TRIAL)
        val message = buildString {
            append(getString(R.string.radar_subscription_message))
            if (price.isNotEmpty()) append("\n").append(getString(R.string.radar_subscription_price, price))
            if (trialDays > 0) append("\n").append(getString(R.string.premium_offer_trial, trialDays))
        }
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.title_premium)
            .setMessage(message)
            .setPositiveButton(R.string.premium_offer_yearly) { _, _ ->
                LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(
                    Intent("mobi.cylerix.instaweather.watchface.common.events.BuyYearlySubscriptionEvent.EVENT_BUY")
                )
                // The broadcast is always sent before dismissAction runs.
                dismissAction?.invoke()
            }
            .setNegativeButton(R.string.radar_subscription_not_now) { _, _ -> zoomAction?.invoke() }
            .create()
    }

    companion object {
        private const val ARG_PRICE = "yearlyPrice"
        private const val ARG_TRIAL = "yearlyTrialPeriod"

        @JvmStatic
        fun newInstance(yearlyPrice: String?, yearlyTrialPeriod: Int) = SubscriptionDialogFragment().apply {
            arguments = Bundle().apply {
                putString(ARG_PRICE, yearlyPrice)
                putInt(ARG_TRIAL, yearlyTrialPeriod)
            }
        }
    }
}
