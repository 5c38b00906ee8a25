/*
 * Plays one of two roles, chosen by the constructor. Built with a context, it renders
 * complications from a drawable. Built with a manager, it answers AppCheck token requests. Each
 * method needs the field its constructor sets; the other field is null, and its !! throws.
 * fetchToken returns either the cached token or an error token, both as immediate results.
 */
package appcheck

import android.content.Context
import androidx.wear.watchface.complications.rendering.ComplicationDrawable
import complication.Complication
import app.dispatch2.RequestData
import app.dispatch2.RequestHandler
import errors.AppCheckException
import render.ComplicationDrawerImpl
import results.ResultFuture
import results.immediateResult
import watch.ComplicationDrawer
import watch.ComplicationRenderer
import watch.WatchState

class ComplicationTokenHandler : RequestHandler<Unit, AppCheckToken>, ComplicationRenderer {

    /**
     * Besides marking ambient drawers, this field also controls token caching: when it is true,
     * fetchToken skips the cache. The manager constructor sets it to false, so token requests
     * always check the cache.
     */
    val isAmbientRenderer: Boolean
    val context: Context?
    val manager: AppCheckManager?

    constructor(context: Context, isAmbient: Boolean) {
        this.manager = null
        this.context = context
        this.isAmbientRenderer = isAmbient
    }

    constructor(manager: AppCheckManager) {
        this.context = null
        this.manager = manager
        this.isAmbientRenderer = false
    }

    override fun createRenderer(
        watchState: WatchState,
        complication: Complication,
    ): ComplicationDrawer {
        val contextNotNull = context!!
        val drawable = ComplicationDrawable.getDrawable(contextNotNull, R.drawable.complication)!!
        return ComplicationDrawerImpl(isAmbientRenderer, drawable, watchState, complication)
    }

    override fun fetchToken(request: RequestData<Unit>?): ResultFuture<AppCheckToken> {
        val managerNotNull = manager!!

        if (!isAmbientRenderer) {
            // Reuse the cached token while it stays valid for more than five minutes.
            val cached = managerNotNull.cachedToken
            // Remaining life is receivedAt plus ttl minus now. With receivedAt 1000000, ttl
            // 3600000 and now 4000000, 600000 remains, which exceeds 300000, so the cached token
            // is returned. At now 4400000 only 200000 remains, so the error token is returned.
            if (cached != null && cached.receivedAt + cached.ttl - System.currentTimeMillis() > FIVE_MINUTES) {
                return immediateResult(AppCheckToken.fromResponse(cached))
            }
        }

        // The request is ignored. Failure comes back as a successful immediate result whose token
        // carries the exception, not as a failed future.
        val noProviderError = AppCheckException("No AppCheckProvider installed.")
        val errorToken = AppCheckToken(RAW_TOKEN, noProviderError)
        return immediateResult(errorToken)
    }

    companion object {
        /**
         * Passed as the raw token together with the no-provider error.
         */
        private const val RAW_TOKEN = "eyJlcnJvciI6IlVOS05PV05fRVJST1IifQ=="
        private const val FIVE_MINUTES = 300000L
    }
}
