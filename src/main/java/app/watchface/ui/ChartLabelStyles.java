/*
 * Holds three static W.b_2 values created once at class load: one from PreviewContentLambda, two
 * from ComputeRoutesContinuation, all passing false.
 */
package app.watchface.ui;

/**
 * Composable lambda singletons.
 */
public abstract class ChartLabelStyles {

	public static final W.b_2 ChartAxisLabel =
			new W.b_2(542201880, PreviewContentLambda.CHART_AXIS_LABEL, false);

	public static final W.b_2 ChartTickLabel =
			new W.b_2(-1481951302, ComputeRoutesContinuation.CHART_TICK_LABEL, false);

	public static final W.b_2 ChartLegendLabel =
			new W.b_2(-572030111, ComputeRoutesContinuation.CHART_LEGEND_LABEL, false);
}
