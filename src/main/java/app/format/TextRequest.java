package app.format;

import android.util.Log;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import va.C_2;
import va.E_2;
import va.w_2;
import va.y_2;
import net.io.h_2;

/**
 * Fetches url as text. Failures come back as a StringResponse and are never thrown.
 */
public final class TextRequest extends G7.i_2 implements O7.e_2 {
    public final w_2 client;
    public final String url;

    public TextRequest(w_2 client, String url, E7.d_2 continuation) {
        super(2, continuation);
        this.client = client;
        this.url = url;
    }

    @Override
    public final E7.d_2 c(E7.d_2 continuation, Object obj) {
        return new TextRequest(this.client, this.url, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((TextRequest) c((E7.d_2) obj2, (Y7.y_2) obj)).g(A7.C_2.a);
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
            response = FirebasePerfOkHttpClient.execute(newCall);
        } catch (Exception e) {
            e.printStackTrace();
        }
        boolean isCanceled = newCall.P;
        if (response != null) {
            int code = response.D;
            Log.i(w_2.class.getName(), "Response: " + code + " isCanceled:" + isCanceled + " " + build.a);
            String str = null;
            // Unlike TextRequestPrebuilt, the body is read only when response.c() also holds.
            // Otherwise str stays null while code is still reported.
            if (!isCanceled && response.c()) {
                try {
                    E_2 body = response.G;
                    if (body != null) {
                        // A read failure is discarded and leaves str null.
                        str = body.d();
                    }
                } catch (Exception unused) {
                }
            }
            // Closed even when the body was never read.
            E_2 responseBody = response.G;
            if (responseBody != null) {
                responseBody.close();
            }
            return new StringResponse(code, str, isCanceled);
        }
        Log.i(w_2.class.getName(), "Response: null isCanceled:" + isCanceled + " " + build.a);
        // Reached when execute threw, giving 499 and null text.
        return new StringResponse(499, null, isCanceled);
    }
}
