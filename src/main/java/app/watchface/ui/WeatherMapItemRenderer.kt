/*
 * Draws a single row of the weather map preferences list as a three-argument function object, with
 * variant choosing the row. Most branches read one option list held by the activity and take the
 * current setting from preferencesState. They find the matching display name by its position among
 * the list's keys, and fall back to a fixed string resource when no key matches. Each branch then
 * hands a label, that status text, an icon or painter and the shared onClick callback to
 * ComposeSupport.ActionButton, while the last branch formats the map zoom through
 * WeatherMapPreferencesActivity.zoomLabel instead. The option holders and preferencesState are
 * read on every call, so a change to either shows on the next invocation.
 */
package app.watchface.ui

import app.fires.ComposeSupport
import app.preferences.sources.ListPreferenceData
import app.preferences.sources.PremiumListPreferenceData
import app.prefs.ApplicationPreferences
import app.weather.prefs.WeatherMapPreferences
import mobi.cylerix.instaweather.base.watchface.activity.WeatherMapPreferencesActivity

/** Draws one row of the weather map preferences list; [variant] selects the row. */
class WeatherMapItemRenderer(
    val activity: WeatherMapPreferencesActivity,
    val preferencesState: O.b0_2<*>,
    val onClick: () -> Unit,
    val variant: Int
) : Function3<J2.p_2, O.r_2, Int, Unit> {

    /**
     * The index argument is tested as a set of bits, not used as a position, and content is passed
     * into every string, painter and button call of the branch.
     */
    override fun invoke(
        item: J2.p_2,
        content: O.r_2,
        index: Int
    ) {
        // Variants 0 to 5 each show one setting from the activity's option lists, and any other
        // value, including a negative one, takes the zoom row.
        when (variant) {
            0 -> {
                // Skip the row when nothing changed since the last composition
                if ((index and 0x11) == 0x10 && content.A()) {
                    // The test needs bit 0x10 set and bit 0x01 clear in index: 0x10 and 0x12 pass
                    // it, while 0x11 and 0x00 do not. Only when it passes is content.A() called,
                    // and if that returns true the branch calls content.P() and draws no button at
                    // all; every branch repeats this check.
                    content.P()
                } else {
                    val label = J9.a_2.B(2131952124, content)
                    val defaultIndex = WeatherMapPreferencesActivity.DEFAULT_INDEX
                    val preset = activity.weatherWidgetPresetOptions.value as PremiumListPreferenceData
                    val key = (preferencesState.value as WeatherMapPreferences)
                        .weatherWidgetPreset
                    // Names and keys are parallel lists matched by position. With keys ["a","b"]
                    // and names ["A","B"], key "b" gives index 1 and "B"; a missing key gives
                    // indexOf -1, so getOrNull returns null and the fallback below is used instead
                    // of an exception.
                    val presetLabel = preset.names.getOrNull(preset.keys.indexOf(key)) as String?
                    content.V(-561090179)
                    // The fallback string is looked up between content.V and content.r(false), and
                    // each branch passes its own fixed number to V.
                    val statusText = presetLabel ?: J9.a_2.B(2131952004, content)
                    content.r(false)
                    ComposeSupport.ActionButton(
                        value = null,
                        text = label,
                        additionalText = statusText,
                        light = false,
                        icon = null,
                        painter = E7.g_2.x(2131231749, content, 0),
                        paintProducer = null,
                        actionCallback = onClick,
                        content = content,
                        canDrawInto = 0,
                        bl = false,
                        f = 0.0f,
                        changed = 0,
                        changed1 = 0,
                        defaults = 1881
                    )
                }
            }

            1 -> {
                if ((index and 0x11) == 0x10 && content.A()) {
                    content.P()
                } else {
                    val label = J9.a_2.B(2131951893, content)
                    val defaultIndex = WeatherMapPreferencesActivity.DEFAULT_INDEX
                    val mapProviderOptions = activity.mapProviderOptions.value as PremiumListPreferenceData
                    val key = (preferencesState.value as WeatherMapPreferences)
                        .mapProvider
                    // Uses the same position lookup as the first row, against the map provider
                    // options; the provider setting is compared as it stands, with no toString
                    // conversion.
                    val mapProviderLabel = mapProviderOptions.names.getOrNull(mapProviderOptions.keys.indexOf(key)) as String?
                    content.V(1612443754)
                    val statusText = mapProviderLabel ?: J9.a_2.B(2131952004, content)
                    content.r(false)
                    // Build the map icon once and keep it cached
                    var mapIcon = D4.h_2.c
                    // The vector is built only when the stored value is null, and the result is
                    // written back, so later calls reuse the same object instead of rebuilding the
                    // path.
                    if (mapIcon == null) {
                        val builder = n0.e_2("Filled.Map", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96)
                        val fillType = app.graphics.vector.G_2.a
                        val fill = h0.P_2(h0.u_2.b)
                        val path = S2.a_2(18)
                        path.E(20.5f, 3.0f)
                        path.D(-0.16f, 0.03f)
                        path.C(15.0f, 5.1f)
                        path.C(9.0f, 3.0f)
                        path.C(3.36f, 4.9f)
                        path.x(-0.21f, 0.07f, -0.36f, 0.25f, -0.36f, 0.48f)
                        path.K(20.5f)
                        path.x(0.0f, 0.28f, 0.22f, 0.5f, 0.5f, 0.5f)
                        path.D(0.16f, -0.03f)
                        path.C(9.0f, 18.9f)
                        path.D(6.0f, 2.1f)
                        path.D(5.64f, -1.9f)
                        path.x(0.21f, -0.07f, 0.36f, -0.25f, 0.36f, -0.48f)
                        path.K(3.5f)
                        path.x(0.0f, -0.28f, -0.22f, -0.5f, -0.5f, -0.5f)
                        path.v()
                        path.E(15.0f, 19.0f)
                        path.D(-6.0f, -2.11f)
                        path.K(5.0f)
                        path.D(6.0f, 2.11f)
                        path.K(19.0f)
                        path.v()
                        // The path list is handed to n0.e_2.a only after every segment has been
                        // added, and the result is stored last, so a failure before that leaves
                        // the stored value null and the next call builds it again.
                        n0.e_2.a(builder, path.B as ArrayList<*>, 0, fill, 1.0f, 1.0f)
                        mapIcon = builder.b()
                        D4.h_2.c = mapIcon
                    }

                    // This row passes the cached vector as icon and no painter, unlike the first
                    // row, which passes a painter and no icon.
                    ComposeSupport.ActionButton(
                        value = null,
                        text = label,
                        additionalText = statusText,
                        light = false,
                        icon = mapIcon,
                        painter = null,
                        paintProducer = null,
                        actionCallback = onClick,
                        content = content,
                        canDrawInto = 0,
                        bl = false,
                        f = 0.0f,
                        changed = 0,
                        changed1 = 0,
                        defaults = 1897
                    )
                }
            }

            2 -> {
                if ((index and 0x11) == 0x10 && content.A()) {
                    content.P()
                } else {
                    val label = J9.a_2.B(2131952027, content)
                    val defaultIndex = WeatherMapPreferencesActivity.DEFAULT_INDEX
                    val mapPresetOptions = activity.mapPresetOptions.value as PremiumListPreferenceData
                    // The map preset is turned into a string before the lookup, so the option keys
                    // must hold its string form; a preset of the number 2 matches only the key
                    // "2".
                    val key = (preferencesState.value as WeatherMapPreferences)
                        .mapPreset
                        .toString()
                    val mapPresetLabel = mapPresetOptions.names.getOrNull(mapPresetOptions.keys.indexOf(key)) as String?
                    content.V(1612176598)
                    val statusText = mapPresetLabel ?: J9.a_2.B(2131952004, content)
                    content.r(false)
                    // This is the only row that passes bl = true and a non-zero changed value,
                    // along with its own defaults number.
                    ComposeSupport.ActionButton(
                        value = null,
                        text = label,
                        additionalText = statusText,
                        light = false,
                        icon = x3.e_2.a0(),
                        painter = null,
                        paintProducer = null,
                        actionCallback = onClick,
                        content = content,
                        canDrawInto = 0,
                        bl = true,
                        f = 0.0f,
                        changed = 805306368,
                        changed1 = 0,
                        defaults = 1385
                    )
                }
            }

            3 -> {
                if ((index and 0x11) == 0x10 && content.A()) {
                    content.P()
                } else {
                    val label = J9.a_2.B(2131952039, content)
                    val defaultIndex = WeatherMapPreferencesActivity.DEFAULT_INDEX
                    val sensitivityOptions = activity.radarSensitivityOptions.value as PremiumListPreferenceData
                    // The sensitivity mode is also turned into a string before it is matched
                    // against the sensitivity option keys.
                    val key = (preferencesState.value as WeatherMapPreferences)
                        .radarSensitivityMode
                        .toString()
                    val sensitivityLabel = sensitivityOptions.names.getOrNull(sensitivityOptions.keys.indexOf(key)) as String?
                    content.V(1612269191)
                    val statusText = sensitivityLabel ?: J9.a_2.B(2131952004, content)
                    content.r(false)
                    ComposeSupport.ActionButton(
                        value = null,
                        text = label,
                        additionalText = statusText,
                        light = false,
                        icon = null,
                        painter = E7.g_2.x(2131231688, content, 0),
                        paintProducer = null,
                        actionCallback = onClick,
                        content = content,
                        canDrawInto = 0,
                        bl = false,
                        f = 0.0f,
                        changed = 0,
                        changed1 = 0,
                        defaults = 1881
                    )
                }
            }

            4 -> {
                if ((index and 0x11) == 0x10 && content.A()) {
                    content.P()
                } else {
                    val label = J9.a_2.B(2131952037, content)
                    val defaultIndex = WeatherMapPreferencesActivity.DEFAULT_INDEX
                    // Rows 4 and 5 cast their option holder to ListPreferenceData rather than
                    // PremiumListPreferenceData, but the lookup and fallback work the same way.
                    val opacityOptions = activity.radarOverlayOpacityOptions.value as ListPreferenceData
                    val key = (preferencesState.value as WeatherMapPreferences)
                        .radarOverlayOpacity
                        .toString()
                    val opacityLabel = opacityOptions.names.getOrNull(opacityOptions.keys.indexOf(key)) as String?
                    content.V(1612295431)
                    val statusText = opacityLabel ?: J9.a_2.B(2131952004, content)
                    content.r(false)
                    ComposeSupport.ActionButton(
                        value = null,
                        text = label,
                        additionalText = statusText,
                        light = false,
                        icon = E5.b_2.z(),
                        painter = null,
                        paintProducer = null,
                        actionCallback = onClick,
                        content = content,
                        canDrawInto = 0,
                        bl = false,
                        f = 0.0f,
                        changed = 0,
                        changed1 = 0,
                        defaults = 1897
                    )
                }
            }

            5 -> {
                if ((index and 0x11) == 0x10 && content.A()) {
                    content.P()
                } else {
                    val label = J9.a_2.B(2131952057, content)
                    val defaultIndex = WeatherMapPreferencesActivity.DEFAULT_INDEX
                    // Satellite opacity is read from the same WeatherMapPreferences object as
                    // radar opacity but matched against its own option list.
                    val opacityOptions = activity.satelliteOverlayOpacityOptions.value as ListPreferenceData
                    val key = (preferencesState.value as WeatherMapPreferences)
                        .satelliteOverlayOpacity
                        .toString()
                    val opacityLabel = opacityOptions.names.getOrNull(opacityOptions.keys.indexOf(key)) as String?
                    content.V(1612319823)
                    val statusText = opacityLabel ?: J9.a_2.B(2131952004, content)
                    content.r(false)
                    // Both opacity rows take their icon from the same E5.b_2.z() call. They differ
                    // only in label, option list, the value read and the number passed to V.
                    ComposeSupport.ActionButton(
                        value = null,
                        text = label,
                        additionalText = statusText,
                        light = false,
                        icon = E5.b_2.z(),
                        painter = null,
                        paintProducer = null,
                        actionCallback = onClick,
                        content = content,
                        canDrawInto = 0,
                        bl = false,
                        f = 0.0f,
                        changed = 0,
                        changed1 = 0,
                        defaults = 1897
                    )
                }
            }

            else -> {
                // The zoom row casts preferencesState.value to ApplicationPreferences, where the
                // other rows cast to WeatherMapPreferences, and it skips the option-list lookup
                // and its fallback.
                if ((index and 0x11) == 0x10 && content.A()) {
                    content.P()
                } else {
                    val label = J9.a_2.B(2131952041, content)
                    // The status text comes entirely from zoomLabel, which is given the activity
                    // and the mapZoom value, and this branch has no content.V and r pair.
                    val zoomLabel = WeatherMapPreferencesActivity.zoomLabel(
                        activity = activity,
                        zoom = (preferencesState.value as ApplicationPreferences).mapZoom
                    )
                    // Icon and painter are both null here; this is the only row that passes
                    // neither.
                    ComposeSupport.ActionButton(
                        value = null,
                        text = label,
                        additionalText = zoomLabel,
                        light = false,
                        icon = null,
                        painter = null,
                        paintProducer = null,
                        actionCallback = onClick,
                        content = content,
                        canDrawInto = 0,
                        bl = false,
                        f = 0.0f,
                        changed = 0,
                        changed1 = 0,
                        defaults = 1913
                    )
                }
            }
        }
    }
}
