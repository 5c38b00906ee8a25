/*
 * Each call to invoke creates a new Handler bound to the main looper.
 */
package wear.drawable

import android.os.Handler
import android.os.Looper

object MainHandlerProvider : () -> Handler {
    override fun invoke(): Handler =
        Handler(Looper.getMainLooper())
}
