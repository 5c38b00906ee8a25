/*
 * Holds the two values every provider request builder shares: whether the connection is secure,
 * and the provider's capability info. Each subclass supplies its own host, user agent, API key and
 * Authorization header. The Kotlin builders read getHost and getAPIKey through property syntax, as
 * host and apiKey.
 */
package mobi.cylerix.instaweather.watchface.common.weatherprovider.request.interfaces;

import mobi.cylerix.instaweather.watchface.common.weatherprovider.providers.interfaces.IWeatherProviderInfo;

/**
 * Base of the providers' HTTP request builders. getHost() ends with "/" and each provider reads it
 * from its own system property, whose default is the provider's own address.
 */
public abstract class AbstractWeatherProviderHTTPRequest implements IWeatherProviderRequest {

    protected final boolean isConnectionSecure;
    protected final IWeatherProviderInfo providerInfo;

    public AbstractWeatherProviderHTTPRequest(boolean isConnectionSecure, IWeatherProviderInfo providerInfo) {
        this.isConnectionSecure = isConnectionSecure;
        this.providerInfo = providerInfo;
    }

    public abstract String getHost();

    public abstract String getUserAgentHeader();

    public abstract String getAPIKey();

    public abstract String getAuthorizationHeader();
}
