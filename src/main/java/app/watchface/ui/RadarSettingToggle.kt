/*
 * Applies one settings change to a PreferencesRepository. Which setting it changes is fixed by an
 * index given at construction, so the same class can act as the change callback for many separate
 * controls. Calling invoke casts the incoming value to the type that index expects. Most indices
 * then log the request, compare the value with the field in the repository's current state, and
 * only when it differs write a copied state to repository.state before passing that same copy to
 * saveState. Some indices also raise repository.needsRefresh, and indices 1, 12 and 13 hand the
 * value to a repository method instead.
 */
package app.watchface.ui

import app.alerts.PreferencesRepository
import e.StringFormatter

/**
 * Keeps no state beyond the repository and index, and every call reads repository.state afresh, so
 * one instance can be invoked any number of times and each call acts on whatever state is current
 * then. The index is never range-checked: values 0 to 28 pick a specific setting, and anything
 * else falls to the final branch.
 */
internal class RadarSettingToggle(
    private val repository: PreferencesRepository,
    private val index: Int
) : Function1<Any?, Unit> {
    /**
     * p1 is typed Any? only to satisfy Function1. Every branch casts it, so a null or a value of
     * the wrong type throws at the cast before the repository is touched. Index 12 needs a Float
     * and every other index a Boolean.
     */
    override operator fun invoke(p1: Any?) {
        when (index) {
            0 -> {
                // Branches of this shape share one order: log, snapshot state, compare, copy,
                // publish to repository.state, then save. The log runs before the comparison, so
                // it records every request, even one that changes nothing. Setting a field to the
                // value it already holds returns without assigning state or calling saveState.
                val enabled = p1 as Boolean
                StringFormatter.logBoolean("isLiveLocationEnabled(", ")", PreferencesRepository::class.java.name, enabled)
                val state = repository.state
                if (state.isLiveLocationEnabled != enabled) {
                    val newState = state.copy(isLiveLocationEnabled = enabled)
                    // repository.state is replaced before saveState runs, so anything reading
                    // state during the save already sees the new value. saveState receives the
                    // same newState object rather than rereading state.
                    repository.state = newState
                    repository.saveState(newState)
                }
            }

            // Delegates with no logging or comparison in this class; any checks on the value
            // happen inside updateFlag.
            1 -> repository.updateFlag(p1 as Boolean)
            2 -> {
                val enabled = p1 as Boolean
                StringFormatter.logBoolean("isTapLockEnabled(", ")", PreferencesRepository::class.java.name, enabled)
                val state = repository.state
                if (state.isTapLockEnabled != enabled) {
                    val newState = state.copy(isTapLockEnabled = enabled)
                    repository.state = newState
                    repository.saveState(newState)
                }
            }

            3 -> {
                val enabled = p1 as Boolean
                StringFormatter.logBoolean("appUpdateIntervalHigh(", ")", PreferencesRepository::class.java.name, enabled)
                val state = repository.state
                if (state.appUpdateIntervalHigh != enabled) {
                    val newState = state.copy(appUpdateIntervalHigh = enabled)
                    repository.state = newState
                    repository.saveState(newState)
                }
            }

            4 -> {
                val enabled = p1 as Boolean
                StringFormatter.logBoolean("isFiresEnabled(", ")", PreferencesRepository::class.java.name, enabled)
                val state = repository.state
                if (state.isFiresEnabled != enabled) {
                    val newState = state.copy(isFiresEnabled = enabled)
                    repository.state = newState
                    // needsRefresh is raised only when the layer is turned on. Switching it off
                    // still publishes and saves the new state but leaves needsRefresh as it was.
                    // Example: with isFiresEnabled false and p1 true, the branch copies, sets
                    // needsRefresh true and saves; a later p1 false saves without touching the
                    // flag.
                    if (enabled) {
                        repository.needsRefresh = true
                    }
                    repository.saveState(newState)
                }
            }

            5 -> {
                val enabled = p1 as Boolean
                StringFormatter.logBoolean("isGiantFiresEnabled(", ")", PreferencesRepository::class.java.name, enabled)
                val state = repository.state
                if (state.isGiantFiresEnabled != enabled) {
                    val newState = state.copy(isGiantFiresEnabled = enabled)
                    repository.state = newState
                    // Unlike index 4, every real change here raises needsRefresh, in either
                    // direction, and indices 6 to 9 follow the same rule. Example: with
                    // isGiantFiresEnabled true and p1 false, the branch yields a copy holding
                    // false, sets needsRefresh true and saves; invoking again with false only
                    // logs, because the comparison now fails. Nothing in this class ever sets
                    // needsRefresh back to false.
                    repository.needsRefresh = true
                    repository.saveState(newState)
                }
            }

            6 -> {
                val enabled = p1 as Boolean
                StringFormatter.logBoolean("isExtraLargeFiresEnabled(", ")", PreferencesRepository::class.java.name, enabled)
                val state = repository.state
                if (state.isExtraLargeFiresEnabled != enabled) {
                    val newState = state.copy(isExtraLargeFiresEnabled = enabled)
                    repository.state = newState
                    repository.needsRefresh = true
                    repository.saveState(newState)
                }
            }

            7 -> {
                val enabled = p1 as Boolean
                StringFormatter.logBoolean("isLargeFiresEnabled(", ")", PreferencesRepository::class.java.name, enabled)
                val state = repository.state
                if (state.isLargeFiresEnabled != enabled) {
                    val newState = state.copy(isLargeFiresEnabled = enabled)
                    repository.state = newState
                    repository.needsRefresh = true
                    repository.saveState(newState)
                }
            }

            8 -> {
                val enabled = p1 as Boolean
                StringFormatter.logBoolean("isMediumFiresEnabled(", ")", PreferencesRepository::class.java.name, enabled)
                val state = repository.state
                if (state.isMediumFiresEnabled != enabled) {
                    val newState = state.copy(isMediumFiresEnabled = enabled)
                    repository.state = newState
                    repository.needsRefresh = true
                    repository.saveState(newState)
                }
            }

            9 -> {
                val enabled = p1 as Boolean
                StringFormatter.logBoolean("isSmallFiresEnabled(", ")", PreferencesRepository::class.java.name, enabled)
                val state = repository.state
                if (state.isSmallFiresEnabled != enabled) {
                    val newState = state.copy(isSmallFiresEnabled = enabled)
                    repository.state = newState
                    repository.needsRefresh = true
                    repository.saveState(newState)
                }
            }

            10 -> {
                val enabled = p1 as Boolean
                StringFormatter.logBoolean("canAnimateRadar(", ")", PreferencesRepository::class.java.name, enabled)
                val state = repository.state
                // Both conditions must hold. Without hasSubscription the request is logged but
                // dropped whatever the current value, so canAnimateRadar cannot be switched either
                // way here until hasSubscription is true. With a subscription and a real change,
                // needsRefresh is raised in either direction.
                if (state.hasSubscription && state.canAnimateRadar != enabled) {
                    val newState = state.copy(canAnimateRadar = enabled)
                    repository.state = newState
                    repository.needsRefresh = true
                    repository.saveState(newState)
                }
            }

            11 -> {
                val enabled = p1 as Boolean
                StringFormatter.logBoolean("weatherRadarChartEnabled(", ")", PreferencesRepository::class.java.name, enabled)
                val state = repository.state
                if (state.weatherRadarChartEnabled != enabled) {
                    val newState = state.copy(weatherRadarChartEnabled = enabled)
                    repository.state = newState
                    repository.saveState(newState)
                }
            }

            12 -> {
                val float = p1 as Float
                // NaN is the only value filtered out, and this index does no logging. toInt
                // truncates toward zero, so 7.9f becomes 7 and -0.5f becomes 0. Positive infinity
                // arrives as Int.MAX_VALUE and negative infinity as Int.MIN_VALUE.
                if (!float.isNaN()) {
                    repository.updateMapZoom(float.toInt())
                }
            }

            // Like index 1, passes the Boolean straight to the repository with no change check or
            // logging here.
            13 -> repository.updateBoolean(p1 as Boolean)
            14 -> {
                val enabled = p1 as Boolean
                StringFormatter.logBoolean("isStormCellsEnabled(", ")", PreferencesRepository::class.java.name, enabled)
                val state = repository.state
                if (state.isStormCellsEnabled != enabled) {
                    val newState = state.copy(isStormCellsEnabled = enabled)
                    repository.state = newState
                    // Mirrors index 4: only turning storm cells on raises needsRefresh. The storm
                    // cell options at indices 15 to 21 never raise it; they only publish and save
                    // the new value.
                    if (enabled) {
                        repository.needsRefresh = true
                    }
                    repository.saveState(newState)
                }
            }

            15 -> {
                val enabled = p1 as Boolean
                StringFormatter.logBoolean("isStormCellTornadoEnabled(", ")", PreferencesRepository::class.java.name, enabled)
                val state = repository.state
                if (state.isStormCellTornadoEnabled != enabled) {
                    val newState = state.copy(isStormCellTornadoEnabled = enabled)
                    repository.state = newState
                    repository.saveState(newState)
                }
            }

            16 -> {
                val enabled = p1 as Boolean
                StringFormatter.logBoolean("isStormCellRotatingEnabled(", ")", PreferencesRepository::class.java.name, enabled)
                val state = repository.state
                if (state.isStormCellRotatingEnabled != enabled) {
                    val newState = state.copy(isStormCellRotatingEnabled = enabled)
                    repository.state = newState
                    repository.saveState(newState)
                }
            }

            17 -> {
                val enabled = p1 as Boolean
                StringFormatter.logBoolean("isStormCellHailEnabled(", ")", PreferencesRepository::class.java.name, enabled)
                val state = repository.state
                if (state.isStormCellHailEnabled != enabled) {
                    val newState = state.copy(isStormCellHailEnabled = enabled)
                    repository.state = newState
                    repository.saveState(newState)
                }
            }

            18 -> {
                val enabled = p1 as Boolean
                StringFormatter.logBoolean("isStormCellThreatEnabled(", ")", PreferencesRepository::class.java.name, enabled)
                val state = repository.state
                if (state.isStormCellThreatEnabled != enabled) {
                    val newState = state.copy(isStormCellThreatEnabled = enabled)
                    repository.state = newState
                    repository.saveState(newState)
                }
            }

            19 -> {
                val enabled = p1 as Boolean
                StringFormatter.logBoolean("isStormCellNotThreatEnabled(", ")", PreferencesRepository::class.java.name, enabled)
                val state = repository.state
                if (state.isStormCellNotThreatEnabled != enabled) {
                    val newState = state.copy(isStormCellNotThreatEnabled = enabled)
                    repository.state = newState
                    repository.saveState(newState)
                }
            }

            20 -> {
                val enabled = p1 as Boolean
                StringFormatter.logBoolean("isStormCellMovementSpeedEnabled(", ")", PreferencesRepository::class.java.name, enabled)
                val state = repository.state
                if (state.isStormCellMovementSpeedEnabled != enabled) {
                    val newState = state.copy(isStormCellMovementSpeedEnabled = enabled)
                    repository.state = newState
                    repository.saveState(newState)
                }
            }

            21 -> {
                val enabled = p1 as Boolean
                StringFormatter.logBoolean("isStormCellForecastConeEnabled(", ")", PreferencesRepository::class.java.name, enabled)
                val state = repository.state
                if (state.isStormCellForecastConeEnabled != enabled) {
                    val newState = state.copy(isStormCellForecastConeEnabled = enabled)
                    repository.state = newState
                    repository.saveState(newState)
                }
            }

            22 -> {
                val enabled = p1 as Boolean
                StringFormatter.logBoolean("isTropicalCyclonesEnabled(", ")", PreferencesRepository::class.java.name, enabled)
                val state = repository.state
                if (state.isTropicalCyclonesEnabled != enabled) {
                    val newState = state.copy(isTropicalCyclonesEnabled = enabled)
                    repository.state = newState
                    // Uses the same enable-only refresh rule as indices 4 and 14. The cone and
                    // label options at 23 and 24 do not raise needsRefresh.
                    if (enabled) {
                        repository.needsRefresh = true
                    }
                    repository.saveState(newState)
                }
            }

            23 -> {
                val enabled = p1 as Boolean
                StringFormatter.logBoolean("isTropicalCycloneForecastConeEnabled(", ")", PreferencesRepository::class.java.name, enabled)
                val state = repository.state
                if (state.isTropicalCycloneForecastConeEnabled != enabled) {
                    val newState = state.copy(isTropicalCycloneForecastConeEnabled = enabled)
                    repository.state = newState
                    repository.saveState(newState)
                }
            }

            24 -> {
                val enabled = p1 as Boolean
                StringFormatter.logBoolean("isTropicalCycloneLabelEnabled(", ")", PreferencesRepository::class.java.name, enabled)
                val state = repository.state
                if (state.isTropicalCycloneLabelEnabled != enabled) {
                    val newState = state.copy(isTropicalCycloneLabelEnabled = enabled)
                    repository.state = newState
                    repository.saveState(newState)
                }
            }

            25 -> {
                val enabled = p1 as Boolean
                StringFormatter.logBoolean("canUseSharedAmbient(", ")", PreferencesRepository::class.java.name, enabled)
                val state = repository.state
                if (state.canUseSharedAmbient != enabled) {
                    val newState = state.copy(canUseSharedAmbient = enabled)
                    repository.state = newState
                    // The refresh depends on two fields: the new canUseSharedAmbient, and
                    // sharedAmbientLocationVisible, which the copy carries over unchanged from the
                    // snapshot. Example: if sharedAmbientLocationVisible is false, enabling
                    // canUseSharedAmbient saves without raising needsRefresh; if it is true, the
                    // same call raises it. Disabling never raises it.
                    if (enabled && newState.sharedAmbientLocationVisible) {
                        repository.needsRefresh = true
                    }
                    repository.saveState(newState)
                }
            }

            26 -> {
                val enabled = p1 as Boolean
                StringFormatter.logBoolean("sharedAmbientForecastVisible(", ")", PreferencesRepository::class.java.name, enabled)
                val state = repository.state
                // Forecast and weather visibility at indices 26 and 27 follow the plain pattern
                // with no refresh.
                if (state.sharedAmbientForecastVisible != enabled) {
                    val newState = state.copy(sharedAmbientForecastVisible = enabled)
                    repository.state = newState
                    repository.saveState(newState)
                }
            }

            27 -> {
                val enabled = p1 as Boolean
                StringFormatter.logBoolean("sharedAmbientWeatherVisible(", ")", PreferencesRepository::class.java.name, enabled)
                val state = repository.state
                if (state.sharedAmbientWeatherVisible != enabled) {
                    val newState = state.copy(sharedAmbientWeatherVisible = enabled)
                    repository.state = newState
                    repository.saveState(newState)
                }
            }

            28 -> {
                val enabled = p1 as Boolean
                StringFormatter.logBoolean("sharedAmbientLocationVisible(", ")", PreferencesRepository::class.java.name, enabled)
                val state = repository.state
                // This branch never raises needsRefresh, even though its field feeds the condition
                // used by index 25. Turning location visibility on after canUseSharedAmbient is
                // already on therefore only publishes and saves.
                if (state.sharedAmbientLocationVisible != enabled) {
                    val newState = state.copy(sharedAmbientLocationVisible = enabled)
                    repository.state = newState
                    repository.saveState(newState)
                }
            }

            else -> {
                // Reached for every index outside 0 to 28, negative ones included, so an
                // out-of-range index changes sharedAmbientDateVisible rather than failing. p1 must
                // still be a Boolean here.
                val enabled = p1 as Boolean
                StringFormatter.logBoolean("sharedAmbientDateVisible(", ")", PreferencesRepository::class.java.name, enabled)
                val state = repository.state
                if (state.sharedAmbientDateVisible != enabled) {
                    val newState = state.copy(sharedAmbientDateVisible = enabled)
                    repository.state = newState
                    repository.saveState(newState)
                }
            }
        }
    }
}
