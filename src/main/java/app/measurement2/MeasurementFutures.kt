/*
 * Wraps MeasurementApi calls as ListenableFutureTask results. The status, source and trigger
 * methods each start the matching API call with async on Dispatchers.Default, then hand the
 * Deferred to BitmapLoader.asListenableFuture. The class holds no state beyond the API it was
 * built with.
 */
package app.measurement2

import android.net.Uri
import android.view.InputEvent
import app.async.ListenableFutureTask
import app.graphics.BitmapLoader
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import measurement.DeletionRequest
import measurement.MeasurementApi
import measurement.WebSourceRequest
import measurement.WebTriggerRequest

public class MeasurementFutures {
    /**
     * Each async method calls into this API from a background coroutine, not from the caller's
     * thread.
     */
    val measurementManager: MeasurementApi

    public constructor(measurementManager: MeasurementApi) {
        this.measurementManager = measurementManager
    }

    // Always throws a NullPointerException.
    public fun deleteRegistrations(
        deletionRequest: DeletionRequest
    ): ListenableFutureTask<Any> {
        throw NullPointerException()
    }

    public fun getMeasurementApiStatus(): ListenableFutureTask<Int> {
        // A new scope is made on every call, so nothing in this class can cancel the work once it
        // has started.
        val coroutineScope = CoroutineScope(Dispatchers.Default)
        val deferred = coroutineScope.async {
            measurementManager.getMeasurementApiStatus()
        }
        // The returned future completes with whatever status value the API call produced, or fails
        // with its exception.
        val future = BitmapLoader.asListenableFuture(deferred)
        return future
    }

    public fun registerSource(
        attributionSource: Uri,
        event: InputEvent?
    ): ListenableFutureTask<Any> {
        val coroutineScope = CoroutineScope(Dispatchers.Default)
        val deferred = coroutineScope.async {
            measurementManager.registerSource(attributionSource, event)
        }
        val future = BitmapLoader.asListenableFuture(deferred)
        // The cast is unchecked because of generic erasure, so a mismatched element type would
        // surface only when a consumer reads the value.
        return future as ListenableFutureTask<Any>
    }

    public fun registerTrigger(trigger: Uri): ListenableFutureTask<Any> {
        val coroutineScope = CoroutineScope(Dispatchers.Default)
        val deferred = coroutineScope.async {
            measurementManager.registerTrigger(trigger)
        }
        val future = BitmapLoader.asListenableFuture(deferred)
        return future as ListenableFutureTask<Any>
    }

    // Always throws a NullPointerException.
    public fun registerWebSource(
        webSourceRequest: WebSourceRequest
    ): ListenableFutureTask<Any> {
        throw NullPointerException()
    }

    // Always throws a NullPointerException.
    public fun registerWebTrigger(
        webTriggerRequest: WebTriggerRequest
    ): ListenableFutureTask<Any> {
        throw NullPointerException()
    }
}
