/*
 * Fills a list scope with one header followed by items.size keyed rows, each drawn by a
 * WeatherItemRow that shares the same preferencesState and onSelectPreference callback. variant
 * picks which header, key settings and row variant apply.
 */
package app.watchface.ui

import app.functions.FunctionSwitch

class PreferenceListBuilder(
    val items: List<Any>,
    val preferencesState: O.b0_2,
    val onSelectPreference: Function1<Any, Unit>,
    val variant: Int,
) : Function1<J2.u_2, Unit> {
    override fun invoke(scope: J2.u_2) {
        // Any variant other than 0, including negatives, takes the else branch: secondary header,
        // FunctionSwitch(7) with 3 in the key, and row variant 1. Only 0 gets the primary set.
        when (variant) {
            0 -> {
                J2.u_2.a(scope, PreferenceListHeaders.primaryHeader)
                scope.b(
                    items.size,
                    ListItemKey(FunctionSwitch(5), items, 1),
                    W.b_2(
                        1819294214,
                        WeatherItemRow(items, preferencesState, onSelectPreference, 0),
                        true,
                    ),
                )
            }
            else -> {
                J2.u_2.a(scope, PreferenceListHeaders.secondaryHeader)
                scope.b(
                    items.size,
                    ListItemKey(FunctionSwitch(7), items, 3),
                    W.b_2(
                        1819294214,
                        WeatherItemRow(items, preferencesState, onSelectPreference, 1),
                        true,
                    ),
                )
            }
        }
    }
}
