package app.forecast.ui

import android.content.Intent
import android.content.res.Resources
import android.os.Build
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.core.util.Consumer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.navArgument
import androidx.wear.compose.foundation.lazy.ScalingLazyColumn
import androidx.wear.compose.foundation.lazy.ScalingLazyListScope
import androidx.wear.compose.foundation.lazy.rememberScalingLazyListState
import androidx.wear.compose.foundation.rememberActiveFocusRequester
import androidx.wear.compose.material.AppCard
import androidx.wear.compose.material.ListHeader
import androidx.wear.compose.material.MaterialTheme
import androidx.wear.compose.material.PositionIndicator
import androidx.wear.compose.material.Scaffold
import androidx.wear.compose.material.Text
import androidx.wear.compose.material.TimeText
import androidx.wear.compose.navigation.SwipeDismissableNavHost
import androidx.wear.compose.navigation.composable
import androidx.wear.compose.navigation.rememberSwipeDismissableNavController
import app.core.lists.TrialLock
import app.fires.ComposeSupport
import app.functions.ActionInvoker
import app.prefs.ApplicationPreferences
import app.tropical.ui.TropicalDetailsScreen
import app.tropical.ui.TropicalScreen
import app.watchface.tropical.TropicalViewModel
import app.watchface.ui.NavigateLambda
import app.weather.loader.WeatherHelper
import app.weather.loader.WeatherLoadRequest
import app.weather.model.WeatherData
import app.weather.ui.FeedScreen
import app.wear.complication.WearComposeUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import mobi.cylerix.instaweather.base.R
import mobi.cylerix.instaweather.watchface.activity.ApplicationActivity
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.IDailyWeatherData
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.IHourlyWeatherData

/**
 * Mode 0 draws the navigation content. Any other mode wraps a mode-0 instance in AppTheme, so the
 * theme is applied once around it.
 */
class AppContent(
    private val activity: ApplicationActivity,
    private val settings: ApplicationPreferences,
    private val mode: Int,
) {

    @Composable
    operator fun invoke() {
        when (mode) {
            0 -> {
                val navController = rememberSwipeDismissableNavController()

                // Uses the passed settings until the repository first emits a saved change.
                val state = remember { mutableStateOf(settings) }
                LaunchedEffect(Unit) { activity.preferencesRepository.updates.collect { state.value = it } }

                // The start route comes from the "route" intent extra and defaults to "home".
                // remember keeps later changes to route across recompositions.
                val route = remember {
                    mutableStateOf(
                        activity.intent
                            ?.getStringExtra("route") ?: "home"
                    )
                }

                // A new intent's "route" extra becomes the start route while the activity runs.
                DisposableEffect(activity) {
                    val listener = Consumer<Intent> { intent -> intent.getStringExtra("route")?.let { route.value = it } }
                    activity.addOnNewIntentListener(listener)
                    onDispose { activity.removeOnNewIntentListener(listener) }
                }

                // Forecast and tropical open behind the trial lock, as from the home menu (NavigateLambda 4 and 6).
                val routeValue = route.value.let { if ((it == "forecast" || it == "tropical") && TrialLock.isActive()) "trial_lock" else it }

                SwipeDismissableNavHost(navController = navController, startDestination = routeValue) {
                    appGraph(activity, state, navController)
                }
            }

            else -> {
                MaterialTheme {
                    AppContent(activity, settings, 0)()
                }
            }
        }
    }
}

/**
 * The main app's routes. Forecast and tropical open behind the trial lock (NavigateLambda 4 and
 * 6, and the start route): while the trial has run out they lead to "trial_lock" instead.
 */
private fun androidx.navigation.NavGraphBuilder.appGraph(
    activity: ApplicationActivity,
    state: MutableState<ApplicationPreferences>,
    navController: NavHostController,
) {
    val billing = activity.subscriptionManager
    val subscribe = { billing.launchFreeTrialOrMonthlyOrYearlyBillingFlow(activity) }
    // One view model for both tropical routes, so the details screen finds the storms of the list.
    val tropicalViewModel by lazy { ViewModelProvider(activity, ViewModelProvider.NewInstanceFactory())[TropicalViewModel::class.java] }
    composable("home") {
        val listState = rememberScalingLazyListState()
        Scaffold(positionIndicator = { PositionIndicator(scalingLazyListState = listState) }, timeText = { TimeText() }) {
            // In the order of the app's menu (app.weather.ui.ScalingListContent): radar, tropical storms, forecast, premium.
            ScalingLazyColumn(state = listState) {
                item { ListHeader { Text(stringResource(R.string.app_name)) } }
                item { ComposeSupport.ActionButton(text = stringResource(R.string.radar_settings_title), onClick = { navController.navigate("radar") }) }
                item { ComposeSupport.ActionButton(text = stringResource(R.string.tropical_storms_title), onClick = NavigateLambda(navController, 6)) }
                item { ComposeSupport.ActionButton(text = stringResource(R.string.shared_ambient_forecast), onClick = NavigateLambda(navController, 4)) }
                if (!state.value.hasSubscription) {
                    item { ComposeSupport.ActionButton(text = stringResource(R.string.title_premium), onClick = NavigateLambda(navController, 5)) }
                }
            }
        }
    }
    composable("premium") { ComposeSupport.ConfirmButton(state.value.hasSubscription, subscribe) }
    composable("forecast") { AppForecast(activity, state) { navController.navigate("premium") } }
    composable("radar") { AppRadar(activity, state) }
    composable("tropical") {
        TropicalScreen(tropicalViewModel, state, { navController.navigate("tropical_details/$it") }, { navController.navigate("premium") })
    }
    composable("tropical_details/{dataIndex}", listOf(navArgument("dataIndex") { type = NavType.IntType })) { entry ->
        TropicalDetailsScreen(tropicalViewModel, entry.arguments!!.getInt("dataIndex"), state)
    }
    // The developer log. Its menu entry stays hidden in this build, as in the first commit
    // (ScalingListContent: "production" is not "developer"); a "route" extra opens it.
    composable("developer_log_days") {
        DeveloperLog {
            item { DeviceDetails(activity) }
            item {
                val send = remember(activity) { ActionInvoker(activity, 9) }
                ComposeSupport.ActionButton(text = "Send to mobile", onClick = { send() })
            }
        }
    }
    composable("developer_log/{day}") { DeveloperLog {} }
    // The tile's trial-lock picture, with the purchase that lifts the lock.
    composable("trial_lock") {
        ScalingLazyColumn {
            item { androidx.compose.foundation.Image(painterResource(R.drawable.free_trial), null) }
            item { ComposeSupport.ActionButton(text = stringResource(R.string.settings_subscription_sub), onClick = { subscribe() }) }
        }
    }
}

/**
 * The developer log's list (its days, or a day's entries), then [more]. The app keeps no log entries
 * in this build: the first commit makes the days from an empty list and sends the phone an empty
 * one ("[]", ActionInvoker kind 9), so the list shows "Empty".
 */
@Composable
private fun DeveloperLog(more: ScalingLazyListScope.() -> Unit) {
    val listState = rememberScalingLazyListState()
    Scaffold(positionIndicator = { PositionIndicator(scalingLazyListState = listState) }, timeText = { TimeText() }) {
        ScalingLazyColumn(state = listState) {
            item { ComposeSupport.header("Developer Log") }
            item { ComposeSupport.TextBlock("Empty") }
            more()
        }
    }
}

/** The watch's model, Android version, screen size and background-location grant. */
@Composable
private fun DeviceDetails(activity: ApplicationActivity) {
    val configuration = activity.applicationContext.resources.configuration
    val pixels = Resources.getSystem().displayMetrics
    val details = "${Build.MANUFACTURER} ${Build.MODEL}\nAndroid: ${Build.VERSION.RELEASE} SDK: ${Build.VERSION.SDK_INT}\n" +
        "${configuration.screenWidthDp}x${configuration.screenHeightDp} dp\n${pixels.widthPixels}x${pixels.heightPixels} px\n" +
        "ACCESS_BACKGROUND_LOCATION ${WearComposeUtils.hasBackgroundLocation(activity.applicationContext)}"
    AppCard(onClick = {}, appName = {}, time = {}, title = { Text("Device details") }) { Text(details) }
}

/** The weather where the watch is (the custom location when one is set), as the forecast feed. */
@Composable
private fun AppForecast(activity: ApplicationActivity, state: MutableState<ApplicationPreferences>, onGetPremium: () -> Unit) {
    val listState = rememberScalingLazyListState()
    val focusRequester = rememberActiveFocusRequester()
    val granted = remember { mutableStateOf(state.value.getCustomLocation() != null || WearComposeUtils.hasLocationPermission(activity)) }
    val loading = remember { mutableStateOf(true) }
    val locationName = remember { mutableStateOf<String?>(null) }
    val weather = remember { mutableStateOf<WeatherData?>(null) }
    val nextHours = remember { mutableStateOf<List<IHourlyWeatherData>?>(null) }
    val nextDays = remember { mutableStateOf<List<IDailyWeatherData>?>(null) }
    Scaffold(positionIndicator = { PositionIndicator(scalingLazyListState = listState) }, timeText = { TimeText() }) {
        FeedScreen(listState, focusRequester, state, activity.subscriptionManager.hasOffer, R.string.premium_alert_title, onGetPremium,
            { activity.finish() }, granted, loading, locationName, weather, nextHours, nextDays)
    }
    LaunchedEffect(Unit) {
        val preferences = state.value
        val data = withContext(Dispatchers.IO) {
            WeatherLoadRequest(preferences, null, activity)?.let {
                WeatherHelper.loadWeather(activity, it.latitude, it.longitude, false, false, preferences.weatherProvider,
                    weatherDataUpdateIntervalInMinutes = preferences.weatherDataUpdateIntervalInMinutes)
            }
        }
        weather.value = data
        // Without a subscription each list keeps its first five entries, as on the forecast screen.
        nextHours.value = data?.getHourlyWeather()?.getDataFromNow()?.let { if (preferences.hasSubscription) it else it.take(5) }
        nextDays.value = data?.getDailyWeather()?.getDataFromNow()?.let { if (preferences.hasSubscription) it else it.take(5) }
        loading.value = false
    }
}

/** The radar image around the watch's place (the custom location when one is set), screen-sized. */
@Composable
private fun AppRadar(activity: ApplicationActivity, state: MutableState<ApplicationPreferences>) {
    val radar = remember { mutableStateOf<android.graphics.Bitmap?>(null) }
    val loading = remember { mutableStateOf(true) }
    val located = remember { mutableStateOf(true) }
    Scaffold(timeText = { TimeText() }) {
        val image = radar.value
        when {
            image != null -> androidx.compose.foundation.Image(image.asImageBitmap(), null,
                androidx.compose.ui.Modifier.fillMaxSize())
            loading.value -> ComposeSupport.loadingIndicator(R.string.loading_title)
            !located.value -> ComposeSupport.TextBlock(stringResource(R.string.need_location_hint))
        }
    }
    LaunchedEffect(Unit) {
        val preferences = state.value
        val size = activity.resources.displayMetrics.let { minOf(it.widthPixels, it.heightPixels) }
        radar.value = withContext(Dispatchers.IO) {
            WeatherLoadRequest(preferences, null, activity).also { located.value = it != null }?.let {
                WeatherHelper.loadRadar(activity, preferences.radarProvider, size, size, it.latitude, it.longitude, preferences.mapZoom,
                    preferences.radarType, preferences.hasSubscription, radarDataUpdateIntervalInMinutes = preferences.radarDataUpdateIntervalInMinutes)
            }
        }
        loading.value = false
    }
}
