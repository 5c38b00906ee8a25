/*
 * Builds one of many app objects on demand, choosing which by the index fixed at construction.
 * Index 0 assembles a Retrofit client for SearchService and returns a dynamic proxy for it. Other
 * indexes return OkHttp clients with different interceptors, system typefaces, configured Paint
 * objects, a filtered list of weather provider preferences, map options, or shared constants.
 * Apart from branches that return an existing constant, each call to invoke builds a new object,
 * so callers that need one instance must cache the result themselves.
 */
package app.network;

import android.graphics.Paint;
import android.graphics.Typeface;

import com.google.android.gms.maps.GoogleMapOptions;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import mobi.cylerix.instaweather.watchface.common.weatherprovider.helpers.WeatherProviderChecker;

import app.core.unit.Unit;

import app.flow2.RadarLayers;

import app.format.HttpClientHolder;

import app.functions.FunctionSwitch;
import app.functions.LoggingInterceptor;

import app.map.overlay.OverlayStyles;

import app.network.adapter.GsonConverterFactory;

import app.preferences.sources.Preference2;
import app.preferences.sources.PreferenceDefaults;

import app.ui.UiHelper;

import app.reference.ReferenceHolder;

import app.cache.EmptyCache;

import functions.Function0;

import retrofit.BuiltInConverters;
import retrofit.CallbackExecutor;
import retrofit.Platform;
import retrofit.Platforms;
import retrofit.Retrofit;
import retrofit.RetrofitInvocationHandler;

import gson.Gson;

import radar.tile.TileInterceptor;

import okhttp.HttpUrl;
import okhttp.HttpUrlBuilder;
import okhttp.OkHttpClient;
import okhttp.OkHttpClientBuilder;

import okhttp.internal.Util;

public final class ProviderSupplier implements Function0 {
    /**
     * Chooses the branch in invoke. Values 0 to 28 have their own cases, and any other value,
     * including a negative one, reaches the default.
     */
    public final int index;

    public ProviderSupplier(int index) {
        this.index = index;
    }

    @Override
    public final Object invoke() {
        // Fetched once so that the several cases returning Unit share the same reference.
        Unit unitInstance = Unit.INSTANCE;

        switch (index) {
            case 0:
                // Retrofit resolves relative endpoint paths against this base, so it must end with
                // a slash; this is checked after parsing below.
                final String baseUrl = "https://metar-taf.com/";
                ArrayList converterFactories = new ArrayList();
                ArrayList callAdapterFactories = new ArrayList();
                // Step 1: Create OkHttpClient
                OkHttpClientBuilder okBuilder2 = new OkHttpClientBuilder();
                // This logging interceptor is the only application interceptor on this client.
                okBuilder2.interceptors.add(new LoggingInterceptor(0));
                // Connect and read timeouts are both 30 seconds; the other client settings stay at
                // the builder defaults.
                okBuilder2.connectTimeout(30L, TimeUnit.SECONDS);
                okBuilder2.readTimeout(30L, TimeUnit.SECONDS);

                OkHttpClient okHttpClient = new OkHttpClient(okBuilder2);

                // Step 2: Parse the base url, which has to end in a slash
                HttpUrlBuilder httpUrlBuilder = new HttpUrlBuilder();
                // No base URL is passed, so the string must parse on its own as an absolute URL.
                httpUrlBuilder.parse(null, baseUrl);
                HttpUrl parse = httpUrlBuilder.build();
                List pathSegments = parse.pathSegments;
                if (!"".equals(pathSegments.get(pathSegments.size() - 1))) {
                    throw new IllegalArgumentException("baseUrl must end in /: " + parse);
                }

                // Step 3: Collect converter and call adapter factories
                converterFactories.add(new GsonConverterFactory(new Gson()));
                CallbackExecutor callbackExecutor = Platforms.callbackExecutor;
                Platform builtInFactories = Platforms.builtInFactories;
                // Custom call adapters come first, and there are none here, followed by the
                // platform defaults, which are bound to the platform's callback executor.
                ArrayList allCallAdapterFactories = new ArrayList(callAdapterFactories);
                List defaultCallAdapterFactories = builtInFactories.createDefaultCallAdapterFactories(callbackExecutor);
                allCallAdapterFactories.addAll(defaultCallAdapterFactories);
                List defaultConverterFactories = builtInFactories.createDefaultConverterFactories();
                int defaultConverterCount = defaultConverterFactories.size();
                // The capacity is exact: the custom converters, plus one built-in, plus the
                // platform defaults.
                ArrayList allConverterFactories = new ArrayList(converterFactories.size() + 1 + defaultConverterCount);
                // Converters are tried in list order, so BuiltInConverters gets the first chance
                // at a type, then Gson, then the platform defaults.
                allConverterFactories.add(new BuiltInConverters(0));
                allConverterFactories.addAll(converterFactories);
                allConverterFactories.addAll(defaultConverterFactories);
                // Both lists are wrapped as unmodifiable before they are passed to Retrofit, so
                // the factory order cannot be changed afterwards.
                List unmodifiableConverterFactories = Collections.unmodifiableList(allConverterFactories);
                List unmodifiableCallAdapterFactories = Collections.unmodifiableList(allCallAdapterFactories);
                defaultCallAdapterFactories.size();

                // Step 4: Create Retrofit object
                Retrofit retrofit = new Retrofit(okHttpClient, parse, unmodifiableConverterFactories, unmodifiableCallAdapterFactories);

                // Step 5: Create the service proxy
                Object serviceProxy;
                // The service type must be an interface, because java.lang.reflect.Proxy can only
                // implement interfaces.
                final Class serviceClass = SearchService.class;
                if (!serviceClass.isInterface()) {
                    throw new IllegalArgumentException("API declarations must be interfaces.");
                } else {
                    // A breadth-first walk over the service interface and every superinterface,
                    // rejecting any that declares type parameters.
                    ArrayDeque interfaceQueue = new ArrayDeque(1);
                    interfaceQueue.add(serviceClass);

                    while (!interfaceQueue.isEmpty()) {
                        Class candidate = (Class) interfaceQueue.removeFirst();
                        // A generic interface such as Api<T>, met either directly or as a
                        // superinterface, aborts the build with a message naming both types.
                        if (candidate.getTypeParameters().length != 0) {
                            StringBuilder message = new StringBuilder("Type parameters are unsupported on ");
                            message.append(candidate.getName());
                            if (candidate != serviceClass) {
                                message.append(" which is an interface of ");
                                message.append(serviceClass.getName());
                            }

                            throw new IllegalArgumentException(message.toString());
                        }

                        // Queues the direct superinterfaces of the current candidate, so the whole
                        // hierarchy is checked.
                        Collections.addAll(interfaceQueue, candidate.getInterfaces());
                    }

                    // When eager validation is on, each eligible method is parsed now, so a bad
                    // declaration fails here instead of on its first call.
                    if (retrofit.validateEagerly) {
                        Platform reflection = Platforms.reflection;

                        final Method[] declaredMethods = serviceClass.getDeclaredMethods();
                        final int method_len = declaredMethods.length;
                        for (int methodIndex = 0; methodIndex < method_len; ++methodIndex) {
                            Method method = declaredMethods[methodIndex];
                            // Default, static and synthetic methods are skipped, because they are
                            // not HTTP endpoint declarations.
                            if (!reflection.isDefaultMethod(method) && !Modifier.isStatic(method.getModifiers()) && !method.isSynthetic()) {
                                retrofit.loadServiceMethod(method);
                            }
                        }
                    }

                    // Every call on the returned proxy goes to RetrofitInvocationHandler, which
                    // serves it through this Retrofit instance.
                    serviceProxy = Proxy.newProxyInstance(serviceClass.getClassLoader(), new Class[]{serviceClass}, new RetrofitInvocationHandler(retrofit));
                }

                return serviceProxy;
            case 1:
                // Index 1 builds a client that differs from the builder defaults only by its
                // logging interceptor.
                OkHttpClientBuilder clientBuilder = new OkHttpClientBuilder();
                clientBuilder.interceptors.add(new LoggingInterceptor(2));
                return new OkHttpClient(clientBuilder);

            case 2:
                // Indexes 2 to 9 each return a system typeface, chosen by family name and style.
                return Typeface.create("sans-serif-condensed", Typeface.NORMAL);
            case 3:
                return Typeface.create("sans-serif-condensed", Typeface.BOLD);
            case 4:
                return Typeface.create("sans-serif-condensed-light", Typeface.NORMAL);
            case 5:
                return Typeface.create("sans-serif-light", Typeface.NORMAL);
            case 6:
                return Typeface.create("sans-serif-thin", Typeface.NORMAL);
            case 7:
                return Typeface.create("sans-serif", Typeface.NORMAL);
            case 8:
                return Typeface.create("sans-serif", Typeface.BOLD);
            case 9:
                return Typeface.create("sans-serif-medium", Typeface.NORMAL);
            case 10:
                // Index 10 checks four provider preferences in a fixed order and keeps those whose
                // key is not expired. If every key is expired, the result is an empty list.
                ArrayList providers = new ArrayList();
                WeatherProviderChecker checker = WeatherProviderChecker.INSTANCE;

                // Check each provider and add it to the list if it's not expired
                Preference2 aerisProvider = PreferenceDefaults.aerisWeatherApi;
                if (!checker.isExpired(aerisProvider.key)) {
                    providers.add(aerisProvider);
                }

                Preference2 forecaProvider = PreferenceDefaults.forecaWeatherApi;
                if (!checker.isExpired(forecaProvider.key)) {
                    providers.add(forecaProvider);
                }

                Preference2 appleProvider = PreferenceDefaults.appleWeatherApi;
                if (!checker.isExpired(appleProvider.key)) {
                    providers.add(appleProvider);
                }

                Preference2 metProvider = PreferenceDefaults.metWeatherApi;
                if (!checker.isExpired(metProvider.key)) {
                    providers.add(metProvider);
                }
                // The list is returned immutable, so callers cannot add or remove providers.
                return Util.toImmutableList(providers);

            case 11:
                // Indexes 11, 13, 14 and 15 all return the shared Unit instance.
                return unitInstance;
            case 12:
                // Index 12 is the same as index 1 except for the interceptor's argument.
                OkHttpClientBuilder clientBuilder2 = new OkHttpClientBuilder();
                clientBuilder2.interceptors.add(new LoggingInterceptor(3));
                return new OkHttpClient(clientBuilder2);
            case 13:
                return unitInstance;
            case 14:
                return unitInstance;
            case 15:
                return unitInstance;
            case 16:
                return new UiHelper();
            case 17:
                // Antialiasing smooths drawn edges, and bitmap filtering smooths bitmaps that are
                // scaled when drawn.
                Paint mLandPaint = new Paint();
                mLandPaint.setAntiAlias(true);
                mLandPaint.setFilterBitmap(true);
                return mLandPaint;
            case 18:
                // Indexes 18, 19, 24, 25 and 28 share this pattern: a preconfigured builder plus
                // one tile interceptor. They differ only in the FunctionSwitch index passed to the
                // interceptor.
                OkHttpClientBuilder okHttpClientBuilder = HttpClientHolder.newConfiguredBuilder();

                TileInterceptor tileInterceptor = new TileInterceptor(1, new FunctionSwitch(10));

                okHttpClientBuilder.interceptors.add(tileInterceptor);
                return new OkHttpClient(okHttpClientBuilder);
            case 19:
                OkHttpClientBuilder okHttpClientBuilder2 = HttpClientHolder.newConfiguredBuilder();

                TileInterceptor tileInterceptor2 = new TileInterceptor(1, new FunctionSwitch(12));

                okHttpClientBuilder2.interceptors.add(tileInterceptor2);
                return new OkHttpClient(okHttpClientBuilder2);
            case 20:
                // Index 20 yields null, so a caller using it gets no object and must handle null.
                return null;
            case 21:
                return new ReferenceHolder();
            case 22:
                return new GoogleMapOptions();
            case 23:
                Paint fillPaint = new Paint();
                fillPaint.setAntiAlias(true);
                // The color is an ARGB int, so its top byte sets the fill's alpha.
                fillPaint.setColor(1078961151);
                fillPaint.setStyle(Paint.Style.FILL);
                return fillPaint;
            case 24:
                OkHttpClientBuilder okHttpClientBuilder3 = HttpClientHolder.newConfiguredBuilder();

                TileInterceptor tileInterceptor3 = new TileInterceptor(1, new FunctionSwitch(21));

                okHttpClientBuilder3.interceptors.add(tileInterceptor3);
                return new OkHttpClient(okHttpClientBuilder3);
            case 25:
                OkHttpClientBuilder okHttpClientBuilder4 = HttpClientHolder.newConfiguredBuilder();

                TileInterceptor tileInterceptor4 = new TileInterceptor(1, new FunctionSwitch(24));

                okHttpClientBuilder4.interceptors.add(tileInterceptor4);
                return new OkHttpClient(okHttpClientBuilder4);
            case 26:
                RadarLayers.defaultHybridLayer();
                // The int is autoboxed to Integer, because invoke returns Object.
                return 512;
            case 27:
                return OverlayStyles.DEFAULT;
            case 28:
                OkHttpClientBuilder okHttpClientBuilder5 = HttpClientHolder.newConfiguredBuilder();

                TileInterceptor tileInterceptor5 = new TileInterceptor(1, new FunctionSwitch(25));

                okHttpClientBuilder5.interceptors.add(tileInterceptor5);
                return new OkHttpClient(okHttpClientBuilder5);
            default:
                // Any index without its own case returns the shared EmptyCache instance.
                return EmptyCache.INSTANCE;
        }
    }
}
