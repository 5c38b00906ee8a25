package app.format;

import android.util.Log;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import org.json.JSONObject;

import va.C_2;
import va.E_2;
import va.w_2;
import va.y_2;
import net.io.h_2;

/**
 * Same flow as JsonRequest, but the caller's request is sent unchanged instead of one built from a
 * URL.
 */
public final class JsonRequestPrebuilt extends G7.i_2 implements O7.e_2 {
    public final w_2 client;
    public final y_2 request;

    public JsonRequestPrebuilt(y_2 request, w_2 okHttpClient, E7.d_2 continuation) {
        super(2, continuation);
        this.request = request;
        this.client = okHttpClient;
    }

    @Override
    public final E7.d_2 c(E7.d_2 continuation, Object obj) {
        return new JsonRequestPrebuilt(this.request, this.client, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((JsonRequestPrebuilt) c((E7.d_2) obj2, (Y7.y_2) obj)).g(A7.C_2.a);
    }

    @Override
    public final Object g(Object obj) {
        A7.a_2.e(obj);
        Log.i(w_2.class.getName(), "Request: " + this.request.a);
        h_2 newCall = this.client.a(this.request);
        C_2 response = null;
        try {
            // Failures are printed and swallowed. isCanceled is still read afterwards.
            response = FirebasePerfOkHttpClient.execute(newCall);
        } catch (Exception e) {
            e.printStackTrace();
        }
        boolean isCanceled = newCall.P;
        if (response != null) {
            int code = response.D;
            Log.i(w_2.class.getName(), "Response: " + code + " isCanceled:" + isCanceled + " " + this.request.a);
            JSONObject json = null;
            // Parsed for any status code. An absent or unparsable body gives null json.
            if (!isCanceled) {
                try {
                    E_2 body = response.G;
                    String string = body != null ? body.d() : null;
                    if (string != null) {
                        json = new JSONObject(string);
                    }
                } catch (Exception unused) {
                }
            }
            // Closed on every path that got a response, read or not.
            E_2 responseBody = response.G;
            if (responseBody != null) {
                responseBody.close();
            }
            return new JsonResponse(json, code, isCanceled);
        }
        Log.i(w_2.class.getName(), "Response: null isCanceled:" + isCanceled + " " + this.request.a);
        // Reached only when execute threw, giving code 499 with null json.
        return new JsonResponse(null, 499, isCanceled);
    }
}
