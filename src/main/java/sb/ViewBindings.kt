package sb

import android.view.View
import androidx.activity.ComponentActivity
import androidx.viewbinding.ViewBinding
import kotlin.properties.ReadOnlyProperty

/** The activity's binding of type [T], through the binding class's static bind(View). */
inline fun <reified T : ViewBinding> viewBinding(): ReadOnlyProperty<ComponentActivity, T> =
    viewbinding.viewBinding { view: View ->
        T::class.java.getMethod("bind", View::class.java).invoke(null, view) as T
    }

/** The activity's binding, through the given bind function. */
fun <T : ViewBinding> viewBinding(bind: (View) -> T): ReadOnlyProperty<ComponentActivity, T> = viewbinding.viewBinding(bind)
