package mobi.cylerix.instaweather.watchface.common.weatherprovider.request.interfaces;

/**
 * Builds the request URLs of one weather provider.
 */
public interface IWeatherProviderRequest {

    /** The provider's key, e.g. "met_weather_api". */
    String getWeatherProviderName();

    /**
     * The URL of the provider's base request, or null where the provider has none. locationKey is
     * the language code the callers pass.
     */
    String createWeatherRequest(double latitude, double longitude, String locationKey);
}
