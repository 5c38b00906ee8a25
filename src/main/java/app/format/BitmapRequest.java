package app.format;

import Y5.m0_2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import java.io.InputStream;

import va.C_2;
import va.E_2;
import va.w_2;
import va.y_2;
import net.io.h_2;

/**
 * Downloads an image and decodes it with the given options. bitmap stays null on cancel, on a
 * failed call, or when decodeStream returns null.
 */
public final class BitmapRequest extends G7.i_2 implements O7.e_2 {
    public final BitmapFactory.Options decodeOptions;
    public final w_2 client;
    public final String requestTag;
    public final String url;
    public final String userAgent;

    public BitmapRequest(w_2 client, String userAgent, String url, BitmapFactory.Options options, E7.d_2 continuation) {
        super(2, continuation);
        this.client = client;
        this.userAgent = userAgent;
        this.url = url;
        this.decodeOptions = options;
        // This is a fixed non-null constant, so the null check before D(str) always passes.
        this.requestTag = "mobi.cylerix.weather.map.internal.request.tag";
    }

    @Override
    public final E7.d_2 c(E7.d_2 continuation, Object obj) {
        return new BitmapRequest(this.client, this.userAgent, this.url, this.decodeOptions, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((BitmapRequest) c((E7.d_2) obj2, (Y7.y_2) obj)).g(A7.C_2.a);
    }

    @Override
    public final Object g(Object obj) {
        A7.a_2.e(obj);
        C3.a_2 httpRequestBuilder = new C3.a_2(9);
        String str = this.requestTag;
        String str2 = this.userAgent;
        String url = this.url;
        httpRequestBuilder.r();
        if (str != null) {
            httpRequestBuilder.D(str);
        }
        // The User-Agent header is added only when one was supplied.
        if (str2 != null) {
            httpRequestBuilder.g("User-Agent", str2);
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
            Bitmap bitmap = null;
            // The body is decoded only if the call was not canceled and response.c() holds. Other
            // responses keep their code but carry no bitmap.
            if (!isCanceled && response.c()) {
                E_2 body = response.G;
                if (body != null) {
                    InputStream inputStream = body.c().c0();
                    BitmapFactory.Options options = this.decodeOptions;
                    try {
                        // decodeStream returns null for data it cannot decode, and that null is
                        // passed through as the bitmap.
                        bitmap = BitmapFactory.decodeStream(inputStream, null, options);
                    } catch (Throwable th) {
                        try {
                            // A throwable from decoding is rethrown after m0_2.g receives it. It
                            // leaves g instead of becoming a BitmapResponse.
                            throw th;
                        } finally {
                            m0_2.g(inputStream, th);
                        }
                    }
                    // On the success path the stream goes to m0_2.g with no throwable.
                    m0_2.g(inputStream, null);
                }
            }
            E_2 responseBody = response.G;
            if (responseBody != null) {
                responseBody.close();
            }
            return new BitmapResponse(bitmap, code, isCanceled);
        }
        Log.i(w_2.class.getName(), "Response: null isCanceled:" + isCanceled + " " + build.a);
        return new BitmapResponse(null, 499, isCanceled);
    }
}
