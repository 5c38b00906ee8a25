/*
 * Holds nine static W.b_2 values created once at class load from an integer key, a source constant
 * and false; three constants come from PreviewContentLambda and six from
 * ComputeRoutesContinuation.
 */
package app.watchface.ui;

/**
 * Composable lambda singletons.
 */
public abstract class ForecastTextStyles {

	public static final W.b_2 ForecastTitle =
			new W.b_2(-1179340574, PreviewContentLambda.FORECAST_TITLE, false);
	/**
	 * Draws from ComputeRoutesContinuation; the source class varies from field to field, so check
	 * it when adding or moving entries.
	 */
	public static final W.b_2 ForecastDay =
			new W.b_2(567288901, ComputeRoutesContinuation.FORECAST_DAY, false);
	public static final W.b_2 ForecastTemperature =
			new W.b_2(-781252694, ComputeRoutesContinuation.FORECAST_TEMPERATURE, false);
	public static final W.b_2 ForecastSummary =
			new W.b_2(715736775, PreviewContentLambda.FORECAST_SUMMARY, false);
	public static final W.b_2 ForecastDetail =
			new W.b_2(435552644, ComputeRoutesContinuation.FORECAST_DETAIL, false);
	public static final W.b_2 ForecastIcon =
			new W.b_2(1451512193, ComputeRoutesContinuation.FORECAST_ICON, false);
	public static final W.b_2 ForecastWind =
			new W.b_2(-2092597131, PreviewContentLambda.FORECAST_WIND, false);
	public static final W.b_2 ForecastRain =
			new W.b_2(2106596696, ComputeRoutesContinuation.FORECAST_RAIN, false);
	public static final W.b_2 ForecastHumidity =
			new W.b_2(1326086973, ComputeRoutesContinuation.FORECAST_HUMIDITY, false);
}
