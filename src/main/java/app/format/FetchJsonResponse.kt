package app.format

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient

/** GETs the url on the IO dispatcher and parses the body as a JSON object (JsonRequest does the work). */
@Suppress("UNCHECKED_CAST")
suspend fun fetchJsonResponse(client: OkHttpClient, url: String): JsonResponse =
    withContext(Dispatchers.IO, JsonRequest(client, url, null) as suspend CoroutineScope.() -> JsonResponse)
