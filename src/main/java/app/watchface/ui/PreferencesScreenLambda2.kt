/*
 * Holds every argument of one WeatherApplication call on the chart preferences activity, so the
 * call can be repeated later with a new composer and the same values.
 */
package app.watchface.ui

import androidx.compose.runtime.Composer
import app.runtime.ComposeRuntime
import app.runtime.ObservableState
import app.runtime.SnapshotState
import mobi.cylerix.instaweather.base.watchface.activity.WatchFaceChartPreferencesActivity

class PreferencesScreenLambda2(
  val activity: WatchFaceChartPreferencesActivity,
  preferencesState: SnapshotState,
  val enabled: Boolean,
  val position: Int,
  val onPreferencesClick: () -> Unit,
  val onApplicationClick: () -> Unit,
  val onGetPremiumClick: () -> Unit,
  val onLocationsClick: () -> Unit,
  val changedFlags: Int
) : Function2<Composer, Int, Unit> {
  /**
   * Stored under the wider ObservableState type and cast back to SnapshotState on use. The cast
   * holds because the constructor accepts only a SnapshotState.
   */
  val preferencesState: ObservableState = preferencesState

  override fun invoke(p1: Composer, p2: Int) {
    // Sets the low bit 1 on the stored flags before passing them through updateChangedFlags, so
    // every repeat call carries that bit.
    val updatedFlags = ComposeRuntime.updateChangedFlags(changedFlags or 1)
    activity.WeatherApplication(
      preferencesState as SnapshotState,
      enabled,
      position,
      onPreferencesClick,
      onApplicationClick,
      onGetPremiumClick,
      onLocationsClick,
      p1,
      updatedFlags
    )
  }
}
