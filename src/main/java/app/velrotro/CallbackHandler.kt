package app.velrotro

import F0.j_2
import F0.u_2
import android.util.Log
import mobi.cylerix.instaweather.watchface.activity.WeatherMapActivity
import va.p_2
import va.w_2

class CallbackHandler(k: Int) : (Any) -> Unit {
    private val kind = k

    /**
     * kind picks the cast and action; a value of another type throws ClassCastException. Kinds 1,
     * 4, 6, 7 and unknown kinds all call u_2.a.
     */
    override fun invoke(value: Any) = Unit.apply {
        when (kind) {
            0 -> Log.i(w_2::class.java.name, "Intercept: " + (value as p_2))
            1 -> u_2.a(value as j_2)
            2 -> Log.i(WeatherMapActivity::class.java.name, "onLoadingStatus -> " + (value as String))
            // Only casts the value.
            3 -> value as List<*>
            4 -> u_2.a(value as j_2)
            5 -> Log.i("DeveloperLog", "sendDeveloperLogMessage() withError->" + (value as Boolean))
            6 -> u_2.a(value as j_2)
            7 -> u_2.a(value as j_2)
            else ->  u_2.a(value as j_2)
        }
    }
}
