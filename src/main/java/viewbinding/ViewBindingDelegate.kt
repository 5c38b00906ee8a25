/*
 * Provides a property delegate that creates an activity's view binding on first read, from the
 * view tree that setContentView has already inflated, and then caches it.
 */
package viewbinding

import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.viewbinding.ViewBinding
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * The activity's binding, bound on first use to the root of the layout that the activity has
 * already set as its content.
 */
fun <T : ViewBinding> viewBinding(bind: (View) -> T): ReadOnlyProperty<ComponentActivity, T> =
    object : ReadOnlyProperty<ComponentActivity, T> {
        // The cache belongs to the delegate object, so one property of one activity instance binds
        // only once.
        private var binding: T? = null

        // Read before setContentView, the content frame has no child, so there is no view to bind
        // and the read fails.
        override fun getValue(thisRef: ComponentActivity, property: KProperty<*>): T =
            binding ?: bind(thisRef.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0))
                .also { binding = it }
    }
