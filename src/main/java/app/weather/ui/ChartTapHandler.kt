package app.weather.ui

import androidx.compose.runtime.MutableState
import app.tropical.TropicalWeatherChartView

class ChartTapHandler(
    private val onDataIndexChanged: (Int) -> Unit,
    private val selectedIndex: Int,
    private val tapXState: MutableState<Float>
) : (TropicalWeatherChartView) -> Unit {
    /**
     * A tap is consumed before the cursor is placed, so the cursor is drawn at selectedIndex as
     * captured here, not at the index just tapped.
     */
    override fun invoke(chart: TropicalWeatherChartView) {
        // A pending tap selects the data index under it and is then cleared.
        if (tapXState.value > 0.0f) {
            onDataIndexChanged(chart.xToIndex(tapXState.value))
            // -1 marks the tap as handled, so the same tap is not reported again.
            tapXState.value = -1.0f
        }
        // Before layout only the index is stored; once there are points the cursor moves too.
        if (selectedIndex >= 0) {
            if (chart.width == 0) {
                chart.cursorIndex = selectedIndex
            } else if (chart.pointCount != 0) {
                chart.cursorIndex = selectedIndex
                chart.cursorX = chart.indexToX(selectedIndex)
                chart.invalidate()
            }
        }
    }
}
