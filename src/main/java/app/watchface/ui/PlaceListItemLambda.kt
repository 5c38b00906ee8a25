/*
 * Draws one row of a lazily built list, picking the row kind by caseId: unit preference rows,
 * fire, storm cell and tropical cyclone place rows, plain selectable choices, and premium
 * selectable choices. Each call gets an item scope, an index into items, a UiComposer and changed
 * flags. It merges those flags with what the composer reports and skips the row when they show
 * nothing changed and skipping is allowed. Otherwise it reads items[index] and emits the row
 * inside a replace group. Click handlers are kept with rememberedValue and rebuilt only when their
 * inputs change.
 */
package app.watchface.ui

import android.location.Location
import clicks.PreferenceClickAction
import collections.Lists
import core.UnmatchedBranchException
import core.VoidResult
import functions.Callback0
import functions.Callback1
import functions.Callback2
import functions.Callback3
import functions.Callback4
import kotlin.jvm.internal.Lambda
import app.core.lists.ListUtils
import mobi.cylerix.instaweather.base.watchface.activity.PreferencesActivity
import mobi.cylerix.instaweather.base.watchface.activity.placelist.FirePlaceListActivity
import mobi.cylerix.instaweather.base.watchface.activity.placelist.StormCellPlaceListActivity
import mobi.cylerix.instaweather.base.watchface.activity.placelist.TropicalCyclonePlaceListActivity
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.IFireData
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.IStormCellData
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.ITropicalWeatherTrackData
import app.preferences.sources.ListPreferenceData
import app.preferences.sources.PremiumListPreferenceData
import runtime.ReadableState
import runtime.Slots
import runtime.UiComposer
import selection.SelectPremiumValueAction
import selection.SelectValueAction
import app.prefs.ApplicationPreferences

/**
 * What owner, state and argument hold depends on caseId. In case 0, state is a ReadableState of
 * ApplicationPreferences and argument is the click callback. In cases 1 to 3, owner is the list
 * activity, state is the ApplicationPreferences and argument is the Location. In case 4, owner is
 * the ListPreferenceData, state is the selected value string and argument is the select callback.
 * In the default case, owner is the PremiumListPreferenceData and argument is a three-argument
 * callback.
 */
class PlaceListItemLambda(
    val items: List<*>,
    val owner: Any?,
    val state: Any?,
    val argument: Any?,
    val caseId: Int
) : Lambda<Any?>(4), Callback4 {

    /**
     * p0 is the item scope and is checked only for change, p1 is the row index, p2 is the composer
     * and p3 holds the incoming changed flags.
     */
    override fun invoke(p0: Any?, p1: Any?, p2: Any?, p3: Any?): Any? {
        val z = true
        val empty = Slots.EMPTY
        val unit = VoidResult.INSTANCE
        val slot1Changed = 32
        val slot0Default = 2
        when (caseId) {
            0 -> {
                val index = (p1 as Number).toInt()
                val composer = p2 as UiComposer
                val changedFlags = (p3 as Number).toInt()
                // If bits 1 and 2 (mask 6) are clear, the caller gave no hint for p0, so the
                // composer is asked: 4 marks it changed and 2 marks it the same.
                val flags = if ((changedFlags and 6) == 0) {
                    changedFlags or (if (composer.changed(p0)) 4 else slot0Default)
                } else {
                    changedFlags
                }
                // Skipped when nothing changed and the composer allows skipping.
                if (((if ((changedFlags and 0x30) == 0) flags or (if (!composer.changedInt(index)) 16 else slot1Changed) else flags) and 0x93) != 146 || !composer.isSkipping()) {
                    val item = items.get(index) as ListPreferenceData
                    composer.startReplaceGroup(837547188)
                    val title = item.title
                    val key = item.key
                    val preferencesState = state as ReadableState
                    // Only the five unit keys have a summary, and any other key throws
                    // UnmatchedBranchException. Time, distance and temperature go through
                    // PreferencesActivity.preferenceValue before the label lookup, while pressure
                    // and wind are passed as stored.
                    val summary = when (key) {
                        "time_format_unit" -> ListUtils.entryLabel(item, PreferencesActivity.preferenceValue((preferencesState.getValue() as ApplicationPreferences).timeFormat))
                        "pressure_unit" -> ListUtils.entryLabel(item, (preferencesState.getValue() as ApplicationPreferences).pressureUnit)
                        "distance_unit" -> ListUtils.entryLabel(item, PreferencesActivity.preferenceValue((preferencesState.getValue() as ApplicationPreferences).distanceUnit))
                        "wind_unit" -> ListUtils.entryLabel(item, (preferencesState.getValue() as ApplicationPreferences).windUnit)
                        "temperature_unit" -> ListUtils.entryLabel(item, PreferencesActivity.preferenceValue((preferencesState.getValue() as ApplicationPreferences).temperatureUnit))
                        else -> throw UnmatchedBranchException()
                    }
                    composer.startReplaceGroup(-111528369)
                    val onClick = argument as Callback1
                    val invalid = composer.changed(onClick) or composer.changedInstance(item)
                    var remembered = composer.rememberedValue()
                    // The click action is rebuilt when the callback or the item changed, or when
                    // the slot still holds Slots.EMPTY on first composition. Otherwise the earlier
                    // PreferenceClickAction object is reused.
                    if (invalid || remembered === empty) {
                        remembered = PreferenceClickAction(onClick, 1, item)
                        composer.updateRememberedValue(remembered)
                    }
                    val clickAction = remembered as Callback0
                    composer.endGroup(false)
                    ListUtils.PreferenceItem(null, title, summary, false, null, null, null, clickAction, 0, false, 0.0f, composer, 0, 0, 1913)
                    // Closes the outer row group, so each startReplaceGroup in this branch has one
                    // matching endGroup.
                    composer.endGroup(false)
                    return unit
                }
                // Reached only when the skip test above holds; the row body is not run.
                composer.skipToGroupEnd()
                return unit
            }
            1 -> {
                val index = (p1 as Number).toInt()
                val composer = p2 as UiComposer
                val changedFlags = (p3 as Number).toInt()
                val flags = if ((changedFlags and 6) == 0) {
                    changedFlags or (if (composer.changed(p0)) 4 else slot0Default)
                } else {
                    changedFlags
                }
                // The slot 1 bits (mask 0x30) are filled in the same way from changedInt(index):
                // 32 means changed and 16 means the same. Mask 0x93 keeps bits 0, 1, 4 and 7, and
                // 146 is 2 + 16 + 128. So skipping needs bit 0 clear, p0 and index both unchanged,
                // and bit 7 already set in p3. For example, p3 = 0 with nothing changed gives 18,
                // and 18 and 0x93 is 18, not 146, so the row is drawn.
                if (((if ((changedFlags and 0x30) == 0) flags or (if (composer.changedInt(index)) 32 else 16) else flags) and 0x93) == 146 && composer.isSkipping()) {
                    composer.skipToGroupEnd()
                } else {
                    val data = items.get(index) as IFireData
                    composer.startReplaceGroup(-1692704176)
                    val location = argument as Location
                    (owner as FirePlaceListActivity).FirePlaceItem(state as ApplicationPreferences, location, data, composer, 0)
                    composer.endGroup(false)
                }
                return unit
            }
            2 -> {
                val index = (p1 as Number).toInt()
                val composer = p2 as UiComposer
                val changedFlags = (p3 as Number).toInt()
                val flags = if ((changedFlags and 6) == 0) {
                    changedFlags or (if (composer.changed(p0)) 4 else slot0Default)
                } else {
                    changedFlags
                }
                if (((if ((changedFlags and 0x30) == 0) flags or (if (composer.changedInt(index)) 32 else 16) else flags) and 0x93) == 146 && composer.isSkipping()) {
                    composer.skipToGroupEnd()
                } else {
                    // Same flow as the fire case, using storm cell data and StormCellPlaceItem.
                    val data = items.get(index) as IStormCellData
                    composer.startReplaceGroup(1803796043)
                    val location = argument as Location
                    (owner as StormCellPlaceListActivity).StormCellPlaceItem(state as ApplicationPreferences, location, data, composer, 0)
                    composer.endGroup(false)
                }
                return unit
            }
            3 -> {
                val index = (p1 as Number).toInt()
                val composer = p2 as UiComposer
                val changedFlags = (p3 as Number).toInt()
                val flags = if ((changedFlags and 6) == 0) {
                    changedFlags or (if (composer.changed(p0)) 4 else slot0Default)
                } else {
                    changedFlags
                }
                if (((if ((changedFlags and 0x30) == 0) flags or (if (composer.changedInt(index)) 32 else 16) else flags) and 0x93) == 146 && composer.isSkipping()) {
                    composer.skipToGroupEnd()
                } else {
                    val data = items.get(index) as ITropicalWeatherTrackData?
                    composer.startReplaceGroup(-1707069001)
                    // A null list entry throws NullPointerException here; the item is nullable
                    // only up to this check.
                    data!!
                    val location = argument as Location
                    (owner as TropicalCyclonePlaceListActivity).CyclonePlaceItem(state as ApplicationPreferences, location, data, composer, 0)
                    composer.endGroup(false)
                }
                return unit
            }
            4 -> {
                val index = (p1 as Number).toInt()
                val composer = p2 as UiComposer
                val changedFlags = (p3 as Number).toInt()
                var flags = if ((changedFlags and 6) == 0) {
                    changedFlags or (if (composer.changed(p0)) 4 else slot0Default)
                } else {
                    changedFlags
                }
                // The slot 1 update is a separate step here so that flags keeps it for the index
                // check further down.
                if ((changedFlags and 0x30) == 0) {
                    flags = flags or (if (composer.changedInt(index)) 32 else 16)
                }
                if ((flags and 0x93) == 146 && composer.isSkipping()) {
                    composer.skipToGroupEnd()
                } else {
                    val title = items.get(index) as String
                    composer.startReplaceGroup(-1524376155)
                    val item = owner as ListPreferenceData
                    val summaries = item.summaries
                    // summary stays null when the item has no summaries list; otherwise
                    // Lists.getOrNull is asked for the entry at index.
                    val summary = if (summaries != null) Lists.getOrNull(index, summaries) as String? else null
                    val value = item.values.get(index)
                    // The row is selected when the current value string equals the value at the
                    // same index, so a null state never matches a non-null value.
                    val selected = (state as String?) == value
                    composer.startReplaceGroup(-1711733661)
                    val onSelect = argument as Callback2
                    val invalid = composer.changed(onSelect) or composer.changedInstance(item)
                    // The action is also rebuilt when the index changed, because SelectValueAction
                    // holds the index. This is true when the slot 1 bits are 32. It is also true
                    // when those bits carry no known state and changedInt(index) reports a change:
                    // for example, flags and 0x70 of 0x40 gives 0x70 after xor, which is above 32.
                    val invalidAll = (if ((((flags and 0x70 xor 0x30) <= 32) || !composer.changedInt(index)) && (flags and 0x30) != 32) false else z) or invalid
                    var remembered = composer.rememberedValue()
                    if (invalidAll || remembered === empty) {
                        remembered = SelectValueAction(onSelect, item, index)
                        composer.updateRememberedValue(remembered)
                    }
                    val clickAction = remembered as Callback1
                    composer.endGroup(false)
                    ListUtils.SelectableItem(title, summary, selected, false, clickAction, null, null, null, composer, 0, 232)
                    composer.endGroup(false)
                }
                return unit
            }
            else -> {
                val index = (p1 as Number).toInt()
                val composer = p2 as UiComposer
                val changedFlags = (p3 as Number).toInt()
                val flags = if ((changedFlags and 6) == 0) {
                    changedFlags or (if (composer.changed(p0)) 4 else slot0Default)
                } else {
                    changedFlags
                }
                if (((if ((changedFlags and 0x30) == 0) flags or (if (composer.changedInt(index)) 32 else 16) else flags) and 0x93) == 146 && composer.isSkipping()) {
                    composer.skipToGroupEnd()
                } else {
                    val title = items.get(index) as String
                    composer.startReplaceGroup(-1522970336)
                    val data = owner as PremiumListPreferenceData
                    // The premium flag, value and summary are read at the same index as the title.
                    val premium = data.premiumFlags.get(index) as Boolean
                    val value = data.values.get(index) as String
                    val summaries = data.summaries
                    val summary = if (summaries != null) Lists.getOrNull(index, summaries) as String? else null
                    val selected = (state as String?) == value
                    composer.startReplaceGroup(-1711685277)
                    val onSelect = argument as Callback3
                    // The index is not checked here, unlike in case 4. The action is instead
                    // rebuilt on changes to value and premium, which it captures, and to the
                    // callback and data.
                    val invalid = composer.changed(onSelect) or composer.changedInstance(data) or composer.changed(value) or composer.changedBoolean(premium)
                    var remembered = composer.rememberedValue()
                    if (invalid || remembered === empty) {
                        remembered = SelectPremiumValueAction(onSelect, data, value, premium)
                        composer.updateRememberedValue(remembered)
                    }
                    val clickAction = remembered as Callback1
                    composer.endGroup(false)
                    // The icon lookup sits in its own replace group, and premiumIcon runs only for
                    // premium entries, so non-premium rows get a null icon.
                    composer.startReplaceGroup(-1711682842)
                    val icon = if (premium) ListUtils.premiumIcon(composer) else null
                    composer.endGroup(false)
                    ListUtils.SelectableItem(title, summary, selected, false, clickAction, null, icon, null, composer, 0, 168)
                    composer.endGroup(false)
                }
                return unit
            }
        }
    }
}
