package auth

import android.content.Context
import org.json.JSONObject
import java.util.concurrent.TimeUnit

/**
 * Keeps the Foreca access token: saveToken stores the token of a token answer with its expiry
 * time, loadToken hands it back until it expires.
 */
class ForecaAuth {

    /** The token of the last answer saved, null when it held none. */
    var token: String? = null

    fun saveToken(context: Context, json: JSONObject) {
        token = json.optString("access_token").ifEmpty { null }
        val expiresIn = json.optLong("expires_in", 0L)
        if (token != null && expiresIn > 0L) {
            context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
                .putString(TOKEN_KEY, token)
                .putLong(EXPIRES_AT_KEY, System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(expiresIn))
                .apply()
        }
    }

    companion object {
        private const val PREFERENCES_NAME = "foreca_access_token"
        private const val TOKEN_KEY = "access_token"
        private const val EXPIRES_AT_KEY = "expires_at"

        /** The stored token, or null when none is stored or it has expired. */
        @JvmStatic
        fun loadToken(context: Context): String? {
            val preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
            if (System.currentTimeMillis() >= preferences.getLong(EXPIRES_AT_KEY, 0L)) {
                return null
            }
            return preferences.getString(TOKEN_KEY, null)
        }
    }
}
