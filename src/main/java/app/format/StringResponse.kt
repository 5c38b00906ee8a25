package app.format

/**
 * A response for HTTP request that will return a String.  It includes the response
 * HTTP status code
 *
 * @param result the requested result, if any.
 * @param httpStatusCode the HTTP response code from the request.
 * @param isCanceled whether the request was canceled.
 */
data class StringResponse(val result: String?,
                          val httpStatusCode: Int,
                          val isCanceled: Boolean)
