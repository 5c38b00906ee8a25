package app.format;

import Y5.m0_2;

import android.util.Log;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import java.io.IOException;

import va.C_2;
import va.E_2;
import va.w_2;
import va.y_2;
import net.io.h_2;

/**
 * Buffers the whole body into a byte array. User-Agent and Authorization headers are optional.
 */
public final class BytesRequest extends G7.i_2 implements O7.e_2 {
    public final String authorization;
    public final w_2 client;
    public final String requestTag;
    public final String url;
    public final String userAgent;

    public BytesRequest(w_2 client, String userAgent, String authorization, String url, E7.d_2 continuation) {
        super(2, continuation);
        this.client = client;
        this.userAgent = userAgent;
        this.authorization = authorization;
        this.url = url;
        this.requestTag = "mobi.cylerix.weather.map.internal.request.tag";
    }

    @Override
    public final E7.d_2 c(E7.d_2 continuation, Object obj) {
        return new BytesRequest(this.client, this.userAgent, this.authorization, this.url, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((BytesRequest) c((E7.d_2) obj2, (Y7.y_2) obj)).g(A7.C_2.a);
    }

    @Override
    public final Object g(Object obj) {
        // This wrapper lets the checked IOExceptions raised below leave g, which declares none,
        // through sneakyThrow.
        try {
            A7.a_2.e(obj);
            C3.a_2 httpRequestBuilder = new C3.a_2(9);
            String str = this.requestTag;
            String str2 = this.userAgent;
            String str3 = this.authorization;
            String url = this.url;
            httpRequestBuilder.r();
            if (str != null) {
                httpRequestBuilder.D(str);
            }
            if (str2 != null) {
                httpRequestBuilder.g("User-Agent", str2);
            }
            // Authorization is sent only when non-null.
            if (str3 != null) {
                httpRequestBuilder.g("Authorization", str3);
            }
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
                byte[] bytes = null;
                if (!isCanceled && response.c()) {
                    E_2 body = response.G;
                    if (body != null) {
                        long contentLength = body.a();
                        // A Java array holds at most 2147483647 bytes, so larger declared lengths
                        // are rejected before any read.
                        if (contentLength <= 2147483647L) {
                            Ia.j_2 source = body.c();
                            byte[] data;
                            try {
                                data = source.z();
                            } catch (Throwable th) {
                                try {
                                    throw th;
                                } finally {
                                    m0_2.g(source, th);
                                }
                            }
                            m0_2.g(source, null);
                            int length = data.length;
                            // A length of -1 skips this comparison. For example, a declared length
                            // of 1000 with 998 bytes read throws here.
                            if (contentLength != -1 && contentLength != length) {
                                throw new IOException("Content-Length (" + contentLength + ") and stream length (" + length + ") disagree");
                            }
                            bytes = data;
                        } else {
                            // For example, a declared length of 3000000000 fails here without
                            // reading.
                            throw new IOException(A.n_2.j("Cannot buffer entire body for content length: ", contentLength));
                        }
                    }
                }
                E_2 responseBody = response.G;
                if (responseBody != null) {
                    responseBody.close();
                }
                // bytes is null when the call was canceled, when response.c() fails, or when there
                // is no body.
                return new BytesResponse(code, isCanceled, bytes);
            }
            Log.i(w_2.class.getName(), "Response: null isCanceled:" + isCanceled + " " + build.a);
            return new BytesResponse(499, isCanceled, null);
        } catch (Throwable undeclared) {
            // Errors are not turned into a BytesResponse. They propagate unchanged.
            throw sneakyThrow(undeclared);
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
