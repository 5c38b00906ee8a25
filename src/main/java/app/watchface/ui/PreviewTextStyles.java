/*
 * Holds three static W.b_2 values built once at class load: the first from PreviewContentLambda,
 * the other two from ComputeRoutesContinuation.
 */
package app.watchface.ui;

/**
 * Composable lambda singletons.
 */
public abstract class PreviewTextStyles {

	public static final W.b_2 PreviewTitle =
			new W.b_2(-2024470964, PreviewContentLambda.PREVIEW_TITLE, false);
	public static final W.b_2 PreviewValue =
			new W.b_2(-510445111, ComputeRoutesContinuation.PREVIEW_VALUE, false);
	public static final W.b_2 PreviewCaption =
			new W.b_2(-1937928829, ComputeRoutesContinuation.PREVIEW_CAPTION, false);
}
