package app.velrotro

import android.util.Log
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.testTagsAsResourceId
import okhttp3.HttpUrl
import okhttp3.OkHttpClient

class CallbackHandler(k: Int) : (Any) -> Unit {
    private val kind = k

    /**
     * kind picks the cast and action; a value of another type throws ClassCastException. Kinds 1,
     * 4, 6, 7 and unknown kinds all expose the test tags as resource ids.
     */
    override fun invoke(value: Any) = Unit.apply {
        when (kind) {
            0 -> Log.i(OkHttpClient::class.java.name, "Intercept: " + (value as HttpUrl))
            1 -> (value as SemanticsPropertyReceiver).testTagsAsResourceId = true
            // The tag is WeatherMapActivity's class name; that activity is out of the build with the map.
            2 -> Log.i("mobi.cylerix.instaweather.watchface.activity.WeatherMapActivity", "onLoadingStatus -> " + (value as String))
            // Only casts the value.
            3 -> value as List<*>
            4 -> (value as SemanticsPropertyReceiver).testTagsAsResourceId = true
            5 -> Log.i("DeveloperLog", "sendDeveloperLogMessage() withError->" + (value as Boolean))
            6 -> (value as SemanticsPropertyReceiver).testTagsAsResourceId = true
            7 -> (value as SemanticsPropertyReceiver).testTagsAsResourceId = true
            else -> (value as SemanticsPropertyReceiver).testTagsAsResourceId = true
        }
    }
}
