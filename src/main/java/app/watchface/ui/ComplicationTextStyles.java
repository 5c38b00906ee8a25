/*
 * Holds 26 static W.b_2 values, each created once when the class loads from an integer key, a
 * constant taken from another class, and false. Thirteen fields take their constant from
 * PreviewContentLambda and the other thirteen from ComputeRoutesContinuation, so a change to
 * either source class reaches half of them. No two fields here share a key.
 */
package app.watchface.ui;

/**
 * Composable lambda singletons.
 */
public abstract class ComplicationTextStyles {

	/**
	 * Key, source constant and flag are fixed at class load; every reader of ComplicationTitle
	 * gets this same instance.
	 */
	public static final W.b_2 ComplicationTitle =
			new W.b_2(379182549, PreviewContentLambda.COMPLICATION_TITLE, false);
	/**
	 * Draws from ComputeRoutesContinuation while the field above draws from PreviewContentLambda;
	 * the source class is chosen per field, so check it when adding or moving an entry.
	 */
	public static final W.b_2 ComplicationSubtitle =
			new W.b_2(1266868306, ComputeRoutesContinuation.COMPLICATION_SUBTITLE, false);
	public static final W.b_2 ComplicationValue =
			new W.b_2(808057637, ComputeRoutesContinuation.COMPLICATION_VALUE, false);
	public static final W.b_2 ComplicationUnit =
			new W.b_2(1246486308, PreviewContentLambda.COMPLICATION_UNIT, false);
	public static final W.b_2 ComplicationLabel =
			new W.b_2(1890090401, ComputeRoutesContinuation.COMPLICATION_LABEL, false);
	public static final W.b_2 ComplicationCaption =
			new W.b_2(424066258, PreviewContentLambda.COMPLICATION_CAPTION, false);
	public static final W.b_2 ComplicationHint =
			new W.b_2(-1908222321, ComputeRoutesContinuation.COMPLICATION_HINT, false);
	public static final W.b_2 ComplicationDetail =
			new W.b_2(1848404346, PreviewContentLambda.COMPLICATION_DETAIL, false);
	public static final W.b_2 ComplicationBadge =
			new W.b_2(2658359, ComputeRoutesContinuation.COMPLICATION_BADGE, false);
	public static final W.b_2 ComplicationIcon =
			new W.b_2(-755559523, PreviewContentLambda.COMPLICATION_ICON, false);
	public static final W.b_2 ComplicationTimestamp =
			new W.b_2(-1585514534, ComputeRoutesContinuation.COMPLICATION_TIMESTAMP, false);
	/**
	 * This field and the next two, ComplicationFooter and ComplicationNote, all take
	 * PreviewContentLambda constants.
	 */
	public static final W.b_2 ComplicationHeader =
			new W.b_2(1709908140, PreviewContentLambda.COMPLICATION_HEADER, false);
	public static final W.b_2 ComplicationFooter =
			new W.b_2(-1877032885, PreviewContentLambda.COMPLICATION_FOOTER, false);
	public static final W.b_2 ComplicationNote =
			new W.b_2(1321070464, PreviewContentLambda.COMPLICATION_NOTE, false);
	/**
	 * ComplicationAlert and ComplicationTooltip are a consecutive pair drawing from
	 * ComputeRoutesContinuation, like ComplicationSubtitle and ComplicationValue near the top.
	 */
	public static final W.b_2 ComplicationAlert =
			new W.b_2(-1533684867, ComputeRoutesContinuation.COMPLICATION_ALERT, false);
	public static final W.b_2 ComplicationTooltip =
			new W.b_2(-694492421, ComputeRoutesContinuation.COMPLICATION_TOOLTIP, false);
	public static final W.b_2 ComplicationPrimary =
			new W.b_2(-528548512, PreviewContentLambda.COMPLICATION_PRIMARY, false);
	public static final W.b_2 ComplicationSecondary =
			new W.b_2(-1912099261, ComputeRoutesContinuation.COMPLICATION_SECONDARY, false);
	public static final W.b_2 ComplicationTertiary =
			new W.b_2(1739445281, PreviewContentLambda.COMPLICATION_TERTIARY, false);
	public static final W.b_2 ComplicationAccent =
			new W.b_2(-1924489250, ComputeRoutesContinuation.COMPLICATION_ACCENT, false);
	public static final W.b_2 ComplicationMuted =
			new W.b_2(1637155330, PreviewContentLambda.COMPLICATION_MUTED, false);
	public static final W.b_2 ComplicationEmphasis =
			new W.b_2(-1116218561, ComputeRoutesContinuation.COMPLICATION_EMPHASIS, false);
	public static final W.b_2 ComplicationDisabled =
			new W.b_2(-1075634619, PreviewContentLambda.COMPLICATION_DISABLED, false);
	public static final W.b_2 ComplicationSelected =
			new W.b_2(-87903512, ComputeRoutesContinuation.COMPLICATION_SELECTED, false);
	public static final W.b_2 ComplicationPlaceholder =
			new W.b_2(-2115093766, PreviewContentLambda.COMPLICATION_PLACEHOLDER, false);
	/**
	 * Last of the 26 fields; its constant comes from ComputeRoutesContinuation.
	 */
	public static final W.b_2 ComplicationOverline =
			new W.b_2(-1352240521, ComputeRoutesContinuation.COMPLICATION_OVERLINE, false);
}
