/*
 * Each slide inflates the layout named by its arguments and may draw it in a hardware layer; the
 * two subclasses add no behaviour of their own.
 */
package intro

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

/** A slide showing the layout of its "layoutResId" argument, drawn in a hardware layer when "canUseHardwareLayer". */
open class SlideFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // requireArguments throws when no arguments were set, and a missing layoutResId reads as
        // 0, which is not a valid layout to inflate.
        val view = inflater.inflate(requireArguments().getInt("layoutResId"), container, false)
        if (requireArguments().getBoolean("canUseHardwareLayer")) view.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        return view
    }
}

/** The slide that explains why the app asks for the location. */
class LocationPermissionSlideFragment : SlideFragment()

/** The slide that presents the subscription. */
class SubscriptionSlideFragment : SlideFragment()
