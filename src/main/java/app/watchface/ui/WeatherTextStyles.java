/*
 * Holds 15 static W.b_2 values built once at class load, each from an integer key, a constant and
 * false. The constants come from three classes: seven from PreviewContentLambda, five from MapView
 * and three from ComputeRoutesContinuation.
 */
package app.watchface.ui;

/**
 * Composable lambda singletons.
 */
public abstract class WeatherTextStyles {

	public static final W.b_2 WeatherTitle =
			new W.b_2(898084704, PreviewContentLambda.WEATHER_TITLE, false);
	/**
	 * MapView supplies this constant and those of WeatherHumidity, WeatherPressure, WeatherSunrise
	 * and WeatherCloud.
	 */
	public static final W.b_2 WeatherTemperature =
			new W.b_2(-704538616, MapView.WEATHER_TEMPERATURE, false);
	public static final W.b_2 WeatherHumidity =
			new W.b_2(-363772541, MapView.WEATHER_HUMIDITY, false);
	public static final W.b_2 WeatherPressure =
			new W.b_2(1765505964, MapView.WEATHER_PRESSURE, false);
	public static final W.b_2 WeatherWind =
			new W.b_2(-1150846916, PreviewContentLambda.WEATHER_WIND, false);
	public static final W.b_2 WeatherUv =
			new W.b_2(263668029, PreviewContentLambda.WEATHER_UV, false);
	public static final W.b_2 WeatherSunrise =
			new W.b_2(1618577099, MapView.WEATHER_SUNRISE, false);
	public static final W.b_2 WeatherSunset =
			new W.b_2(283671055, PreviewContentLambda.WEATHER_SUNSET, false);
	public static final W.b_2 WeatherCloud =
			new W.b_2(1606736370, MapView.WEATHER_CLOUD, false);
	public static final W.b_2 WeatherRain =
			new W.b_2(-616208531, PreviewContentLambda.WEATHER_RAIN, false);
	/**
	 * WeatherSnow, WeatherDewPoint and WeatherAlert are the three fields taking
	 * ComputeRoutesContinuation constants.
	 */
	public static final W.b_2 WeatherSnow =
			new W.b_2(1677151376, ComputeRoutesContinuation.WEATHER_SNOW, false);
	public static final W.b_2 WeatherVisibility =
			new W.b_2(-733614363, PreviewContentLambda.WEATHER_VISIBILITY, false);
	public static final W.b_2 WeatherDewPoint =
			new W.b_2(-2102252088, ComputeRoutesContinuation.WEATHER_DEW_POINT, false);
	public static final W.b_2 WeatherFeelsLike =
			new W.b_2(-1204054964, PreviewContentLambda.WEATHER_FEELS_LIKE, false);
	public static final W.b_2 WeatherAlert =
			new W.b_2(2007090505, ComputeRoutesContinuation.WEATHER_ALERT, false);
}
