/*
 * Lets one object fill two roles, with kind and target meaning different things in each. As a view
 * action, kind is a side sheet state applied to the SideSheetBehavior in target. As a complication
 * renderer, kind is a drawable resource id loaded through the Context in target and wrapped for
 * canvas drawing.
 */
package wear.complication

import android.content.Context
import android.view.View
import androidx.wear.watchface.complications.rendering.CanvasComplicationDrawable
import androidx.wear.watchface.complications.rendering.ComplicationDrawable
import com.google.android.material.sidesheet.SideSheetBehavior
import a3.ComplicationDrawer
import a3.ComplicationRenderer
import a3.WatchState
import app.settings.MultiTypeWrapper
import j1.SettleRunnable
import v1.ViewActionHandler

class WearViewAdapter(val kind: Int, val target: Any) :
    ComplicationRenderer,
    ViewActionHandler {

    override fun handleView(view: View): Boolean {
        val sideSheetBehavior = target as SideSheetBehavior<*>
        val state = kind
        if (state == SideSheetBehavior.STATE_DRAGGING || state == SideSheetBehavior.STATE_SETTLING) {
            // Transitional states are refused; the message says DRAGGING for state 1 and SETTLING
            // for any other state reaching this line.
            throw IllegalArgumentException(
                "STATE_" +
                        (if (state == 1) "DRAGGING" else "SETTLING") +
                        " should not be set externally."
            )
        }
        val weakReference = sideSheetBehavior.p
        // When no live view is held, the state goes straight to sideSheetBehavior.r without
        // building a runnable.
        if (weakReference == null || weakReference.get() == null) {
            sideSheetBehavior.r(state)
            return true
        }
        val view2 = sideSheetBehavior.p.get() as View
        val settleRunnable =
            SettleRunnable(
                state,
                1,
                sideSheetBehavior
            )
        val viewParent = view2.parent
        // The runnable is posted only when the parent has a layout request pending and the view is
        // attached. Every other case runs it at once, and the method returns true either way.
        if (viewParent != null && viewParent.isLayoutRequested) {
            if (view2.isAttachedToWindow) {
                view2.post(settleRunnable)
                return true
            }
        }
        settleRunnable.run()
        return true
    }

    override fun createDrawer(
        watchState: WatchState,
        complicationAnimationController: MultiTypeWrapper
    ): ComplicationDrawer {
        val context = target as Context
        // The !! turns a null drawable into a NullPointerException.
        val complicationDrawable = ComplicationDrawable.getDrawable(context, kind)!!
        return CanvasComplicationDrawable(
            complicationDrawable,
            watchState,
            complicationAnimationController
        )
    }
}
