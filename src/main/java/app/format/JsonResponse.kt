package app.format

import org.json.JSONObject

/**
 * A response for HTTP request that will return a [JSONObject].  It includes the response
 * HTTP status code
 *
 * @param result the requested result, if any.
 * @param httpStatusCode the HTTP response code from the request.
 * @param isCanceled whether the request was canceled.
 */
data class JsonResponse(val result: JSONObject?,
                        val httpStatusCode: Int,
                        val isCanceled: Boolean)
