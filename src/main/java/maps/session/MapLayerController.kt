/*
 * Holds public untyped fields whose roles change with the constructor used, and each method casts
 * them to the types it needs, so callers must have set them to match. loadSession posts a JSON
 * body to the Google tile API createSession endpoint on the IO dispatcher and caches the returned
 * SessionToken in layers. updateLayers uses layers as a stack of layer events and launches an
 * animation when the top changes. mirrored also serves as a busy flag: loadSession sets it during
 * a refresh, composeLayers will not reenter while it is set, and dispose does nothing then.
 */
package maps.session

import android.util.Log
import app.format.HttpClientHolder
import app.format.JsonRequestPrebuilt
import app.network.ProviderSupplier
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

private val apiKey = "YOUR_API_KEY"

class MapLayerController {

    /**
     * Set by the second constructor to decide whether draw clips, and also used as the busy flag
     * described above.
     */
    var mirrored: Boolean = false
    var callback: Any? = null

    var currentLayer: Any? = null

    var layers: Any? = null

    var indexState: Any? = null

    /**
     * Setup for loadSession: callback receives a tag, an HTTP status and a cancel flag after each
     * request, and indexState lazily supplies the client passed to JsonRequestPrebuilt.
     */
    constructor(
        onServerStatus: (String, Int, Boolean) -> Unit,
        ) {
        callback = onServerStatus
        indexState = lazy(ProviderSupplier(25))
    }

    /**
     * Setup for updateLayers and draw: layers becomes the event stack, callback supplies the
     * radius values, and dddd decides whether draw clips.
     */
    constructor(
        callback: () -> N.h_2,
        dddd: Boolean,
    ) {
        indexState = w.c_2.a(0f)
        layers = ArrayList<Any>()
        mirrored = dddd
        this.callback = callback
    }

    constructor()

    fun getPrimaryIndex(): Int = (callback as O.g0_2).f()

    fun getSecondaryIndex(): Int = (indexState as O.g0_2).f()

    fun draw(
        drawScope: j0.d_2,
        radius2: Float,
        color: Long,
    ) {
        val alpha = ((indexState as w.b_2).d() as Number).toFloat()
        // Nothing is drawn while the alpha read from indexState is zero or negative; otherwise the
        // color is combined with that alpha.
        if (alpha > 0) {
            val color2 = h0.u_2.b(color, alpha)
            if (mirrored) {
                val aaa = g0.e_2.d(drawScope.A())
                val bbb = g0.e_2.b(drawScope.A())
                val drawContext = drawScope.z()
                // Clipping and drawing are bracketed: the value taken here is handed back to z()
                // afterwards, and h().i() is matched by h().f().
                val canvasSave = drawContext.p()
                drawContext.h().i()

                // clip the drawing to the bounds
                val selectionPath = ((drawContext.b as S2.l).B as r9.z_2)
                selectionPath.h().c(0f, 0f, aaa, bbb, 1)

                j0.d_2.r(drawScope, color2, radius2, 0L, 124)
                drawContext.h().f()
                drawContext.z(canvasSave)
            } else {
                j0.d_2.r(drawScope, color2, radius2, 0L, 124)
            }
        }
    }

    /**
     * Returns the cached session string, requesting a new one only when styles differ from those
     * last sent, nothing is cached, or the cached expiry has passed.
     */
    suspend fun loadSession(
        mapType: String,
        language: String,
        region: String,
        imageFormat: String,
        scale: String,
        highDpi: Boolean,
        overlay: Boolean,
        styles: JSONArray?,
    ): String? = withContext(Dispatchers.IO) {
        // the cached session is reused while the styles are unchanged and it has not expired
        val oldToken  = layers as SessionToken?
        try {
        if(currentLayer != styles  || oldToken == null || oldToken.expiryInMillis <= System.currentTimeMillis()) {
            // Marks a refresh in progress; the finally block clears it even if the request throws.
            mirrored = true
            currentLayer = styles
            // hybrid and terrain both add a roadmap layer and hybrid is sent as satellite, so
            // hybrid gives mapType satellite with layerTypes [layerRoadmap], terrain gives terrain
            // with the same layer, and roadmap gives roadmap with no layerTypes key.
            val mapLayers = when (mapType) {
                "hybrid", "terrain" -> {
                    listOf("layerRoadmap")
                }
                else -> {
                    emptyList()
                }
            }
            val layerTypes = when (mapType) {
                "hybrid" -> {
                    "satellite"
                }
                else -> {
                    mapType
                }
            }
            val jsonObject: JSONObject = JSONObject().apply {
                put("mapType", layerTypes)
                put("language", language)
                put("region", region)
                put("imageFormat", imageFormat)
                put("scale", scale)
                put("highDpi", highDpi)
                if (mapLayers.isNotEmpty()) {
                    val layerTypesJsonArray: JSONArray = JSONArray()
                    for (mapLayer in mapLayers) {
                        layerTypesJsonArray.put(mapLayer)
                    }
                    put("layerTypes", layerTypesJsonArray)
                }
                // When styles is null the key is left out rather than sent as JSON null.
                if (styles != null) {
                    put("styles", styles)
                }
                put("overlay", overlay)
            }
            Log.i(MapLayerController::class.java.name, "loadSession() body -> $jsonObject")

            val response: SessionToken? = withContext(Dispatchers.IO) {
                val sessionUrl = "https://tile.googleapis.com/v1/createSession?key=${apiKey}"
                val sessionRequestBuilder = C3.a_2(9)
                sessionRequestBuilder.x("POST", va.b_2.c(jsonObject.toString()))
                sessionRequestBuilder.g(
                    "Content-Type",
                    "application/json"
                )
                sessionRequestBuilder.F(sessionUrl)
                val sessionRequest = sessionRequestBuilder.j()
                val networkClient = HttpClientHolder.getClient()
                val okHttpClient = (indexState as Lazy<va.w_2>).value
                val dsResponse = withContext(Dispatchers.IO) {
                    JsonRequestPrebuilt(sessionRequest, okHttpClient)
                }
                // The callback gets the HTTP status and cancel flag when a result came back,
                // otherwise -1 and false.
                if(dsResponse.result != null ) {
                    (callback as (String, Int, Boolean) -> Unit).invoke("Google-Map-Session", dsResponse.httpStatusCode, dsResponse.isCanceled)
                } else {
                    (callback as (String, Int, Boolean) -> Unit).invoke("Google-Map-Session", -1, false)
                }
                Log.i(MapLayerController::class.java.name, "loadSession() response -> $dsResponse")
                if(dsResponse.result != null)
                    // expiry is multiplied by 1000 so it can be compared with
                    // System.currentTimeMillis; an expiry of 1800 is stored as 1800000.
                    SessionToken(dsResponse.result.getString("session"),dsResponse.result.getLong("expiry").times(1000))
                else
                    null
            }
            // A failed request replaces the previous token with null, so the next call tries
            // again.
            layers = response
        }
        } finally {
            mirrored = false
        }
        // When the cache was still valid this returns the cached session with no network call.
        return@withContext  (layers as SessionToken?)?.session
    }

    /**
     * z.h_2, z.d_2 and z.b_2 events push themselves, the other listed types remove the element
     * held in their a field, and any other type returns with no change; the last element is the
     * new top.
     */
    fun updateLayers(layer: z.k, scope: CoroutineScope): Unit {
        (layers as ArrayList<Any>).let {
            when(layer) {
                is z.h_2 -> {
                    it.add(layer)
                }
                is z.i_2 -> {
                    it.remove(layer.a)
                }
                is z.d_2 -> {
                    it.add(layer)
                }
                is z.e_2 -> {
                    it.remove(layer.a)
                }
                is z.b_2 -> {
                    it.add(layer)
                }
                is z.c_2 -> {
                    it.remove(layer.a)
                }
                is z.a_2 -> {
                    it.remove(layer.a)
                }
                else -> {
                    return
                }
            }
            it.lastOrNull() as z.k?
        }.let {
            // Nothing is launched when the top is unchanged, for example when an element below the
            // top is removed.
            if(currentLayer != it) {
                val radius2 : Float
                val animationSpec : w.L
                if(it != null) {
                    val maxri = (callback as () -> N.h_2).invoke()
                    // The radius follows the type of the incoming event, not of the new top, so a
                    // removal that leaves another element on top uses 0f.
                    radius2 = when(layer) {
                        is z.h_2 -> maxri.c
                        is z.d_2 -> maxri.b
                        is z.b_2 -> maxri.a
                        else -> 0f // BY_DEFAULT
                    }
                    // The animation spec follows the type of the new top.
                    animationSpec = when (it) {
                        is z.h_2 -> N.u_2.a
                        is z.d_2 -> w.L(45, w.w_2.c, 2)
                        is z.b_2 -> w.L(45, w.w_2.c, 2)
                        else -> N.u_2.a // BY_DEFAULT
                    }
                    scope.launch(
                        block = N.B_2(this@MapLayerController, radius2, animationSpec, null) as suspend CoroutineScope.() -> Unit
                    )
                } else {
                    // With the stack empty, the spec follows the type of the element that was on
                    // top before.
                    animationSpec = when (currentLayer) {
                        is z.h_2 -> N.u_2.a
                        is z.d_2 -> N.u_2.a
                        is z.b_2 -> w.L(150, w.w_2.c, 2)
                        else -> N.u_2.a // BY_DEFAULT
                    }
                    scope.launch(
                        block = N.C_2(this@MapLayerController, animationSpec, null) as suspend CoroutineScope.() -> Unit
                    )
                }
                // Remembered so the next event can be compared with this top.
                currentLayer = it
            }
        }
    }

    /**
     * Returns a bit set: 1 when indexState's d() accepts the pipeline result, 2 when the result's
     * b flag is false and some entry passes the check below, so values range from 0 to 3.
     */
    fun composeLayers(
        destination: x3.j_2,
        source: t0.w_2,
        vr: Boolean,
    ): Int {
        var result = 0
        val temporaryBuffer = currentLayer as z0.r_2
        // A call made while another is running returns 0 at once; the finally block clears the
        // flag on every exit path.
        if(mirrored) return result
        mirrored = true
        try {
            val pipelineResult = (layers as S2.d_2).B(destination, source)
            val peekList = pipelineResult.c as t.l
            val isBaseMode: Boolean
            // isBaseMode ends up true only when no entry has d or h set.
            run {
                val size = peekList.h()
                for (index in 0 until size) {
                    val peek = peekList.i(index) as t0.q_2
                    if (peek.d || peek.h) {
                        isBaseMode = false
                        return@run
                    }
                }
                isBaseMode = true
            }
            run {
                val size = peekList.h()
                for (index in 0 until size) {
                    val peek = peekList.i(index) as t0.q_2
                    val isActionOpen = t0.o_2.a(peek)
                    val available = (indexState as x3.k)
                    // Outside base mode, only entries for which t0.o_2.a returns true are
                    // processed.
                    if (!isBaseMode && !isActionOpen) continue
                    val diff = t0.o_2.d(peek.i, 1)
                    (callback as z0.D_2).x(
                        peek.c,
                        temporaryBuffer,
                        diff,
                        true
                    )
                    // The same buffer serves every entry, so it is cleared after each hand-off and
                    // the next entry starts empty.
                    if (!temporaryBuffer.isEmpty()) {
                        available.b(peek.a, temporaryBuffer, t0.o_2.a(peek))
                        temporaryBuffer.clear()
                    }
                }
            }
            run {
                ((indexState as x3.k).C as S2.a_2).J().let {
                    if((indexState as x3.k).d(pipelineResult, vr)) {
                        result = result or 1
                    }
                }
                // Scanning stops at the first matching entry because the bit is already set.
                if (!pipelineResult.b) {
                    val cells = peekList
                    val size = cells.h()
                    for (index in 0 until size) {
                        val peek = cells.i(index) as t0.q_2
                        if (!g0.b_2.b(t0.o_2.f(peek, true), 0L) && peek.b()) {
                            result = result or 2
                            break
                        }
                    }
                }
            }
            return result
        } finally {
            mirrored = false
        }
    }

    /**
     * Does nothing while composeLayers is running; otherwise clears the peek list, calls M on each
     * of the first C array entries, then calls i on their container.
     */
    fun dispose() {
        if (mirrored) return
        val peeks = (layers as S2.d_2).B
        val peekList = peeks as t.l
        peekList.a()
        val reusableStates = (indexState as x3.k)
        val available = (reusableStates.C as S2.a_2).B as Q.d_2
        val size = available.C
        if (size > 0) {
            val array = available.A
            var index = 0
            // The do-while runs only after the size check, so an empty container is never indexed.
            do {
                (array[index] as t0.g_2).M()
            } while (++index < size)
        }
        (((indexState as x3.k).C as S2.a_2).B as Q.d_2).i()
    }

    /**
     * Only primaryIndex is checked for being non-negative; secondaryIndex is passed on unchecked.
     */
    fun setIndices(primaryIndex: Int, secondaryIndex: Int) {
        require(primaryIndex >= 0f) { "Index should be non-negative (${primaryIndex})" }
        (callback as O.g0_2).g(primaryIndex)
        (currentLayer as C.C_2).let {
            // The range is recomputed only when the index actually changes.
            if(primaryIndex != it.B) {
                it.B = primaryIndex
                // The index is rounded down to a multiple of 30, then widened by 100 before and
                // 130 after: 75 gives 60 and bounds 0 and 190, and 250 gives 240 and bounds 140
                // and 370.
                val small = (primaryIndex / 30) * 30
                val range = B4.a_2.S(maxOf(small - 100, 0), small + 100 + 30)
                it.A.setValue(range)
            }
        }
        (indexState as O.g0_2).g(secondaryIndex)
    }

}
