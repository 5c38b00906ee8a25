/*
 * Base for RecyclerView view holders that need start, stop and destroy callbacks; the calls come
 * from outside, and each hook is an empty open function, so a subclass overrides only the ones it
 * needs.
 */
package mobi.cylerix.instaweather.watchface.common.holder

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * A view holder that follows its adapter's lifecycle: started while its view is attached and the
 * owner started, stopped otherwise, destroyed with the owner.
 */
abstract class LifecycleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    open fun onStart() {}

    open fun onStop() {}

    open fun onDestroy() {}
}
