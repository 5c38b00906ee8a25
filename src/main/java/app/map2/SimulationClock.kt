/*
 * A process-wide mutable clock shared by the map's layers. reset stops any simulation and calls
 * restart, which puts the shared calendar back to the current time. timeOffset wraps the current
 * offset and simulation flag for the radar layer.
 */
package app.map2

import app.map.ClockTimeOffset
import java.util.Calendar
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

/**
 * The map's clock: the time its time-based layers (radar frames, storm cell and lightning ages)
 * are drawn for. Without a simulation it is now; a simulation moves it by tickMinutes each second.
 */
object SimulationClock {
    /**
     * One Calendar instance that everyone reads; restart changes it in place rather than replacing
     * it.
     */
    val calendar: Calendar = Calendar.getInstance()
    var tickMinutes = 0
    var clockTimeOffset = 0
    var inSimulationTime = false
    var offsetValues: List<Int>? = null
    var onOffsetUpdate: Any? = null
    var scope: CoroutineScope? = null
    var simulationScope: CoroutineScope? = null

    /** Ends a simulation: the clock is now again and nothing moves it. */
    fun reset() {
        // The simulation's coroutines are cancelled first, so no tick can move the clock after the
        // fields below are cleared.
        simulationScope?.cancel()
        simulationScope = null
        inSimulationTime = false
        offsetValues = null
        onOffsetUpdate = null
        // Runs last, so the calendar is set to now only after the simulation state is gone.
        restart()
    }

    /** Back to the present, as a simulation does after two passes of its offsets. */
    fun restart() {
        tickMinutes = 0
        clockTimeOffset = 0
        // Changing the shared instance means every holder of calendar sees the present.
        calendar.timeInMillis = System.currentTimeMillis()
    }

    /** The radar frame of the clock's offset; while a simulation runs only complete frames are drawn. */
    fun timeOffset(): ClockTimeOffset =
        ClockTimeOffset(clockTimeOffset, clockTimeOffset.toString(), clockTimeOffset.toString(), System.currentTimeMillis(), inSimulationTime)
}
