/*
 * Routes one two-argument callback to one of several composable screens, chosen by a case number
 * fixed at construction. The first argument is used as the UiComposer and the second is ignored.
 * The stored receiver is cast to the type that case expects. The stored changed flags get bit 0
 * set and pass through GroupSupport.updateChangedFlags before the call. Each branch returns
 * VoidResult.INSTANCE.
 */
package app.watchface.ui

import composable.ContentLambda
import core.VoidResult
import devices.DeviceInfo
import functions.Callback0
import functions.Callback2
import maps.WeatherMapView
import mobi.cylerix.instaweather.base.watchface.activity.MobileBatteryComplicationProviderConfigActivity
import mobi.cylerix.instaweather.base.watchface.activity.RequestBackgroundLocationPermissionActivity
import mobi.cylerix.instaweather.base.watchface.activity.TapUnlockConfirmationActivity
import runtime.GroupSupport
import runtime.UiComposer
import theme.ComposeUtils
import app.util2.ByteUtils
import app.watchface.ui2.WatchFaceUi

/**
 * One instance stands for one call site: caseId picks the branch, receiver is the object that
 * branch casts and calls, and changed holds the flags it forwards. A receiver of the wrong type
 * for its case fails with ClassCastException at the cast.
 */
class ActivityContentLambda(
    changed: Int,
    caseId: Int,
    receiver: Any?
) : Callback2 {
    val caseId: Int = caseId
    val receiver: Any? = receiver
    val changed: Int = changed

    override fun invoke(p0: Any?, p1: Any?): Any? {
        val unit = VoidResult.INSTANCE
        val changedFlags = changed
        val target = receiver
        val composer = p0 as UiComposer
        // Cases 0 to 2 call a screen method on an activity and pass the flags before the composer,
        // while case 3 onward pass the composer first. Any caseId outside 0 to 5, including a
        // negative one, falls to the default branch.
        when (caseId) {
            0 -> {
                val activity = target as MobileBatteryComplicationProviderConfigActivity
                activity.ConfigScreen(GroupSupport.updateChangedFlags(changedFlags or 1), composer)
                return unit
            }
            1 -> {
                val activity = target as RequestBackgroundLocationPermissionActivity
                activity.PermissionScreen(GroupSupport.updateChangedFlags(changedFlags or 1), composer)
                return unit
            }
            2 -> {
                val activity = target as TapUnlockConfirmationActivity
                activity.ConfirmationScreen(GroupSupport.updateChangedFlags(changedFlags or 1), composer)
                return unit
            }
            3 -> {
                val mapView = target as WeatherMapView
                com.google.android.gms.internal.play_billing.C_2.c(mapView, composer, GroupSupport.updateChangedFlags(changedFlags or 1))
                return unit
            }
            4 -> {
                val data = target as DeviceInfo
                ByteUtils.DeviceInfoCard(data, composer, GroupSupport.updateChangedFlags(changedFlags or 1))
                return unit
            }
            5 -> {
                val onUnlock = target as Callback0
                WatchFaceUi.UnlockScreen(onUnlock, composer, GroupSupport.updateChangedFlags(changedFlags or 1))
                return unit
            }
            else -> {
                val content = target as Callback2
                val flags = GroupSupport.updateChangedFlags(changedFlags or 1)
                ComposeUtils.AppTheme(content as ContentLambda, composer, flags)
                return unit
            }
        }
    }
}
