/*
 * Shifts a base timestamp by an offset in minutes.
 */
package app.map

import java.util.Calendar

data class ClockTimeOffset(
  val offsetInMinutes: Int,
  val offsetString: String,
  val previousOffsetString: String,
  val currentTimeInMillis: Long,
  val isAnimate: Boolean
) {

  val adjustedTimeInMillis: Long
    get() = Calendar.getInstance().run {
      this.timeInMillis = currentTimeInMillis
      // Calendar rolls minutes over, so adding 90 to 23:00 gives 00:30 the next day.
      this.add(Calendar.MINUTE, offsetInMinutes)
      this.timeInMillis
    }
}
