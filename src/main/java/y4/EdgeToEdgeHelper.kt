/*
 * Installs one window insets listener on the view when constructed, forwards each dispatch to
 * whichever callback is currently set (none while it is null), and returns the insets it was
 * given.
 */
package y4

import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

/** Hands a view's system bar insets to a listener while one is set. */
class EdgeToEdgeHelper(view: View) {

    private var listener: ((WindowInsetsCompat) -> Unit)? = null

    init {
        ViewCompat.setOnApplyWindowInsetsListener(view) { _, insets ->
            listener?.invoke(insets)
            insets
        }
    }

    fun setListener(listener: ((WindowInsetsCompat) -> Unit)?) {
        this.listener = listener
    }
}
