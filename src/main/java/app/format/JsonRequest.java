/*
 * Issues a plain GET for a URL and parses the body as a JSON object, returning a JsonResponse with
 * the object, the status code and the cancel flag. create and invoke follow the coroutine lambda
 * pattern: a fresh instance per continuation, whose invokeSuspend does the blocking work. The body
 * is parsed for any status code unless the call was canceled.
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

import org.json.JSONObject;

import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Call;

public final class JsonRequest extends SuspendLambda implements Function2<Object, Object, Object> {
    public final OkHttpClient client;
    public final String url;

    public JsonRequest(OkHttpClient client, String url, Continuation continuation) {
        super(2, continuation);
        this.client = client;
        this.url = url;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new JsonRequest(this.client, this.url, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((JsonRequest) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // A failure result handed to the coroutine is rethrown before any request is made.
        ResultKt.throwOnFailure(obj);
        Request.Builder httpRequestBuilder = new Request.Builder();
        httpRequestBuilder.get();
        httpRequestBuilder.url(this.url);
        Request build = httpRequestBuilder.build();
        Log.i(OkHttpClient.class.getName(), "Request: " + build.url());
        Call newCall = this.client.newCall(build);
        Response response = null;
        try {
            // Failures of the blocking call are printed and leave response null.
            response = FirebasePerfOkHttpClient.execute(newCall);
        } catch (Exception e) {
            e.printStackTrace();
        }
        boolean isCanceled = newCall.isCanceled();
        if (response != null) {
            int code = response.code();
            Log.i(OkHttpClient.class.getName(), "Response: " + code + " isCanceled:" + isCanceled + " " + build.url());
            JSONObject json = null;
            if (!isCanceled) {
                // Parse errors, such as an empty body or a JSON array, are caught and leave json
                // null. The status code is still returned.
                try {
                    ResponseBody body = response.body();
                    String string = body != null ? body.string() : null;
                    if (string != null) {
                        json = new JSONObject(string);
                    }
                } catch (Exception unused) {
                }
            }
            // body.string() already closes the body. This close also covers the canceled path,
            // where the body was never read.
            ResponseBody responseBody = response.body();
            if (responseBody != null) {
                responseBody.close();
            }
            return new JsonResponse(json, code, isCanceled);
        }
        Log.i(OkHttpClient.class.getName(), "Response: null isCanceled:" + isCanceled + " " + build.url());
        // When no response was received, the result is a null object with code 499.
        return new JsonResponse(null, 499, isCanceled);
    }
}
