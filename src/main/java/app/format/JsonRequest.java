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
 * Fetches url and parses the body as JSON. Every outcome, including a failed call, comes back as a
 * JsonResponse and is never thrown.
 */
public final class JsonRequest extends G7.i_2 implements O7.e_2 {
    public final w_2 client;
    public final String url;

    public JsonRequest(w_2 client, String url, E7.d_2 continuation) {
        super(2, continuation);
        this.client = client;
        this.url = url;
    }

    @Override
    public final E7.d_2 c(E7.d_2 continuation, Object obj) {
        // Copies client and url into a new instance bound to the given continuation.
        return new JsonRequest(this.client, this.url, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((JsonRequest) c((E7.d_2) obj2, (Y7.y_2) obj)).g(A7.C_2.a);
    }

    @Override
    public final Object g(Object obj) {
        A7.a_2.e(obj);
        C3.a_2 httpRequestBuilder = new C3.a_2(9);
        String url = this.url;
        httpRequestBuilder.r();
        httpRequestBuilder.F(url);
        y_2 build = httpRequestBuilder.j();
        Log.i(w_2.class.getName(), "Request: " + build.a);
        h_2 newCall = this.client.a(build);
        C_2 response = null;
        try {
            // Exceptions from execute are only printed. response stays null and is handled by the
            // 499 branch below.
            response = FirebasePerfOkHttpClient.execute(newCall);
        } catch (Exception e) {
            e.printStackTrace();
        }
        boolean isCanceled = newCall.P;
        if (response != null) {
            int code = response.D;
            Log.i(w_2.class.getName(), "Response: " + code + " isCanceled:" + isCanceled + " " + build.a);
            JSONObject json = null;
            // JSON is parsed whatever the status code. A null body or unparsable text leaves json
            // null, and the exception is discarded.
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
            // Closed whether parsing ran, succeeded or failed.
            E_2 responseBody = response.G;
            if (responseBody != null) {
                responseBody.close();
            }
            return new JsonResponse(json, code, isCanceled);
        }
        Log.i(w_2.class.getName(), "Response: null isCanceled:" + isCanceled + " " + build.a);
        return new JsonResponse(null, 499, isCanceled);
    }
}
