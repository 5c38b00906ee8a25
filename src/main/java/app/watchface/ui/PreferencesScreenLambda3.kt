/*
 * Builds the content of one preferences destination, chosen by the fixed index given at
 * construction, each time invoke runs with an entry and a composer. Each branch reads the current
 * PreferencesState and option lists from the activity, creates or reuses the callback objects it
 * needs, and hands them with the state to a list composable or to one of the activity's render
 * methods. Each callback is stored through the composer and reused on later calls until a check on
 * the activity, callbacks or state it captured returns true. Branches 2 to 4 also keep a Boolean
 * state that gates a ConfirmButton. Branch 9 reads a "key" string from the BaseBundle returned by
 * entry.b(), and branch 10 may write a replacement radar type to the repository before drawing.
 */
package app.watchface.ui

import android.os.BaseBundle
import app.preferences.sources.ListPreferenceData
import mobi.cylerix.instaweather.base.watchface.activity.PreferencesActivity

/**
 * 환경설정 화면의 각 내비게이션 목적지 콘텐츠를 index 값에 따라 구성합니다.
 * Compose 그룹과 기억된 값은 composer를 통해 직접 다룹니다.
 */
class PreferencesScreenLambda3(
    val activity: PreferencesActivity,
    settings: O.b0_2<PreferencesState>,
    val callbacks: e2.z_2,
    val index: Int,
) : (e2.j_2, O.r_2, Int) -> Unit {
    /**
     * Stores the constructor's settings argument. invoke reads it through the local
     * preferencesState and casts it to O.b0_2 when passing it to the render methods.
     */
    val settings: O.W0_2<PreferencesState> = settings

    /**
     * The value parameter is never read. Because index is a val, one instance renders the same
     * branch on every call, and entry is used only by branch 9.
     */
    override fun invoke(entry: e2.j_2, composer: O.r_2, value: Int) {
        val activity = this.activity
        val navController = callbacks
        val preferencesState = settings
        // Every result of composer.K() is compared by identity with empty. On a match, or when the
        // change checks before it return true, the branch builds a new object and passes it to
        // composer.f0. Otherwise the stored object is cast and reused.
        val empty = O.n_2.a
        // Branches 0, 1, 5, 7, 8, 10, 11 and else each start by passing a distinct Something(2,
        // null) object with a Unit key to O.e_2.g. Branches 2, 3, 4, 6 and 9 make no such call.
        when (index) {
            0 -> {
                O.e_2.g(composer, IsRefreshing(2, null), Unit)
                val listValue = activity.radarOptions.value
                // Two flags map to four keys. Vibrate on with alarm off gives "vibrate", the
                // reverse gives "alarm", both on gives "vibrate_and_alarm", and both off falls
                // through to "disabled". For example, canVibrateOnFullHour = false and
                // canPlayAlarmOnFullHour = true selects "alarm".
                val selectedKey: String = if ((preferencesState).value.canVibrateOnFullHour && !(preferencesState).value.canPlayAlarmOnFullHour) "vibrate" else if (!(preferencesState).value.canVibrateOnFullHour && (preferencesState).value.canPlayAlarmOnFullHour) "alarm" else if ((preferencesState).value.canVibrateOnFullHour && (preferencesState).value.canPlayAlarmOnFullHour) "vibrate_and_alarm" else "disabled"
                composer.V(-401446572)
                // Kotlin's `or` does not short-circuit, so both composer.i calls always run, even
                // when the first already returns true. A true result from either one rebuilds
                // listener variant 0, which captures activity and navController.
                val listenerChanged = composer.i(activity) or composer.i(navController)
                var listener = composer.K()
                if (listenerChanged || listener === empty) {
                    listener = PreferenceChangeListener(activity, navController, 0)
                    composer.f0(listener)
                }
                composer.r(false)
                // ProviderList gets the radarOptions list, with the key derived above as its
                // selected key.
                ProviderList(
                    listValue = listValue,
                    selectedPreferenceKey = selectedKey,
                    onPreferenceSelected = listener as PreferenceChangeListener,
                    composer,
                    8
                )
            }
            1 -> {
                O.e_2.g(composer, PrimaryAwbJob(2, null), Unit)
                // The repository is read once per call and passed, together with the three route
                // actions built below, to renderSharedAmbient.
                val repository = activity.getRepository()

                composer.V(-401405798)
                // Route actions 7, 8 and 9 capture only navController, so only
                // composer.i(navController) is checked for each. Each one sits inside its own
                // composer.V call with a distinct number, closed by composer.r(false).
                val navAction7Changed = composer.i(navController)
                var navAction7 = composer.K()
                if (navAction7Changed || navAction7 === empty) {
                    navAction7 = NavRouteAction(navController, 7)
                    composer.f0(navAction7)
                }
                composer.r(false)
                composer.V(-401401407)
                val navAction8Changed = composer.i(navController)
                var navAction8 = composer.K()
                if (navAction8Changed || navAction8 === empty) {
                    navAction8 = NavRouteAction(navController, 8)
                    composer.f0(navAction8)
                }
                composer.r(false)
                composer.V(-401391740)
                val navAction9Changed = composer.i(navController)
                var navAction9 = composer.K()
                if (navAction9Changed || navAction9 === empty) {
                    navAction9 = NavRouteAction(navController, 9)
                    composer.f0(navAction9)
                }
                composer.r(false)
                // settings is cast back to O.b0_2 for this call. The three route actions are
                // passed in id order, 7, 8, 9.
                activity.renderSharedAmbient(
                    settings as O.b0_2<PreferencesState>,
                    repository,
                    navAction7 as NavRouteAction,
                    navAction8 as NavRouteAction,
                    navAction9 as NavRouteAction,
                    composer,
                    64
                )
            }
            2 -> {
                composer.V(-401379072)
                // canShow has no change checks. It is built from O.e_2.Q(false, O.W_2.F) only when
                // the stored value is identical to empty, and after that the stored object is
                // reused on every call.
                var canShow = composer.K()
                if (canShow === empty) {
                    canShow = O.e_2.Q(false, O.W_2.F)
                    composer.f0(canShow)
                }
                val canShowState = canShow as O.b0_2<Boolean>
                composer.r(false)
                val listValue = activity.weatherProviders.value
                val selectedKey = (preferencesState).value.sharedAmbientForecastPeriod
                composer.V(-401369818)
                // This handler has three change checks: composer.g on preferencesState, plus
                // composer.i on activity and on navController. A true result from any of them
                // replaces the stored handler.
                val handlerChanged = composer.g(preferencesState) or composer.i(activity) or composer.i(navController)
                var handler = composer.K()
                if (handlerChanged || handler === empty) {
                    // Handler variant 0 serves this destination. Within this class, the handler is
                    // the only object that receives canShowState, besides the visibility check
                    // below.
                    handler = ForecastSettingChangeHandler(preferencesState as O.b0_2<PreferencesState>, activity, navController, canShowState, 0)
                    composer.f0(handler)
                }
                composer.r(false)
                // The list is weatherProviders, and sharedAmbientForecastPeriod is the selected
                // key. Branches 3 and 4 repeat this same shape with other lists, keys, handler
                // variants and reset ids.
                DirectoryList(
                    listValue = listValue,
                    selectedPreferenceKey = selectedKey,
                    onCategorySelected = handler as ForecastSettingChangeHandler,
                    composer,
                    8
                )
                // ConfirmButton is composed only while canShowState.value is true. When it is
                // false, none of the composer calls for the reset job run during that call.
                if ((canShowState).value) {
                    // isActive is read from the billing object on each call that reaches this
                    // point and is given to ConfirmButton as isBox.
                    val isActive = activity.getBilling().isActive()
                    composer.V(-401344820)
                    val resetJobChanged = composer.i(activity)
                    var resetJob = composer.K()
                    if (resetJobChanged || resetJob === empty) {
                        // Reset id 11 belongs to this destination. Only composer.i(activity) is
                        // checked, because navController is not captured.
                        resetJob = SecondaryResetJob(activity, 11)
                        composer.f0(resetJob)
                    }
                    composer.r(false)
                    ConfirmButton(
                        isBox = isActive,
                        onClick = resetJob as SecondaryResetJob,
                        composer,
                        0
                    )
                }
            }
            3 -> {
                composer.V(-401331680)
                var canShow = composer.K()
                if (canShow === empty) {
                    canShow = O.e_2.Q(false, O.W_2.F)
                    composer.f0(canShow)
                }
                val canShowState = canShow as O.b0_2<Boolean>
                composer.r(false)
                // Same flow as branch 2, with radarLayerOptions,
                // sharedAmbientTopForecastChartType, handler variant 1 and reset id 12.
                val listValue = activity.radarLayerOptions.value
                val selectedKey = (preferencesState).value.sharedAmbientTopForecastChartType
                composer.V(-401322356)
                val handlerChanged = composer.g(preferencesState) or composer.i(activity) or composer.i(navController)
                var handler = composer.K()
                if (handlerChanged || handler === empty) {
                    // The same canShowState pattern as branch 2 applies. This canShow is a
                    // separate stored object, because it is created under this branch's own
                    // composer.V number.
                    handler = ForecastSettingChangeHandler(preferencesState as O.b0_2<PreferencesState>, activity, navController, canShowState, 1)
                    composer.f0(handler)
                }
                composer.r(false)
                DirectoryList(
                    listValue = listValue,
                    selectedPreferenceKey = selectedKey,
                    onCategorySelected = handler as ForecastSettingChangeHandler,
                    composer,
                    8
                )
                if ((canShowState).value) {
                    val isActive = activity.getBilling().isActive()
                    composer.V(-401297172)
                    val resetJobChanged = composer.i(activity)
                    var resetJob = composer.K()
                    if (resetJobChanged || resetJob === empty) {
                        resetJob = SecondaryResetJob(activity, 12)
                        composer.f0(resetJob)
                    }
                    composer.r(false)
                    ConfirmButton(
                        isBox = isActive,
                        onClick = resetJob as SecondaryResetJob,
                        composer,
                        0
                    )
                }
            }
            4 -> {
                composer.V(-401283936)
                var canShow = composer.K()
                if (canShow === empty) {
                    canShow = O.e_2.Q(false, O.W_2.F)
                    composer.f0(canShow)
                }
                val canShowState = canShow as O.b0_2<Boolean>
                composer.r(false)
                // Same flow as branch 2, with radarRangeOptions,
                // sharedAmbientBottomForecastChartType, handler variant 2 and reset id 13.
                val listValue = activity.radarRangeOptions.value
                val selectedKey = (preferencesState).value.sharedAmbientBottomForecastChartType
                composer.V(-401274417)
                val handlerChanged = composer.g(preferencesState) or composer.i(activity) or composer.i(navController)
                var handler = composer.K()
                if (handlerChanged || handler === empty) {
                    handler = ForecastSettingChangeHandler(preferencesState as O.b0_2<PreferencesState>, activity, navController, canShowState, 2)
                    composer.f0(handler)
                }
                composer.r(false)
                DirectoryList(
                    listValue = listValue,
                    selectedPreferenceKey = selectedKey,
                    onCategorySelected = handler as ForecastSettingChangeHandler,
                    composer,
                    8
                )
                // The button appears only while this branch's canShowState is true. Its reset job
                // uses id 13, rebuilt only when composer.i(activity) returns true or nothing is
                // stored yet.
                if ((canShowState).value) {
                    val isActive = activity.getBilling().isActive()
                    composer.V(-401249140)
                    val resetJobChanged = composer.i(activity)
                    var resetJob = composer.K()
                    if (resetJobChanged || resetJob === empty) {
                        resetJob = SecondaryResetJob(activity, 13)
                        composer.f0(resetJob)
                    }
                    composer.r(false)
                    ConfirmButton(
                        isBox = isActive,
                        onClick = resetJob as SecondaryResetJob,
                        composer,
                        0
                    )
                }
            }
            5 -> {
                O.e_2.g(composer, SecondaryAwbJob(2, null), Unit)
                val listValue = activity.fireOptions.value
                // The selected key is windIndicatorType, taken as it is from the state with no
                // mapping, and it is listed against fireOptions.
                val windIndicatorType = (preferencesState).value.windIndicatorType
                composer.V(-401225790)
                val listenerChanged = composer.i(activity) or composer.i(navController)
                var listener = composer.K()
                if (listenerChanged || listener === empty) {
                    // Listener variant 1 is used here. Like variant 0, it is rebuilt when either
                    // the activity check or the navController check returns true.
                    listener = PreferenceChangeListener(activity, navController, 1)
                    composer.f0(listener)
                }
                composer.r(false)
                ProviderList(
                    listValue = listValue,
                    selectedPreferenceKey = windIndicatorType,
                    onPreferenceSelected = listener as PreferenceChangeListener,
                    composer,
                    8
                )
            }
            6 -> {
                // The repository, isActive and billingState are all read before any route action
                // is built. billingState goes to renderWeatherSettings as saturnOptions.
                val repository = activity.getRepository()
                val isActive = activity.getBilling().isActive()
                val billingState = activity.getBilling().getState()

                // Route actions 0 through 5 are built one per composer.V group, each checked only
                // against navController. They are passed in id order to the six use-case
                // parameters of renderWeatherSettings.
                composer.V(-401752638)
                val navAction0Changed = composer.i(navController)
                var navAction0 = composer.K()
                if (navAction0Changed || navAction0 === empty) {
                    navAction0 = NavRouteAction(navController, 0)
                    composer.f0(navAction0)
                }
                composer.r(false)
                composer.V(-401746464)
                val navAction1Changed = composer.i(navController)
                var navAction1 = composer.K()
                if (navAction1Changed || navAction1 === empty) {
                    navAction1 = NavRouteAction(navController, 1)
                    composer.f0(navAction1)
                }
                composer.r(false)
                composer.V(-401740616)
                val navAction2Changed = composer.i(navController)
                var navAction2 = composer.K()
                if (navAction2Changed || navAction2 === empty) {
                    navAction2 = NavRouteAction(navController, 2)
                    composer.f0(navAction2)
                }
                composer.r(false)
                composer.V(-401735016)
                val navAction3Changed = composer.i(navController)
                var navAction3 = composer.K()
                if (navAction3Changed || navAction3 === empty) {
                    navAction3 = NavRouteAction(navController, 3)
                    composer.f0(navAction3)
                }
                composer.r(false)
                composer.V(-401729152)
                val navAction4Changed = composer.i(navController)
                var navAction4 = composer.K()
                if (navAction4Changed || navAction4 === empty) {
                    navAction4 = NavRouteAction(navController, 4)
                    composer.f0(navAction4)
                }
                composer.r(false)
                composer.V(-401723232)
                val navAction5Changed = composer.i(navController)
                var navAction5 = composer.K()
                if (navAction5Changed || navAction5 === empty) {
                    navAction5 = NavRouteAction(navController, 5)
                    composer.f0(navAction5)
                }
                composer.r(false)

                composer.V(-401717162)
                // Reset id 10 is rebuilt only when composer.i(activity) returns true or nothing is
                // stored yet. navController is not part of its check.
                val resetJobChanged = composer.i(activity)
                var resetJob = composer.K()
                if (resetJobChanged || resetJob === empty) {
                    resetJob = SecondaryResetJob(activity, 10)
                    composer.f0(resetJob)
                }
                composer.r(false)
                // The arguments are passed by name, so the order written here does not have to
                // match the parameter order. settings is cast and passed as the parameter named
                // activity, and the real activity object is the receiver.
                activity.renderWeatherSettings(
                    saturnOptions = billingState,
                    selectedSaturnTheme = 8,
                    year = 0,
                    repository = repository,
                    composer = composer,
                    activity = settings as O.b0_2<PreferencesState>,
                    neonRingRenderUseCase = navAction0 as NavRouteAction,
                    mStarSlashDrawUseCase = navAction1 as NavRouteAction,
                    lynxThemeRenderUseCase = navAction2 as NavRouteAction,
                    mLynxSlashDrawUseCase = navAction3 as NavRouteAction,
                    comicDudeThemesRenderUseCase = navAction4 as NavRouteAction,
                    mComicSlashDrawUseCase = navAction5 as NavRouteAction,
                    preferencesViewModel = resetJob as SecondaryResetJob,
                    isBox = isActive,
                )
            }
            7 -> {
                // Branches 7 and 8 share one shape. Each builds a PreferenceChangeHandler over
                // activity and navController (variant 0 here, 1 in branch 8) and then passes
                // settings, null, the handler, the composer and 0 to a render method.
                O.e_2.g(composer, QuaterAwbJob(2, null), Unit)
                composer.V(-401697813)
                val handlerChanged = composer.i(activity) or composer.i(navController)
                var handler = composer.K()
                if (handlerChanged || handler === empty) {
                    handler = PreferenceChangeHandler(activity, navController, 0)
                    composer.f0(handler)
                }
                composer.r(false)
                // The handler is cast back to PreferenceChangeHandler, because the composer
                // returns the stored object untyped.
                activity.renderDefaultPreferenceList(settings as O.b0_2<PreferencesState>, null, handler as PreferenceChangeHandler, composer, 0)
            }
            8 -> {
                O.e_2.g(composer, QuinAwbJob(2, null), Unit)
                composer.V(-401678007)
                val handlerChanged = composer.i(activity) or composer.i(navController)
                var handler = composer.K()
                if (handlerChanged || handler === empty) {
                    handler = PreferenceChangeHandler(activity, navController, 1)
                    composer.f0(handler)
                }
                composer.r(false)
                // renderSearchResults receives the same argument pattern as
                // renderDefaultPreferenceList in branch 7, differing only in handler variant 1.
                activity.renderSearchResults(settings as O.b0_2<PreferencesState>, null, handler as PreferenceChangeHandler, composer, 0)
            }
            9 -> {
                // entry.b() may return null. The safe call below then turns it into a null key
                // instead of throwing.
                val bundle: BaseBundle? = entry.b()
                val key = bundle?.getString("key")
                // A missing bundle or a missing "key" entry throws NullPointerException here.
                // After this statement, key is smart-cast to a non-null String for both when
                // expressions.
                key!!
                // Five keys are accepted, and any other string throws
                // NoWhenBranchMatchedException. For example, "wind_unit" lists ambientOptions and,
                // in the next when, selects windSpeedUnit.
                val value: ListPreferenceData = when (key) {
                    "time_format_unit" -> activity.timeFormatOptions.value
                    "pressure_unit" -> activity.unitOptions.value
                    "distance_unit" -> activity.notificationOptions.value
                    "wind_unit" -> activity.ambientOptions.value
                    "temperature_unit" -> activity.temperatureUnitOptions.value
                    else -> throw NoWhenBranchMatchedException()
                }
                // Three of the five keys hold Boolean settings, which
                // PreferencesActivity.booleanToString turns into the String key. Pressure and wind
                // units are already strings and are passed through.
                val selectedKey: String = when (key) {
                    "time_format_unit" -> PreferencesActivity.booleanToString((preferencesState).value.isTimeFormat24h)
                    "pressure_unit" -> (preferencesState).value.pressureUnit
                    "distance_unit" -> PreferencesActivity.booleanToString((preferencesState).value.isDistanceUnitsMetric)
                    "wind_unit" -> (preferencesState).value.windSpeedUnit
                    "temperature_unit" -> PreferencesActivity.booleanToString((preferencesState).value.isTemperatureUnitsMetric)
                    else -> throw NoWhenBranchMatchedException()
                }
                composer.V(-401638822)
                val listenerChanged = composer.i(activity) or composer.i(navController)
                var listener = composer.K()
                if (listenerChanged || listener === empty) {
                    // Listener variant 2 serves all five unit keys. The listener does not depend
                    // on key, so the stored instance is kept when only the key changes.
                    listener = PreferenceChangeListener(activity, navController, 2)
                    composer.f0(listener)
                }
                composer.r(false)
                ProviderList(
                    listValue = value,
                    selectedPreferenceKey = selectedKey,
                    onPreferenceSelected = listener as PreferenceChangeListener,
                    composer,
                    8
                )
            }
            10 -> {
                O.e_2.g(composer, WatchFaceTypeProvider(2, null), Unit)
                val radarProvider = (preferencesState).value.radarProvider
                // providerList is built from the current radarProvider, and its keys are what
                // radarType is checked against below.
                val providerList = PreferencesActivity.radarProviderFor(activity, radarProvider)
                // 현재 레이더 종류가 제공자 목록에 없으면 첫 항목으로 바꿉니다.
                if (!providerList.keys.contains((preferencesState).value.radarType)) {
                    val list = providerList.keys
                    // With an empty key set nothing is written, and radarType stays outside the
                    // list. Otherwise the repository is told to set radarType to the String
                    // returned by B7.o_2.g0(list).
                    if (!list.isEmpty()) {
                        activity.getRepository().setRadarType(B7.o_2.g0(list) as String)
                    }
                }
                // getRepository is called again after the possible write, and billing is read the
                // same way as in branch 6.
                val repository = activity.getRepository()
                val isActive = activity.getBilling().isActive()
                val billingState = activity.getBilling().getState()
                // Route actions 10 to 12, then reset id 15, then route actions 13 to 15 are built
                // in that order, each in its own composer.V group, and each is checked only
                // against what it captures.
                composer.V(-401596227)
                val navAction10Changed = composer.i(navController)
                var navAction10 = composer.K()
                if (navAction10Changed || navAction10 === empty) {
                    navAction10 = NavRouteAction(navController, 10)
                    composer.f0(navAction10)
                }
                composer.r(false)
                composer.V(-401590307)
                val navAction11Changed = composer.i(navController)
                var navAction11 = composer.K()
                if (navAction11Changed || navAction11 === empty) {
                    navAction11 = NavRouteAction(navController, 11)
                    composer.f0(navAction11)
                }
                composer.r(false)
                composer.V(-401584288)
                val navAction12Changed = composer.i(navController)
                var navAction12 = composer.K()
                if (navAction12Changed || navAction12 === empty) {
                    navAction12 = NavRouteAction(navController, 12)
                    composer.f0(navAction12)
                }
                composer.r(false)
                composer.V(-401578218)
                val resetJobChanged = composer.i(activity)
                var resetJob = composer.K()
                if (resetJobChanged || resetJob === empty) {
                    // Reset id 15 is checked against activity only, in the same way as the reset
                    // jobs of branches 2, 3, 4 and 6.
                    resetJob = SecondaryResetJob(activity, 15)
                    composer.f0(resetJob)
                }
                composer.r(false)
                composer.V(-401570366)
                val navAction13Changed = composer.i(navController)
                var navAction13 = composer.K()
                if (navAction13Changed || navAction13 === empty) {
                    navAction13 = NavRouteAction(navController, 13)
                    composer.f0(navAction13)
                }
                composer.r(false)
                composer.V(-401564291)
                val navAction14Changed = composer.i(navController)
                var navAction14 = composer.K()
                if (navAction14Changed || navAction14 === empty) {
                    navAction14 = NavRouteAction(navController, 14)
                    composer.f0(navAction14)
                }
                composer.r(false)
                composer.V(-401558008)
                val navAction15Changed = composer.i(navController)
                var navAction15 = composer.K()
                if (navAction15Changed || navAction15 === empty) {
                    navAction15 = NavRouteAction(navController, 15)
                    composer.f0(navAction15)
                }
                composer.r(false)
                // selectedSaturnTheme is 64 here, where branch 6 passes 8. The other arguments
                // follow branch 6's layout, with three more route actions.
                activity.renderRadarSettings(
                    saturnOptions = billingState,
                    selectedSaturnTheme = 64,
                    year = 0,
                    repository = repository,
                    composer = composer,
                    activity = settings as O.b0_2<PreferencesState>,
                    radarThemeRenderUseCase = navAction10 as NavRouteAction,
                    mlTonDrawUseCase = navAction11 as NavRouteAction,
                    neonFloydDrawUseCase = navAction12 as NavRouteAction,
                    preferencesViewModel = resetJob as SecondaryResetJob,
                    mnlTonRenderUseCase = navAction13 as NavRouteAction,
                    lnlTonDrawUseCase = navAction14 as NavRouteAction,
                    mnlTonDrawUseCase = navAction15 as NavRouteAction,
                    isBox = isActive,
                )
            }
            11 -> {
                // PreferencesScreenLambda2 is written fully qualified even though it is in this
                // same package.
                O.e_2.g(composer, app.watchface.ui.PreferencesScreenLambda2(2, null), Unit)
                // This rebuilds the same provider list as branch 10 and shows radarType as the
                // selected key, with listener variant 4. Branch 10's replacement of a radarType
                // missing from the keys is not repeated here.
                val providerList = PreferencesActivity.radarProviderFor(activity, (preferencesState).value.radarProvider)
                val radarType = (preferencesState).value.radarType
                composer.V(-401509318)
                val listenerChanged = composer.i(activity) or composer.i(navController)
                var listener = composer.K()
                if (listenerChanged || listener === empty) {
                    listener = PreferenceChangeListener(activity, navController, 4)
                    composer.f0(listener)
                }
                composer.r(false)
                ProviderList(
                    listValue = providerList,
                    selectedPreferenceKey = radarType,
                    onPreferenceSelected = listener as PreferenceChangeListener,
                    composer,
                    8
                )
            }
            else -> {
                // Every index above 11, and any negative index, reaches this branch.
                O.e_2.g(composer, ScreenEntryEffect(2, null), Unit)
                val repository = activity.getRepository()
                composer.V(-401487810)
                val navAction16Changed = composer.i(navController)
                var navAction16 = composer.K()
                if (navAction16Changed || navAction16 === empty) {
                    // Route actions 16 and 17 are checked only against navController, like all the
                    // other route actions.
                    navAction16 = NavRouteAction(navController, 16)
                    composer.f0(navAction16)
                }
                composer.r(false)
                composer.V(-401481496)
                val navAction17Changed = composer.i(navController)
                var navAction17 = composer.K()
                if (navAction17Changed || navAction17 === empty) {
                    navAction17 = NavRouteAction(navController, 17)
                    composer.f0(navAction17)
                }
                composer.r(false)
                // renderScreen takes the cast settings, the repository, both route actions and the
                // constant 64, passed by name.
                activity.renderScreen(
                    activity = settings as O.b0_2<PreferencesState>,
                    repository = repository,
                    testRoutineRenderUseCase = navAction16 as NavRouteAction,
                    testRoutineFromOfferPageUseCase = navAction17 as NavRouteAction,
                    composer = composer,
                    sharedAmbientSettings = 64,
                )
            }
        }
    }
}
