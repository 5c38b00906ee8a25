package app.format

import android.graphics.Bitmap

/**
 * A response for HTTP request that will return a [Bitmap].  It includes the response
 * HTTP status code
 *
 * @param result the requested result, if any.
 * @param httpStatusCode the HTTP response code from the request.
 * @param isCanceled whether the request was canceled.
 */
data class BitmapResponse(val result: Bitmap?,
                        val httpStatusCode: Int,
                        val isCanceled: Boolean)
