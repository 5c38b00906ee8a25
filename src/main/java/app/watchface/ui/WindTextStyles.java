/*
 * Holds three static W.b_2 values built at class load: one from PreviewContentLambda and two from
 * ComputeRoutesContinuation.
 */
package app.watchface.ui;

/**
 * Composable lambda singletons.
 */
public abstract class WindTextStyles {

	public static final W.b_2 WindLabel =
			new W.b_2(1436574730, PreviewContentLambda.WIND_LABEL, false);
	public static final W.b_2 WindValue =
			new W.b_2(1477773165, ComputeRoutesContinuation.WIND_VALUE, false);
	public static final W.b_2 WindUnit =
			new W.b_2(-2143877451, ComputeRoutesContinuation.WIND_UNIT, false);
}
