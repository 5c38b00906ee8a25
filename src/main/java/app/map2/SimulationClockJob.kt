/*
 * Drives a simulated clock from a coroutine: each second it takes the next minute offset from
 * tickMinutes, stores it on the shared SimulationClock, sets its calendar to now plus that offset
 * and posts the resulting time offset to controller on the main thread. The loop runs until the
 * scope is cancelled.
 */
package app.map2

import android.util.Log
import app.forecast.ui.WeatherMapCallbackAction
import app.map.ClockTimeOffset
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Calendar
import java.util.TimeZone
import java.util.concurrent.TimeUnit

// Advances the simulated clock through the given minute offsets, one per second;
// after two full passes it runs the action and restarts the clock.
suspend fun CoroutineScope.simulationClockJob(
  tickMinutes: List<Int>,
  controller: (ClockTimeOffset) -> Unit,
  action: WeatherMapCallbackAction) {


  var framesCounter = 0
  var loopCounter = 0

  Log.i(SimulationClock::class.java.name, "createSimulation()->launch() isActive:" + isActive)
  while (isActive) {
    Log.i(SimulationClock::class.java.name, "createSimulation() isActive:" + isActive + " isSimulationPaused:" + false)
    // Reads the current index and then advances it; an empty tickMinutes throws on the first pass.
    val timeTick = tickMinutes[framesCounter.also { framesCounter = it + 1 }]
    SimulationClock.tickMinutes = timeTick
    SimulationClock.clockTimeOffset = timeTick

    val tzFromDevice = TimeZone.getDefault()
    SimulationClock.calendar.timeZone = tzFromDevice
    SimulationClock.calendar.timeInMillis = System.currentTimeMillis()
    // The calendar holds device-zone wall time plus the offset, so 14:00 with an offset of 30
    // becomes 14:30.
    SimulationClock.calendar.add(Calendar.MINUTE, timeTick)

    // The map draws the new offset on the main thread.
    launch(Dispatchers.Main.immediate) { controller(SimulationClock.timeOffset()) }

    Log.i(SimulationClock::class.java.name, "getTimeTick():"     + SimulationClock.calendar)
    Log.i(SimulationClock::class.java.name, "simulationTickInMinutes:" + SimulationClock.tickMinutes)
    Log.i(SimulationClock::class.java.name, "getClockTimeOffset():" + SimulationClock.clockTimeOffset)
    Log.i(SimulationClock::class.java.name, "framesCounter->" + framesCounter)

    // One offset per second; because delay is cancellable, cancelling the scope during the wait
    // ends the loop.
    delay(TimeUnit.SECONDS.toMillis(1))
    // With three offsets, framesCounter goes 1, 2, 3 and then resets to 0 while loopCounter grows
    // by one.
    if (framesCounter > tickMinutes.lastIndex) {
      loopCounter += 1
      framesCounter = 0
    }

    // Checked after the wrap, so it first holds once the second full pass ends.
    if (loopCounter == 2) {
      withContext(Dispatchers.Main.immediate) {
        action()
      }
      SimulationClock.restart()
    }
  } //END while

} // createSimulation
