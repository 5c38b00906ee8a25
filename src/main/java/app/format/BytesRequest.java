/*
 * Fetches a URL with GET and buffers the whole body into a byte array, returned in a BytesResponse
 * with the status code and cancel flag. Optional User-Agent and Authorization headers are added
 * only when they are non-null. As in the other request classes, create copies the captured fields
 * onto a new instance for each continuation, and invoke runs that instance directly. Errors thrown
 * by execute are printed and end in a null response with code 499. Size and length mismatches are
 * thrown as IOException through sneakyThrow.
 */
package app.format;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

import kotlin.io.CloseableKt;

import android.util.Log;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import java.io.IOException;

import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Call;

public final class BytesRequest extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Sent verbatim as the Authorization header value. Null omits the header.
     */
    public final String authorization;
    public final OkHttpClient client;
    public final String requestTag;
    public final String url;
    public final String userAgent;

    public BytesRequest(OkHttpClient client, String userAgent, String authorization, String url, Continuation continuation) {
        super(2, continuation);
        this.client = client;
        this.userAgent = userAgent;
        this.authorization = authorization;
        this.url = url;
        this.requestTag = "mobi.cylerix.weather.map.internal.request.tag";
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new BytesRequest(this.client, this.userAgent, this.authorization, this.url, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((BytesRequest) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // This wrapper lets the checked IOExceptions raised below leave invokeSuspend, which declares none,
        // through sneakyThrow.
        try {
            // Rethrows a failure result that was passed in on resumption.
            ResultKt.throwOnFailure(obj);
            Request.Builder httpRequestBuilder = new Request.Builder();
            httpRequestBuilder.get();
            if (this.requestTag != null) {
                httpRequestBuilder.tag(this.requestTag);
            }
            if (this.userAgent != null) {
                httpRequestBuilder.header("User-Agent", this.userAgent);
            }
            if (this.authorization != null) {
                httpRequestBuilder.header("Authorization", this.authorization);
            }
            httpRequestBuilder.url(this.url);
            Request build = httpRequestBuilder.build();
            Log.i(OkHttpClient.class.getName(), "Request: " + build.url());
            Call newCall = this.client.newCall(build);
            Response response = null;
            try {
                // Exceptions here are printed, not rethrown, so they never reach the outer catch.
                response = FirebasePerfOkHttpClient.execute(newCall);
            } catch (Exception e) {
                e.printStackTrace();
            }
            boolean isCanceled = newCall.isCanceled();
            if (response != null) {
                int code = response.code();
                Log.i(OkHttpClient.class.getName(), "Response: " + code + " isCanceled:" + isCanceled + " " + build.url());
                byte[] bytes = null;
                if (!isCanceled && response.isSuccessful()) {
                    ResponseBody body = response.body();
                    if (body != null) {
                        // contentLength is -1 when the server gave no length. That value passes
                        // the check below, and the later length comparison is skipped for it.
                        long contentLength = body.contentLength();
                        // A byte array cannot hold more than Integer.MAX_VALUE entries, so larger
                        // declared lengths are refused before anything is read.
                        if (contentLength <= Integer.MAX_VALUE) {
                            okio.BufferedSource source = body.source();
                            byte[] data;
                            try {
                                // Reads until the end of the source. A read failure propagates
                                // after the source is closed and then leaves through sneakyThrow.
                                data = source.readByteArray();
                            } catch (Throwable th) {
                                try {
                                    throw th;
                                } finally {
                                    CloseableKt.closeFinally(source, th);
                                }
                            }
                            CloseableKt.closeFinally(source, null);
                            int length = data.length;
                            // Example: the header says 1000 but the stream yields 800 bytes, so an
                            // IOException is thrown and no BytesResponse is returned. With -1, the
                            // 800 bytes are accepted.
                            if (contentLength != -1 && contentLength != length) {
                                throw new IOException("Content-Length (" + contentLength + ") and stream length (" + length + ") disagree");
                            }
                            bytes = data;
                        } else {
                            throw new IOException("Cannot buffer entire body for content length: " + contentLength);
                        }
                    }
                }
                // Reached only when nothing above threw. The body is closed even if it was not
                // read.
                ResponseBody responseBody = response.body();
                if (responseBody != null) {
                    responseBody.close();
                }
                // bytes is null when the call was canceled, when response.isSuccessful() fails, or when there
                // is no body.
                return new BytesResponse(bytes, code, isCanceled);
            }
            Log.i(OkHttpClient.class.getName(), "Response: null isCanceled:" + isCanceled + " " + build.url());
            // A missing response gives null bytes and code 499, the same as in the other request
            // classes.
            return new BytesResponse(null, 499, isCanceled);
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the original throwable is thrown unchanged. The
        // declared RuntimeException is never returned; it only lets callers write throw.
        throw (T) thrown;
    }
}
