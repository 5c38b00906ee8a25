/*
 * Re-runs LocationsScreen with the arguments captured at construction, taking only the composer
 * from the call, so the screen can be composed again without its caller.
 */
package app.tropical.ui

import app.billing.BillingViewModel
import app.prefs.ApplicationPreferences
import functions.ActionCallback
import functions.TwoArgFunction
import functions.ValueCallback
import lifecycle.DayItemList
import painters.PainterResources
import place.search.PlaceSearchViewModel
import runtime.ComposeUtils
import runtime.Composer

/**
 * Holds every argument of one LocationsScreen call; onNext carries the flags value rather than any
 * callback.
 */
class ScreenContentLambda(
        val action: ApplicationPreferences,
        val button: DayItemList,
        val icon: PlaceSearchViewModel,
        val label: BillingViewModel,
        val enabled: Boolean,
        val onClick: ValueCallback,
        val onClickListener: ActionCallback,
        val onClickSlot: ActionCallback,
        val onNext: Int
) : TwoArgFunction {
    override fun invoke(v0: Any?, v1: Any?): Any {
        val composer: Composer = v0 as Composer
        var value: Int = v1 as Int
        // The stored flags get bit 0 set before updateChangedFlags; for example, 6 becomes 7 and 7
        // stays 7.
        PainterResources.LocationsScreen(
            this.action,
            this.button,
            this.icon,
            this.label,
            this.enabled,
            this.onClick,
            this.onClickListener,
            this.onClickSlot,
            composer,
            ComposeUtils.updateChangedFlags((this.onNext or 1))
        )
        return Unit
    }
}
