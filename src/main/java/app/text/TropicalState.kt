/*
 * Models the tropical screen's four states as a sealed interface, so a when over them can cover
 * every case; loading is the starting state.
 */
package app.text

import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.ITropicalWeatherData

// What the tropical screen shows: the storms, or why there are none yet.

sealed interface TropicalState

/**
 * Shown while the storm file is still being read; InitialTropicalState points here.
 */
object TropicalStateLoading : TropicalState

/** The storm file was read and holds no storm. */
object TropicalStateEmpty : TropicalState

/** The storm file could not be found or read. */
object TropicalStateError : TropicalState

/** The storms of the file, nearest first. */
class PreferenceState(@JvmField val items: List<ITropicalWeatherData>) : TropicalState

/** The state before the first load. */
@JvmField
val InitialTropicalState: TropicalState = TropicalStateLoading
