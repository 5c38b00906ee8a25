/*
 * Builds an asynchronous Handler for a looper, so its messages are marked asynchronous, and at
 * class load tries once to wrap the main looper's handler as a coroutine dispatcher, discarding
 * the result. From API 28 it calls Handler.createAsync by reflection. Earlier versions reflect the
 * three-argument constructor with the async flag set, and fall back to a plain Handler when that
 * constructor is absent.
 */
package app.ui.handler

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import kotlinx.coroutines.android.asCoroutineDispatcher

public abstract class MainHandler {

    companion object {
        @JvmField
        val INITIAL_VALUE: Int = 0

        @Volatile
        private var choreographer: Choreographer? = null

        init {
            // Eagerly wraps the main looper's handler; any failure is swallowed
            runCatching { createMainHandler(Looper.getMainLooper()).asCoroutineDispatcher() }.getOrNull()
        }

        // Builds an asynchronous handler for the looper, via reflection where the API is hidden
        @JvmStatic
        fun createMainHandler(looper: Looper): Handler {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // Reflection errors here are not caught and reach the caller; only the class-load
                // call swallows them.
                val createAsync = Handler::class.java.getDeclaredMethod("createAsync", Looper::class.java)
                return createAsync.invoke(null, looper) as Handler
            }
            val ctor = try {
                Handler::class.java.getDeclaredConstructor(
                    Looper::class.java,
                    Handler.Callback::class.java,
                    Boolean::class.javaPrimitiveType)
            } catch (ignored: NoSuchMethodException) {
                return Handler(looper)
            }
            // Passes no callback; true is the async flag for every message sent through this
            // handler.
            return ctor.newInstance(looper, null, true)
        }
    }

}
