package app.format;

import android.util.Log;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import va.C_2;
import va.E_2;
import va.w_2;
import va.y_2;
import net.io.h_2;

/**
 * Sends a caller-built request and returns the body as text.
 */
public final class TextRequestPrebuilt extends G7.i_2 implements O7.e_2 {
    public final w_2 client;
    public final y_2 request;

    public TextRequestPrebuilt(y_2 request, w_2 okHttpClient, E7.d_2 continuation) {
        super(2, continuation);
        this.request = request;
        this.client = okHttpClient;
    }

    @Override
    public final E7.d_2 c(E7.d_2 continuation, Object obj) {
        return new TextRequestPrebuilt(this.request, this.client, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((TextRequestPrebuilt) c((E7.d_2) obj2, (Y7.y_2) obj)).g(A7.C_2.a);
    }

    @Override
    public final Object g(Object obj) {
        A7.a_2.e(obj);
        Log.i(w_2.class.getName(), "Request: " + this.request.a);
        h_2 newCall = this.client.a(this.request);
        C_2 response = null;
        try {
            response = FirebasePerfOkHttpClient.execute(newCall);
        } catch (Exception e) {
            e.printStackTrace();
        }
        boolean isCanceled = newCall.P;
        if (response != null) {
            int code = response.D;
            Log.i(w_2.class.getName(), "Response: " + code + " isCanceled:" + isCanceled + " " + this.request.a);
            String str = null;
            // There is no response.c() check here, so the body is returned as text for every
            // status code.
            if (!isCanceled) {
                try {
                    E_2 body = response.G;
                    if (body != null) {
                        // Read errors are dropped, and str stays null.
                        str = body.d();
                    }
                } catch (Exception unused) {
                }
            }
            // Closed on every path that got a response.
            E_2 responseBody = response.G;
            if (responseBody != null) {
                responseBody.close();
            }
            return new StringResponse(code, str, isCanceled);
        }
        Log.i(w_2.class.getName(), "Response: null isCanceled:" + isCanceled + " " + this.request.a);
        // Reached when execute threw, giving 499 and null text.
        return new StringResponse(499, null, isCanceled);
    }
}
