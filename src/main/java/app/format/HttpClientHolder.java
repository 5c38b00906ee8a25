package app.format;

import java.util.concurrent.TimeUnit;

import va.v_2;
import va.w_2;

/**
 * Holds one shared client plus helpers built on it.
 */
public abstract class HttpClientHolder {
    public static final w_2 client = new w_2();

    public static Object fetchText(w_2 okHttpClient, String url, E7.d_2 continuation) {
        // The request is created with a null continuation. Its c() copies it with the continuation
        // it is actually given.
        return Y7.B_2.G(Y7.L.b, new TextRequest(okHttpClient, url, null), continuation);
    }

    /**
     * Copies every setting of the shared client into a new builder, then overrides some of them.
     * The shared client is only read.
     */
    public static v_2 newConfiguredBuilder() {
        w_2 okHttpClient = client;
        v_2 okHttpClientBuilder = new v_2();
        okHttpClientBuilder.a = okHttpClient.A;
        okHttpClientBuilder.b = okHttpClient.B;
        B7.u_2.X(okHttpClientBuilder.c, (Iterable) okHttpClient.C);
        B7.u_2.X(okHttpClientBuilder.d, (Iterable) okHttpClient.D);
        okHttpClientBuilder.e = okHttpClient.E;
        okHttpClientBuilder.g = okHttpClient.G;
        okHttpClientBuilder.h = okHttpClient.H;
        okHttpClientBuilder.i = okHttpClient.I;
        okHttpClientBuilder.j = okHttpClient.J;
        okHttpClientBuilder.k = okHttpClient.K;
        okHttpClientBuilder.l_2 = okHttpClient.L;
        okHttpClientBuilder.m = okHttpClient.M;
        okHttpClientBuilder.n = okHttpClient.N;
        okHttpClientBuilder.o = okHttpClient.O;
        okHttpClientBuilder.p = okHttpClient.P;
        okHttpClientBuilder.q = okHttpClient.Q;
        okHttpClientBuilder.r = okHttpClient.R;
        okHttpClientBuilder.s = okHttpClient.S;
        okHttpClientBuilder.t = okHttpClient.T;
        okHttpClientBuilder.u = okHttpClient.U;
        okHttpClientBuilder.v = okHttpClient.V;
        okHttpClientBuilder.w = okHttpClient.W;
        okHttpClientBuilder.x = okHttpClient.X;
        okHttpClientBuilder.y = okHttpClient.Y;
        okHttpClientBuilder.z = okHttpClient.Z;
        okHttpClientBuilder.A = okHttpClient.a0;
        okHttpClientBuilder.B = okHttpClient.b0;
        okHttpClientBuilder.C = okHttpClient.c0;
        // These overrides must follow the copy, or the copied values would replace them.
        okHttpClientBuilder.f = true;
        TimeUnit timeUnit = TimeUnit.MINUTES;
        okHttpClientBuilder.a(1L, timeUnit);
        okHttpClientBuilder.b(5L, timeUnit);
        // This overwrites the z copied from Z above.
        okHttpClientBuilder.z = wa.b_2.b(5L, timeUnit);
        U2.a_2 dispatcher = new U2.a_2();
        // b is set while holding the dispatcher's monitor, and F() runs after the lock is
        // released.
        synchronized (dispatcher) {
            dispatcher.b = 20;
        }
        dispatcher.F();
        // This replaces the value copied from A at the top.
        okHttpClientBuilder.a = dispatcher;
        // This likewise replaces the value copied from B.
        okHttpClientBuilder.b = new S2.d_2(10, timeUnit);
        return okHttpClientBuilder;
    }
}
