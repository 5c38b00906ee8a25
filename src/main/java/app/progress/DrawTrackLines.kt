/*
 * A draw lambda that makes two ComplicationBoundsParser.drawTrackLine calls with the same stroke
 * and topBarHeight: first statusBarHeight with scrim, then middleBarHeight with secondColor, so
 * the second call draws after the first.
 */
package app.progress

import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import app.parcel.ComplicationBoundsParser

class DrawTrackLines(
    private val topBarHeight: Float,
    private val statusBarHeight: Float,
    private val scrim: Long,
    private val strokeCallback: Stroke,
    private val middleBarHeight: Float,
    private val secondColor: Long
) : (DrawScope) -> Unit {
    override fun invoke(p1: DrawScope) {
        ComplicationBoundsParser.drawTrackLine(p1, topBarHeight, statusBarHeight, scrim, strokeCallback)
        ComplicationBoundsParser.drawTrackLine(p1, topBarHeight, middleBarHeight, secondColor, strokeCallback)
    }
}
