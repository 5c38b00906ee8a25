package app.map2

import app.map.ClockTimeOffset
import java.util.Calendar
import kotlinx.coroutines.CoroutineScope

/**
 * The map's clock: the time its time-based layers (radar frames, storm cell and lightning ages)
 * are drawn for. Without a simulation it is now; a simulation moves it by tickMinutes each second.
 */
object SimulationClock {
    val calendar: Calendar = Calendar.getInstance()
    var tickMinutes = 0
    var clockTimeOffset = 0
    var inSimulationTime = false
    var offsetValues: List<Int>? = null
    var onOffsetUpdate: Any? = null
    var scope: CoroutineScope? = null
    var simulationScope: CoroutineScope? = null

    /** The radar frame of the clock's offset; while a simulation runs only complete frames are drawn. */
    fun timeOffset(): ClockTimeOffset =
        ClockTimeOffset(clockTimeOffset, clockTimeOffset.toString(), clockTimeOffset.toString(), System.currentTimeMillis(), inSimulationTime)
}
