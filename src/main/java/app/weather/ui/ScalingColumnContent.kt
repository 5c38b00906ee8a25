/*
 * Fills a scaling lazy list scope through J2.u_2.a in a fixed order: a chip label, a place item,
 * up to three ActivityCallback items numbered 0 to 2, and a fixed last item. The numbered items
 * share the same color and state holders. All items read shared state holders, so the list
 * reflects their values at the moment invoke runs.
 */
package app.weather.ui

import app.tropical.ui.ChipLabelContent
import app.tropical.ui.CyclonePlaceItemContent
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.ITropicalWeatherData

class ScalingColumnContent(
    private val dataProviderState: O.b0_2<ITropicalWeatherData?>,
    private val dataProvider: V9.k?,
    private val preferencesState: O.b0_2<Any?>,
    private val selectedIndexState: O.b0_2<Int>,
    private val hasEnoughTrackDataState: O.b0_2<Boolean>,
    private val color: Long
) : (J2.u_2) -> Unit {
    override fun invoke(scalingLazyListScope: J2.u_2) {
        J2.u_2.a(scalingLazyListScope, W.b_2(-828328205,
            ChipLabelContent(dataProviderState, 2), true
        ))
        J2.u_2.a(scalingLazyListScope, W.b_2(-2111530390,
            CyclonePlaceItemContent(dataProvider, preferencesState, dataProviderState, selectedIndexState), true
        ))
        // Items 0 and 1 both depend only on hasEnoughTrackDataState. When it is false, just three
        // items are added: the chip, the place and the last item.
        if (hasEnoughTrackDataState.value) {
            J2.u_2.a(scalingLazyListScope, W.b_2(-1472252018,
                ActivityCallback(0, color, preferencesState, dataProviderState, selectedIndexState), true
            ))
        }
        if (hasEnoughTrackDataState.value) {
            J2.u_2.a(scalingLazyListScope, W.b_2(1847943237,
                ActivityCallback(1, color, preferencesState, dataProviderState, selectedIndexState), true
            ))
        }
        // Item 2 also needs hasPressure() to return true, and a null data value counts as false.
        // With track data but no pressure, five items are added.
        if (hasEnoughTrackDataState.value &&
            dataProviderState.value?.hasPressure() == true
        ) {
            J2.u_2.a(scalingLazyListScope, W.b_2(-503052154,
                ActivityCallback(2, color, preferencesState, dataProviderState, selectedIndexState), true
            ))
        }
        J2.u_2.a(scalingLazyListScope, `ComposableSingletons$WeatherDetailsScreenKt`.lastItemContent)
    }
}
