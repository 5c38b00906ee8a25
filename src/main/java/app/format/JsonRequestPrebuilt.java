/*
 * Executes a caller-built OkHttp Request and parses its body as a JSON object, returning a
 * JsonResponse. Unlike JsonRequest, the method, headers and URL all come from the given request,
 * so a POST or extra headers are possible. create passes the same Request object to each new
 * instance. A canceled call or a parse failure yields a null object alongside the real status
 * code.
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

public final class JsonRequestPrebuilt extends SuspendLambda implements Function2<Object, Object, Object> {
    public final OkHttpClient client;
    /**
     * Sent as is. OkHttp Request objects are immutable, so the instances made by create can share
     * this one.
     */
    public final Request request;

    public JsonRequestPrebuilt(Request request, OkHttpClient okHttpClient, Continuation continuation) {
        super(2, continuation);
        this.request = request;
        this.client = okHttpClient;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new JsonRequestPrebuilt(this.request, this.client, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((JsonRequestPrebuilt) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        Log.i(OkHttpClient.class.getName(), "Request: " + this.request.url());
        // Each run makes a new Call, so the same Request can be executed again.
        Call newCall = this.client.newCall(this.request);
        Response response = null;
        try {
            response = FirebasePerfOkHttpClient.execute(newCall);
        } catch (Exception e) {
            e.printStackTrace();
        }
        boolean isCanceled = newCall.isCanceled();
        if (response != null) {
            int code = response.code();
            Log.i(OkHttpClient.class.getName(), "Response: " + code + " isCanceled:" + isCanceled + " " + this.request.url());
            JSONObject json = null;
            // Non-success codes are still parsed, so an error body written in JSON reaches the
            // caller.
            if (!isCanceled) {
                try {
                    ResponseBody body = response.body();
                    String string = body != null ? body.string() : null;
                    if (string != null) {
                        json = new JSONObject(string);
                    }
                } catch (Exception unused) {
                }
            }
            // Closing here releases the connection on paths where the body was never read.
            ResponseBody responseBody = response.body();
            if (responseBody != null) {
                responseBody.close();
            }
            return new JsonResponse(json, code, isCanceled);
        }
        Log.i(OkHttpClient.class.getName(), "Response: null isCanceled:" + isCanceled + " " + this.request.url());
        // Code 499 with a null object marks that no response was received.
        return new JsonResponse(null, 499, isCanceled);
    }
}
