/*
 * Holds three static W.b_2 values built at class load: one from PreviewContentLambda and two from
 * ComputeRoutesContinuation.
 */
package app.watchface.ui;

/**
 * Composable lambda singletons.
 */
public abstract class TileTextStyles {

	public static final W.b_2 TileTitle =
			new W.b_2(-669141250, PreviewContentLambda.TILE_TITLE, false);
	public static final W.b_2 TileValue =
			new W.b_2(-1173601759, ComputeRoutesContinuation.TILE_VALUE, false);
	public static final W.b_2 TileCaption =
			new W.b_2(454006602, ComputeRoutesContinuation.TILE_CAPTION, false);
}
