/*
 * Sends a GET to a URL and returns the response body as a string inside a StringResponse, together
 * with the status code and the cancel flag. HttpClientHolder.fetchText starts it through
 * withContext on the IO dispatcher, and that start goes through create. Body text is returned only
 * for successful, uncanceled calls; every other outcome carries a null string.
 */
package app.format;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

import android.util.Log;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Call;

public final class TextRequest extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Used for one new Call per run. Timeouts and pooling come from how this client was
     * configured.
     */
    public final OkHttpClient client;
    public final String url;

    public TextRequest(OkHttpClient client, String url, Continuation continuation) {
        super(2, continuation);
        this.client = client;
        this.url = url;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new TextRequest(this.client, this.url, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((TextRequest) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Rethrows a failure result before any request is built.
        ResultKt.throwOnFailure(obj);
        Request.Builder httpRequestBuilder = new Request.Builder();
        httpRequestBuilder.get();
        httpRequestBuilder.url(this.url);
        Request build = httpRequestBuilder.build();
        Log.i(OkHttpClient.class.getName(), "Request: " + build.url());
        Call newCall = this.client.newCall(build);
        Response response = null;
        try {
            // Exceptions from the blocking call are printed and end with a null response.
            response = FirebasePerfOkHttpClient.execute(newCall);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Checked after execute so that a cancellation during the exchange is captured.
        boolean isCanceled = newCall.isCanceled();
        if (response != null) {
            int code = response.code();
            Log.i(OkHttpClient.class.getName(), "Response: " + code + " isCanceled:" + isCanceled + " " + build.url());
            String text = null;
            // Unlike TextRequestPrebuilt, the body is read only when response.isSuccessful() also holds.
            // Otherwise text stays null while code is still reported.
            if (!isCanceled && response.isSuccessful()) {
                try {
                    ResponseBody body = response.body();
                    if (body != null) {
                        // A read failure is discarded and leaves text null.
                        text = body.string();
                    }
                } catch (Exception unused) {
                }
            }
            // Releases the connection even when the body was skipped, as for a 500.
            ResponseBody responseBody = response.body();
            if (responseBody != null) {
                responseBody.close();
            }
            return new StringResponse(text, code, isCanceled);
        }
        Log.i(OkHttpClient.class.getName(), "Response: null isCanceled:" + isCanceled + " " + build.url());
        // When no response was received, the result has null text and code 499.
        return new StringResponse(null, 499, isCanceled);
    }
}
