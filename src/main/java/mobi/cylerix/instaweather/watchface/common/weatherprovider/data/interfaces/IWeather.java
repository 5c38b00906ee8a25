/*
 * An empty marker type; AbstractWeather implements it, so parsed results share one type.
 */
package mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces;

public interface IWeather {
}
