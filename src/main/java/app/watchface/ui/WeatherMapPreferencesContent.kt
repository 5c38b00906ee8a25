/*
 * Provides composable preference content for weather map screens as a function of scope, composer
 * and change flags, choosing one of three bodies by kind. Kinds 0 and 1 read the repository from
 * the activity, create a settings writer, build navigation and activity callbacks, and pass them
 * to an activity content method. Kind 2 draws a ValueStepper for a single number. Each callback is
 * stored through the composer and rebuilt only when its input changed or nothing was stored yet.
 * The constructor used decides what owner and controller hold, and each branch casts them to
 * match.
 */
package app.watchface.ui

import J2.p_2
import O.W0_2
import O.b0_2
import O.r_2
import app.alerts.PreferencesRepository
import app.controls.ValueStepper
import app.flow2.SettingsWriter
import app.prefs.ApplicationPreferences
import app.ui.RadarUiUtils
import app.weather.prefs.WeatherMapPreferences
import app.compose.scope.j_2
import app.compose.scope.z_2
import mobi.cylerix.instaweather.base.watchface.activity.WeatherMapPreferencesActivity

class WeatherMapPreferencesContent : (Any?, Any?, Any?) -> Any? {
    @JvmField
    val kind: Int

    // The activity for kinds 0 and 1, the preferences repository for kind 2.
    @JvmField
    val owner: Any

    /**
     * In kinds 0 and 1 this goes to createSettingsWriter and the activity content. In kind 2 it
     * picks the stepper's value and is captured by ZoomChangeHandler.
     */
    @JvmField
    val enabled: Boolean

    /**
     * Read as ApplicationPreferences in kind 2 and passed on as b0_2 in kinds 0 and 1.
     */
    @JvmField
    val preferencesState: W0_2

    /**
     * Passed on as b0_2 in kinds 0 and 1. Kind 2 reads it as WeatherMapPreferences only when
     * enabled is false.
     */
    @JvmField
    val secondaryState: W0_2

    // The navigation controller for kinds 0 and 1, the settings writer for kind 2.
    @JvmField
    val controller: Any

    /**
     * Always sets kind 2, storing the repository and the writer that the stepper branch casts
     * owner and controller back to.
     */
    constructor(enabled: Boolean, preferencesState: b0_2, secondaryState: b0_2, repository: PreferencesRepository, settingsWriter: SettingsWriter) {
        this.kind = 2
        this.enabled = enabled
        this.preferencesState = preferencesState
        this.secondaryState = secondaryState
        this.owner = repository
        this.controller = settingsWriter
    }

    /**
     * Callers pass kind 0 or 1 here, since the else branch needs a PreferencesRepository owner and
     * a SettingsWriter controller, which only the other constructor stores.
     */
    constructor(context: WeatherMapPreferencesActivity, enabled: Boolean, preferencesState: b0_2, secondaryState: b0_2, navController: z_2, kind: Int) {
        this.kind = kind
        this.owner = context
        this.enabled = enabled
        this.preferencesState = preferencesState
        this.secondaryState = secondaryState
        this.controller = navController
    }

    /**
     * Every branch returns Unit. changedParam is cast to Number in all three, but only kind 2
     * reads its value.
     */
    override fun invoke(scope: Any?, composerParam: Any?, changedParam: Any?): Any? {
        when (kind) {
            0 -> {
                scope as j_2
                val composer = composerParam as r_2
                (changedParam as Number).toInt()
                val activity = owner as WeatherMapPreferencesActivity
                val repository = activity.appPreferencesRepository
                // A new settings writer is created on every invoke; unlike the callbacks, it is
                // not stored through the composer.
                val settingsWriter = WeatherMapPreferencesActivity.createSettingsWriter(activity, enabled)
                composer.V(1207472769)
                val navController = controller as z_2
                // For each callback, the value from composer.K() is reused unless the change flag
                // is true or the value equals O.n_2.a. In that case a new NavigateAction is built
                // and handed to composer.f0. The first flag comes from composer.i and the later
                // ones from A.n_2.v with a literal key.
                val changed9 = composer.i(navController)
                var cached9 = composer.K()
                val empty = O.n_2.a
                if (changed9 || cached9 === empty) {
                    // Each NavigateAction gets a different number, so each callback must stay in
                    // its own argument slot: navigate9 is the sixth argument of
                    // ActivityPreferencesContent and navigate17 the twelfth.
                    cached9 = NavigateAction(navController, 9)
                    composer.f0(cached9)
                }
                val navigate9 = cached9 as Function0<*>
                val changed12 = A.n_2.v(composer, false, 1207478565, navController)
                var cached12 = composer.K()
                if (changed12 || cached12 === empty) {
                    cached12 = NavigateAction(navController, 12)
                    composer.f0(cached12)
                }
                val navigate12 = cached12 as Function0<*>
                val changed13 = A.n_2.v(composer, false, 1207484683, navController)
                var cached13 = composer.K()
                if (changed13 || cached13 === empty) {
                    cached13 = NavigateAction(navController, 13)
                    composer.f0(cached13)
                }
                val navigate13 = cached13 as Function0<*>
                val changed14 = A.n_2.v(composer, false, 1207491020, navController)
                var cached14 = composer.K()
                if (changed14 || cached14 === empty) {
                    cached14 = NavigateAction(navController, 14)
                    composer.f0(cached14)
                }
                val navigate14 = cached14 as Function0<*>
                val changed15 = A.n_2.v(composer, false, 1207497520, navController)
                var cached15 = composer.K()
                if (changed15 || cached15 === empty) {
                    cached15 = NavigateAction(navController, 15)
                    composer.f0(cached15)
                }
                val navigate15 = cached15 as Function0<*>
                val changed16 = A.n_2.v(composer, false, 1207503682, navController)
                var cached16 = composer.K()
                if (changed16 || cached16 === empty) {
                    cached16 = NavigateAction(navController, 16)
                    composer.f0(cached16)
                }
                val navigate16 = cached16 as Function0<*>
                val changed17 = A.n_2.v(composer, false, 1207509509, navController)
                var cached17 = composer.K()
                if (changed17 || cached17 === empty) {
                    cached17 = NavigateAction(navController, 17)
                    composer.f0(cached17)
                }
                val navigate17 = cached17 as Function0<*>
                composer.r(false)
                composer.V(1207515516)
                // The three ActivityAction callbacks are keyed on the activity instead of the
                // navigation controller, so they are rebuilt only when composer.i reports the
                // activity as changed.
                val changedActivity11 = composer.i(activity)
                var cachedActivity11 = composer.K()
                if (changedActivity11 || cachedActivity11 === empty) {
                    cachedActivity11 = ActivityAction(activity, 11)
                    composer.f0(cachedActivity11)
                }
                val activityAction11 = cachedActivity11 as Function0<*>
                composer.r(false)
                composer.V(1207523211)
                val changedActivity9 = composer.i(activity)
                var cachedActivity9 = composer.K()
                if (changedActivity9 || cachedActivity9 === empty) {
                    cachedActivity9 = ActivityAction(activity, 9)
                    composer.f0(cachedActivity9)
                }
                val activityAction9 = cachedActivity9 as Function0<*>
                composer.r(false)
                composer.V(1207530335)
                val changedActivity10 = composer.i(activity)
                var cachedActivity10 = composer.K()
                if (changedActivity10 || cachedActivity10 === empty) {
                    cachedActivity10 = ActivityAction(activity, 10)
                    composer.f0(cachedActivity10)
                }
                val activityAction10 = cachedActivity10 as Function0<*>
                val changed10 = A.n_2.v(composer, false, 1207538053, navController)
                var cached10 = composer.K()
                if (changed10 || cached10 === empty) {
                    cached10 = NavigateAction(navController, 10)
                    composer.f0(cached10)
                }
                val navigate10 = cached10 as Function0<*>
                val changed11 = A.n_2.v(composer, false, 1207544006, navController)
                var cached11 = composer.K()
                if (changed11 || cached11 === empty) {
                    cached11 = NavigateAction(navController, 11)
                    composer.f0(cached11)
                }
                val navigate11 = cached11 as Function0<*>
                composer.r(false)
                // The argument order is fixed by position: navigation callbacks 9 and 12 to 17,
                // then activity actions 11, 9 and 10, then navigation callbacks 10 and 11,
                // followed by the composer and the literals 8 and 0.
                activity.ActivityPreferencesContent(
                    repository,
                    settingsWriter,
                    preferencesState as b0_2,
                    secondaryState as b0_2,
                    enabled,
                    navigate9,
                    navigate12,
                    navigate13,
                    navigate14,
                    navigate15,
                    navigate16,
                    navigate17,
                    activityAction11,
                    activityAction9,
                    activityAction10,
                    navigate10,
                    navigate11,
                    composer,
                    8,
                    0
                )
            }

            // Kind 1 caches a single NavigateAction with number 28, using the same reuse check as
            // kind 0.
            1 -> {
                scope as j_2
                val composer = composerParam as r_2
                (changedParam as Number).toInt()
                val activity = owner as WeatherMapPreferencesActivity
                val repository = activity.appPreferencesRepository
                val settingsWriter = WeatherMapPreferencesActivity.createSettingsWriter(activity, enabled)
                composer.V(1207621574)
                val navController = controller as z_2
                val changed28 = composer.i(navController)
                var cached28 = composer.K()
                if (changed28 || cached28 === O.n_2.a) {
                    cached28 = NavigateAction(navController, 28)
                    composer.f0(cached28)
                }
                val navigate28 = cached28 as Function0<*>
                composer.r(false)
                val applicationState = preferencesState as b0_2
                val mapState = secondaryState as b0_2
                // Unlike kind 0, enabled comes first here and the repository second.
                activity.ActivityRadarPreferencesContent(
                    enabled,
                    repository,
                    settingsWriter,
                    applicationState,
                    mapState,
                    navigate28,
                    composer,
                    64
                )
            }

            else -> {
                // Kind 2 expects a p_2 scope, unlike the j_2 scope of kinds 0 and 1.
                scope as p_2
                val composer = composerParam as r_2
                val flags = (changedParam as Number).toInt()
                // When the flags masked with 0x11 equal 16 and composer.A() returns true, only
                // composer.P() is called, and neither the stepper nor its handler is built. For
                // example, flags 16 pass the mask test, while 17 and 0 do not.
                if ((flags and 0x11) == 16 && composer.A()) {
                    composer.P()
                } else {
                    val applicationState = preferencesState
                    val forWatchFace = enabled
                    // With enabled true, the stepper shows mapTileSize from the application
                    // preferences. With false, it shows zoomLevel from the map preferences, and
                    // secondaryState is read only in this case.
                    val value = if (forWatchFace)
                        (applicationState.value as ApplicationPreferences).mapTileSize
                    else
                        (secondaryState.value as WeatherMapPreferences).zoomLevel
                    val hasSubscription = (applicationState.value as ApplicationPreferences).hasSubscription
                    // The stepper is given the fixed range 5 to 15, whatever value is read above.
                    val valueRange = 5.0f..15.0f
                    val textStyle = RadarUiUtils.getTextStyle(composer)
                    composer.V(1612404778)
                    // The flags are combined with the non-short-circuit or, so composer.h and both
                    // composer.i calls run on every pass, even when an earlier one is true.
                    val changedEnabled = composer.h(forWatchFace)
                    val repository = owner as PreferencesRepository
                    val changedRepository = changedEnabled or composer.i(repository)
                    val settingsWriter = controller as SettingsWriter
                    val changedAll = changedRepository or composer.i(settingsWriter)
                    var cachedChange = composer.K()
                    if (changedAll || cachedChange === O.n_2.a) {
                        // The handler captures enabled, the repository and the writer, so it is
                        // rebuilt when any of the three changes.
                        cachedChange = ZoomChangeHandler(forWatchFace, repository, settingsWriter)
                        composer.f0(cachedChange)
                    }
                    val onValueChange = cachedChange as Function1<*, *>
                    composer.r(false)
                    ValueStepper.Stepper(
                        value,
                        onValueChange,
                        StepperSlots.leadingContent,
                        StepperSlots.trailingContent,
                        null,
                        hasSubscription,
                        valueRange,
                        false,
                        textStyle,
                        composer,
                        100691328
                    )
                }
            }
        }
        return Unit
    }
}
