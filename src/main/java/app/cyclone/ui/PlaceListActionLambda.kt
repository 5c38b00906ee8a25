/*
 * Holds a deferred composable call that, once a Composer is supplied, draws one of several list or
 * feature screens selected by kind. The four stored values are kept as Any? and cast to the
 * target's parameter types only inside invoke, so their meaning depends on kind. flags is
 * forwarded after bit 0 is set and the value is passed through ComposeUtils.updateFlags.
 */
package app.cyclone.ui

import app.runtime.Composer
import app.runtime.MutableState
import app.runtime.PreferencesState

import app.lambdas.ActionCallback
import app.lambdas.ComposableCallback
import app.lambdas.ValueCallback

import app.lifecycle.DayItemList

import android.app.Activity
import android.location.Location

import java.util.ArrayList

import mobi.cylerix.instaweather.base.watchface.activity.placelist.FirePlaceListActivity
import mobi.cylerix.instaweather.base.watchface.activity.placelist.StormCellPlaceListActivity
import mobi.cylerix.instaweather.base.watchface.activity.placelist.TropicalCyclonePlaceListActivity
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.IFireData
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.IStormCellData
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.ITropicalWeatherData
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.ITropicalWeatherTrackData

import app.data.DataProvider

import app.runtime.ComposeUtils

import app.prefs.ApplicationPreferences

import app.billing.BillingViewModel

import app.history.DayListScreens

import app.weather.ui.FeatureScreens

/**
 * Field roles depend on kind. For kinds 0 to 5, receiver is the activity, dependency the
 * preferences, argument the location and payload the data. Kind 6 and all other kinds map them
 * differently, as the branches show. A value that does not match its kind throws
 * ClassCastException when invoked.
 */
class PlaceListActionLambda(
    val receiver: Any?,
    val dependency: Any?,
    val argument: Any?,
    val payload: Any?,
    val flags: Int,
    val kind: Int
) :
    ComposableCallback {
    /**
     * Every branch ends at the shared return of Unit.
     */
    override operator fun invoke(composerInstance: Any?, composeOptionsA: Any?): Any {
        when (kind) {
            0 -> {
                val composer = composerInstance as Composer
                // Setting bit 0 first means updateFlags always receives an odd value: flags 4
                // becomes 5, while 5 stays 5.
                val updatedFlags = flags or 1
                (receiver as FirePlaceListActivity).drawFireList(
                    dependency as ApplicationPreferences,
                    argument as Location, payload as ArrayList<IFireData>, composer, ComposeUtils.updateFlags(updatedFlags)
                )
            }
            1 -> {
                val composer = composerInstance as Composer
                val updatedFlags = flags or 1
                (receiver as FirePlaceListActivity).drawFireItem(
                    dependency as ApplicationPreferences,
                    argument as Location, payload as IFireData, composer, ComposeUtils.updateFlags(updatedFlags)
                )
            }
            // As in kind 0, the list cast checks only that payload is an ArrayList, not its
            // elements, because generic arguments are erased at run time.
            2 -> {
                val composer = composerInstance as Composer
                val updatedFlags = flags or 1
                (receiver as StormCellPlaceListActivity).drawStormCellList(
                    dependency as ApplicationPreferences,
                    argument as Location, payload as ArrayList<IStormCellData>, composer, ComposeUtils.updateFlags(updatedFlags)
                )
            }
            3 -> {
                val composer = composerInstance as Composer
                val updatedFlags = flags or 1
                (receiver as StormCellPlaceListActivity).drawStormCellItem(
                    dependency as ApplicationPreferences,
                    argument as Location, payload as IStormCellData, composer, ComposeUtils.updateFlags(updatedFlags)
                )
            }
            // Kinds 4 and 5 both expect a TropicalCyclonePlaceListActivity but differ in payload:
            // a track entry for 4 and a weather entry for 5.
            4 -> {
                val composer = composerInstance as Composer
                val updatedFlags = flags or 1
                (receiver as TropicalCyclonePlaceListActivity).drawTropicalTrackItem(
                    dependency as ApplicationPreferences,
                    argument as Location, payload as ITropicalWeatherTrackData, composer, ComposeUtils.updateFlags(updatedFlags)
                )
            }
            5 -> {
                val composer = composerInstance as Composer
                val updatedFlags = flags or 1
                (receiver as TropicalCyclonePlaceListActivity).drawTropicalWeatherItem(
                    dependency as ApplicationPreferences,
                    argument as Location, payload as ITropicalWeatherData, composer, ComposeUtils.updateFlags(updatedFlags)
                )
            }
            // Kind 6 shifts roles. receiver is the DayItemList owner, dependency the DataProvider,
            // argument the day-selection callback and payload the delete-all callback.
            6 -> {
                val composer = composerInstance as Composer
                val owner = receiver as DayItemList
                val onSelectDay = argument as ValueCallback
                val onDeleteAllClick = payload as ActionCallback
                val updatedFlags = ComposeUtils.updateFlags(flags or 1)
                DayListScreens.DayListScreen(owner, dependency as DataProvider, onSelectDay, onDeleteAllClick, composer, updatedFlags)
            }
            else -> {
                val composer = composerInstance as Composer
                val activity = receiver as Activity
                val owner = dependency as DayItemList
                val preferencesState = payload as PreferencesState
                val updatedFlags = ComposeUtils.updateFlags(flags or 1)
                FeatureScreens.FeatureScreen(
                    activity, owner, argument as BillingViewModel,
                    preferencesState as MutableState, composer, updatedFlags
                )
            }
        }
        return Unit
    }
}
