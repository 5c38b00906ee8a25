package app.format;

import java.util.concurrent.TimeUnit;

import kotlin.coroutines.Continuation;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.Dispatchers;
import okhttp3.ConnectionPool;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

/**
 * Holds one shared client plus helpers built on it.
 */
public abstract class HttpClientHolder {
    public static final OkHttpClient client = new OkHttpClient();

    public static Object fetchText(OkHttpClient okHttpClient, String url, Continuation continuation) {
        // The request is created with a null continuation. Its create() copies it with the continuation
        // it is actually given.
        return BuildersKt.withContext(Dispatchers.getIO(), new TextRequest(okHttpClient, url, null), continuation);
    }

    /**
     * Copies every setting of the shared client into a new builder, then overrides some of them.
     * The shared client is only read.
     */
    public static OkHttpClient.Builder newConfiguredBuilder() {
        OkHttpClient.Builder okHttpClientBuilder = client.newBuilder();
        // These overrides must follow the copy, or the copied values would replace them.
        okHttpClientBuilder.retryOnConnectionFailure(true);
        TimeUnit timeUnit = TimeUnit.MINUTES;
        okHttpClientBuilder.connectTimeout(1L, timeUnit);
        okHttpClientBuilder.writeTimeout(5L, timeUnit);
        okHttpClientBuilder.readTimeout(5L, timeUnit);
        Dispatcher dispatcher = new Dispatcher();
        // Up to 20 calls to one host run at once.
        dispatcher.setMaxRequestsPerHost(20);
        okHttpClientBuilder.dispatcher(dispatcher);
        // Idle connections are kept for 10 minutes.
        okHttpClientBuilder.connectionPool(new ConnectionPool(5, 10, timeUnit));
        return okHttpClientBuilder;
    }
}
