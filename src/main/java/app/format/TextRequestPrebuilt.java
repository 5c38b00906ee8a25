/*
 * Executes a caller-supplied OkHttp Request and returns its body as text in a StringResponse, with
 * the status code and the cancel flag. The method, headers and URL come wholly from that request,
 * and create hands the same Request to each new instance. The body of any uncanceled response is
 * read, error statuses included.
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

public final class TextRequestPrebuilt extends SuspendLambda implements Function2<Object, Object, Object> {
    public final OkHttpClient client;
    /**
     * Shared with every instance made by create. Each run wraps it in a fresh Call.
     */
    public final Request request;

    public TextRequestPrebuilt(Request request, OkHttpClient okHttpClient, Continuation continuation) {
        super(2, continuation);
        this.request = request;
        this.client = okHttpClient;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new TextRequestPrebuilt(this.request, this.client, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((TextRequestPrebuilt) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Rethrows a failure result passed in on resumption.
        ResultKt.throwOnFailure(obj);
        Log.i(OkHttpClient.class.getName(), "Request: " + this.request.url());
        Call newCall = this.client.newCall(this.request);
        Response response = null;
        try {
            // Any exception here, such as a timeout, is printed and leaves response null.
            response = FirebasePerfOkHttpClient.execute(newCall);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Read after the call ends so that a cancellation made during it is included.
        boolean isCanceled = newCall.isCanceled();
        if (response != null) {
            int code = response.code();
            Log.i(OkHttpClient.class.getName(), "Response: " + code + " isCanceled:" + isCanceled + " " + this.request.url());
            String text = null;
            // There is no response.isSuccessful() check here, so the body is returned as text for every
            // status code.
            if (!isCanceled) {
                try {
                    ResponseBody body = response.body();
                    if (body != null) {
                        // Read errors are dropped, and text stays null.
                        text = body.string();
                    }
                } catch (Exception unused) {
                }
            }
            // Closes the body on the canceled path too, where it was never read.
            ResponseBody responseBody = response.body();
            if (responseBody != null) {
                responseBody.close();
            }
            return new StringResponse(text, code, isCanceled);
        }
        Log.i(OkHttpClient.class.getName(), "Response: null isCanceled:" + isCanceled + " " + this.request.url());
        // Example: an unreachable host makes execute throw, giving (null, 499, false).
        return new StringResponse(null, 499, isCanceled);
    }
}
