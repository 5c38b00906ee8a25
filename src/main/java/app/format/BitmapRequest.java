/*
 * Runs one HTTP GET as a coroutine body and turns the outcome into a BitmapResponse holding a
 * decoded bitmap, the status code and whether the call was canceled. The constructor captures the
 * client, URL, optional User-Agent and decode options. create copies them onto a new instance
 * bound to a given continuation, and invoke runs that copy's invokeSuspend at once. invokeSuspend
 * blocks on the network call, so the calling thread waits for the whole exchange. When no response
 * is obtained, the result carries a null bitmap and code 499.
 */
package app.format;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

import kotlin.io.CloseableKt;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import java.io.InputStream;

import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Call;

public final class BitmapRequest extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Passed unchanged to BitmapFactory.decodeStream. If it is null, default decoding applies.
     */
    public final BitmapFactory.Options decodeOptions;
    public final OkHttpClient client;
    public final String requestTag;
    public final String url;
    public final String userAgent;

    public BitmapRequest(OkHttpClient client, String userAgent, String url, BitmapFactory.Options options, Continuation continuation) {
        super(2, continuation);
        this.client = client;
        this.userAgent = userAgent;
        this.url = url;
        this.decodeOptions = options;
        // This is a fixed non-null constant, so the null check before tag() always passes.
        this.requestTag = "mobi.cylerix.weather.map.internal.request.tag";
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // Each run gets its own instance. The captured fields are shared by reference, but the
        // continuation is not.
        return new BitmapRequest(this.client, this.userAgent, this.url, this.decodeOptions, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((BitmapRequest) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Rethrows if the resumed value is a failure result. Otherwise the argument is ignored.
        ResultKt.throwOnFailure(obj);
        Request.Builder httpRequestBuilder = new Request.Builder();
        httpRequestBuilder.get();
        if (this.requestTag != null) {
            httpRequestBuilder.tag(this.requestTag);
        }
        if (this.userAgent != null) {
            httpRequestBuilder.header("User-Agent", this.userAgent);
        }
        httpRequestBuilder.url(this.url);
        Request build = httpRequestBuilder.build();
        Log.i(OkHttpClient.class.getName(), "Request: " + build.url());
        Call newCall = this.client.newCall(build);
        Response response = null;
        try {
            // Blocks until the response headers arrive. Any exception, such as a timeout or a
            // cancellation, is printed and leaves response null.
            response = FirebasePerfOkHttpClient.execute(newCall);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Read after execute so that a cancellation made during the call is seen. It is reported
        // on both result paths.
        boolean isCanceled = newCall.isCanceled();
        if (response != null) {
            int code = response.code();
            Log.i(OkHttpClient.class.getName(), "Response: " + code + " isCanceled:" + isCanceled + " " + build.url());
            Bitmap bitmap = null;
            // The body is decoded only if the call was not canceled and response.isSuccessful() holds. Other
            // responses keep their code but carry no bitmap.
            if (!isCanceled && response.isSuccessful()) {
                ResponseBody body = response.body();
                if (body != null) {
                    InputStream inputStream = body.byteStream();
                    try {
                        bitmap = BitmapFactory.decodeStream(inputStream, null, this.decodeOptions);
                    } catch (Throwable th) {
                        try {
                            // A throwable from decoding is rethrown after CloseableKt.closeFinally receives it. It
                            // leaves invokeSuspend instead of becoming a BitmapResponse.
                            throw th;
                        } finally {
                            CloseableKt.closeFinally(inputStream, th);
                        }
                    }
                    // On the success path the stream goes to CloseableKt.closeFinally with no throwable.
                    CloseableKt.closeFinally(inputStream, null);
                }
            }
            // Closes the body even when it was never read, as on a 404, so the connection is
            // released.
            ResponseBody responseBody = response.body();
            if (responseBody != null) {
                responseBody.close();
            }
            // decodeStream returns null for data it cannot decode. A 200 with a non-image body
            // therefore yields a null bitmap with code 200.
            return new BitmapResponse(bitmap, code, isCanceled);
        }
        Log.i(OkHttpClient.class.getName(), "Response: null isCanceled:" + isCanceled + " " + build.url());
        // Example: a connect timeout makes execute throw, response stays null, and the result is
        // (null, 499, false) unless the call was canceled.
        return new BitmapResponse(null, 499, isCanceled);
    }
}
