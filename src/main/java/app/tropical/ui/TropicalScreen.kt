/*
 * Draws the watch app's tropical storm screens in Compose: a scrolling list of storm cards and a
 * details page for one storm. TropicalScreen collects the view model's state, starts its load and
 * hands each state to TropicalContent, which picks the list, a loading indicator or a message. The
 * details page reads the same view model's storm list by index and shares one selected point index
 * among three metric rows, each pairing text values with a classic chart view built by trackChart.
 * Track points come before forecast points both in the chart's data and in the text lookup, so one
 * index names the same point in both.
 */
package app.tropical.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.ColorPainter
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.wear.compose.foundation.lazy.ScalingLazyColumn
import androidx.wear.compose.foundation.lazy.ScalingLazyListState
import androidx.wear.compose.foundation.lazy.rememberScalingLazyListState
import androidx.wear.compose.foundation.rememberActiveFocusRequester
import androidx.wear.compose.foundation.rotary.RotaryScrollableDefaults
import androidx.wear.compose.foundation.rotary.rotaryScrollable
import androidx.wear.compose.material.Card
import androidx.wear.compose.material.MaterialTheme
import androidx.wear.compose.material.PositionIndicator
import androidx.wear.compose.material.Scaffold
import androidx.wear.compose.material.Text
import androidx.wear.compose.material.TimeText
import app.fires.ComposeSupport
import app.prefs.ApplicationPreferences
import app.text.PreferenceState
import app.text.TropicalState
import app.text.TropicalStateEmpty
import app.text.TropicalStateLoading
import app.tropical.TropicalWeatherChartView
import app.tropical.WeatherMeasure
import app.watchface.tropical.TropicalViewModel
import app.weather.ui.ChartTapHandler
import app.weather.ui.StormCard
import android.content.Context
import java.util.Date
import java.util.Locale
import kotlin.math.roundToInt
import mobi.cylerix.instaweather.base.R
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.ITropicalWeatherData
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.ITropicalWeatherTrackData
import app.format.FormatUtils

// The main app's tropical routes: "tropical" lists the storms, "tropical_details/{dataIndex}" shows
// one of them (app.watchface.ui.ScreenBuilderLambda registers both).

/**
 * The storms of the latest hurricane file, nearest first, under the live-tracking banner. A tap on
 * a storm hands its index to [onDetails]; the banner's tap without premium calls
 * [onNoLiveTropicalNonPremiumClick].
 */
@Composable
fun TropicalScreen(
    viewModel: TropicalViewModel,
    preferencesState: MutableState<ApplicationPreferences>,
    onDetails: (Int) -> Unit,
    onNoLiveTropicalNonPremiumClick: () -> Unit,
) {
    val context = LocalContext.current
    // The list state is shared by the position indicator and the rotary modifier, so the indicator
    // follows crown scrolling.
    val listState = rememberScalingLazyListState()
    // Takes focus while the screen is active, so the crown's rotary events reach the list's
    // rotaryScrollable.
    val focusRequester = rememberActiveFocusRequester()
    // Each new uiState value recomposes the screen with the next TropicalState.
    val uiState = viewModel.uiState.collectAsState()
    Scaffold(
        positionIndicator = { PositionIndicator(scalingLazyListState = listState) },
        timeText = { TimeText() },
    ) {
        // The MutableState goes down as a read-only State; only its value is read below.
        TropicalContent(uiState.value, listState, focusRequester, preferencesState, onNoLiveTropicalNonPremiumClick, onDetails)
    }
    // Runs load on first composition and again only when a different viewModel is passed; the
    // preferences are read once at launch, so later changes don't start another load.
    LaunchedEffect(viewModel) { viewModel.load(context, preferencesState.value) }
}

/**
 * Chooses what the screen shows from one TropicalState: the storm list under the banner, a loading
 * indicator, or a centred message for every other state.
 */
@Composable
private fun TropicalContent(
    state: TropicalState,
    listState: ScalingLazyListState,
    focusRequester: FocusRequester,
    preferencesState: State<ApplicationPreferences>,
    onNoLiveTropicalNonPremiumClick: () -> Unit,
    onDetails: (Int) -> Unit,
) {
    // PreferenceState is a class matched by type, the others are objects matched by equality; any
    // state not listed falls to the else branch.
    when (state) {
        is PreferenceState -> {
            val places = state.items
            ScalingLazyColumn(
                Modifier.testTag("test:feed").fillMaxSize()
                    .rotaryScrollable(RotaryScrollableDefaults.behavior(listState), focusRequester, false),
                state = listState,
            ) {
                // The banner takes the first list slot, yet storm indices below still start at 0,
                // because items numbers only its own entries.
                item { LiveTropicalBanner(preferencesState, onNoLiveTropicalNonPremiumClick) }
                // The index handed to onDetails is the storm's position in state.items; the
                // details screen looks it up in viewModel.tropicalData, so both lists must share
                // one order.
                items(places.size) { index ->
                    TropicalStormItem(places[index], preferencesState) { onDetails(index) }
                }
            }
        }
        // Drawn by ComposeSupport with the loading title resource.
        TropicalStateLoading -> ComposeSupport.loadingIndicator(R.string.loading_title)
        else -> Box(Modifier.fillMaxSize().padding(16.dp), contentAlignment = Alignment.Center) {
            // The error state shows a literal, not a string resource.
            Text(
                if (state == TropicalStateEmpty) stringResource(R.string.title_no_active_tropical_systems) else "No active tropical storms.",
                textAlign = TextAlign.Center
            )
        }
    }
}

/** Live tracking: a note with premium, else an offer that opens the premium screen. */
@Composable
fun LiveTropicalBanner(preferencesState: State<ApplicationPreferences>, onNonPremiumClick: () -> Unit) {
    // Read from the State on each composition, so a subscription change swaps the banner's form.
    if (preferencesState.value.hasSubscription) {
        Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
            Text(stringResource(R.string.live_tropical_on), textAlign = TextAlign.Center)
        }
    } else {
        // Only this box is clickable; the subscriber's note ignores taps.
        Box(Modifier.fillMaxWidth().clickable(onClick = onNonPremiumClick), contentAlignment = Alignment.Center) {
            // Box children are drawn in order, so this image is the background, the texts lie over
            // its left side and the storm icon sits on top in the centre; null descriptions leave
            // the images out of accessibility.
            Image(painterResource(R.drawable.live_tropical_banner), null)
            Column(Modifier.align(Alignment.CenterStart).padding(16.dp)) {
                Text(stringResource(R.string.live_tropical_title), style = MaterialTheme.typography.title3)
                Spacer(Modifier.height(8.dp))
                Text(stringResource(R.string.live_tropical_text), style = MaterialTheme.typography.caption2)
            }
            // Shrinks the icon to 0.6 of its laid-out size around the box's centre.
            Image(painterResource(R.drawable.tropical_storm_active), null, Modifier.align(Alignment.Center).scale(0.6f).padding(8.dp))
        }
    }
}

/** One storm: its active or past mark over the card; a tap opens its details. */
@Composable
fun TropicalStormItem(data: ITropicalWeatherData, state: State<ApplicationPreferences>, onDetails: () -> Unit) {
    // The text colour is the theme colour at 70% alpha.
    val textColor = MaterialTheme.colors.onSurfaceVariant.copy(alpha = 0.7f)
    Column(Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
        // Picked on first composition and kept afterwards, even if data changes.
        val icon = remember { if (data.isStormActive()) R.drawable.tropical_storm_active else R.drawable.tropical_storm_inactive }
        Image(painterResource(icon), null, Modifier.padding(8.dp).size(60.dp, 25.dp))
        // Rebuilt only when the colour, the storm or the State holder changes; a new preferences
        // value inside the same State does not rebuild it. The colour goes over as its packed bits
        // in a Long.
        val card = remember(textColor, data, state) { StormCard(textColor.value.toLong(), data, state) }
        // Only the card, not the mark above it, forwards the tap to onDetails.
        Card(
            onClick = onDetails,
            modifier = Modifier.fillMaxWidth(),
            backgroundPainter = ColorPainter(Color.White.copy(alpha = 0.1f)),
        ) { card(this, androidx.compose.runtime.currentComposer, 0) }
    }
}

/**
 * The storm at [dataIndex] of the list the tropical screen loaded: its card, then its wind,
 * movement and pressure over the track and forecast points (WeatherMetricItem kinds 0 to 2), each
 * with the values of the selected point over its chart. A tap on a chart selects the point under
 * it in all three (ChartTapHandler); the last track point, the storm's now, is selected first.
 */
@Composable
fun TropicalDetailsScreen(viewModel: TropicalViewModel, dataIndex: Int, preferencesState: MutableState<ApplicationPreferences>) {
    val listState = rememberScalingLazyListState()
    val focusRequester = rememberActiveFocusRequester()
    // getOrNull turns a missing list or an index past its end into null, which shows the message
    // below instead of failing.
    val storm = viewModel.tropicalData?.getOrNull(dataIndex)
    Scaffold(
        positionIndicator = { PositionIndicator(scalingLazyListState = listState) },
        timeText = { TimeText() },
    ) {
        if (storm == null) {
            Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { Text("No active tropical storms.", textAlign = TextAlign.Center) }
            // Ends the Scaffold content early, so nothing after the message is composed.
            return@Scaffold
        }
        // The first selection is the last track point: 5 track and 3 forecast points give index 4
        // of the combined 0 to 7. With no track it is -1, which matches no point until a chart is
        // tapped. Keyed on storm, so another storm resets it.
        val selected = remember(storm) { mutableIntStateOf((storm.stormTrack?.size ?: 0) - 1) }
        ScalingLazyColumn(
            Modifier.testTag("test:details").fillMaxSize()
                .rotaryScrollable(RotaryScrollableDefaults.behavior(listState), focusRequester, false),
            state = listState,
        ) {
            // StormNameItem takes a MutableState, remembered per storm so the same holder survives
            // recomposition.
            item { StormNameItem(remember(storm) { androidx.compose.runtime.mutableStateOf<ITropicalWeatherData?>(storm) }) }
            // An empty tap action, so tapping the card here stays on this page.
            item { TropicalStormItem(storm, preferencesState) {} }
            // All three items share the one selected state, so a tap on any chart moves the shown
            // point in all three.
            for (measure in listOf(WeatherMeasure.WIND_SPEED, WeatherMeasure.MOVEMENT_SPEED, WeatherMeasure.PRESSURE)) {
                item { TrackMetric(storm, measure, preferencesState.value, selected) }
            }
        }
    }
}

/** One measure of the storm: the selected point's time and values, then its chart. */
@Composable
private fun TrackMetric(storm: ITropicalWeatherData, measure: WeatherMeasure, preferences: ApplicationPreferences, selected: MutableIntState) {
    val context = LocalContext.current
    val color = MaterialTheme.colors.onSurfaceVariant.copy(alpha = 0.7f)
    // Track first, then forecast, the order trackChart gives the chart, so the chart's index and
    // this lookup name one point; an index outside the list gives null and hides the text rows.
    val point = (storm.stormTrack.orEmpty() + storm.stormForecast.orEmpty()).getOrNull(selected.intValue)
    // One wind unit serves speed, gust and movement speed alike.
    val windUnit = preferences.windSpeedUnit
    // The last tap's x in pixels, -1 until the first tap; remembered per item, so each chart keeps
    // its own tap position.
    val tapX = remember { mutableFloatStateOf(-1f) }
    Column(Modifier.fillMaxWidth().padding(vertical = 4.dp)) {
        if (point != null) {
            // Date takes epoch milliseconds, the form FormatUtils is given here.
            val time = Date(point.timeInMillis)
            // Forecast points get a "Forecast " prefix; the time follows the 24-hour setting.
            Text(
                (if (point.isForecast()) "Forecast " else "") + FormatUtils.formatLongDate(context, time) + " " +
                    FormatUtils.formatShortTime(preferences.isTimeFormat24h, time),
                color = color, style = MaterialTheme.typography.caption3
            )
            Row(Modifier.fillMaxWidth()) {
                when (measure) {
                    WeatherMeasure.WIND_SPEED -> {
                        // roundToInt rounds to the nearest whole number, halves upward: 12.5
                        // becomes 13.
                        LabeledValue("Wind speed", point.getWindSpeed(windUnit).roundToInt().toString(), windUnit, color)
                        LabeledValue("Wind gust", point.getWindGust(windUnit).roundToInt().toString(), windUnit, color)
                    }
                    WeatherMeasure.MOVEMENT_SPEED ->
                        LabeledValue("Movement", point.stormMovementDirection + " " + point.getStormMovementSpeed(windUnit).roundToInt(), windUnit, color)
                    else -> LabeledValue("Pressure", if (point.hasPressure()) StormCard.formatPressure(point.getPressure(preferences.pressureUnit), preferences.pressureUnit) else "-",
                        if (point.hasPressure()) preferences.pressureUnit else "", color)
                }
            }
        }
        // The factory runs once when the view is created, so the chart keeps the storm,
        // preferences and measure it was built with; update runs on recompositions and gets a new
        // ChartTapHandler with the current selection and tap position.
        AndroidView(
            factory = { trackChart(it, storm, preferences, measure) },
            modifier = Modifier.fillMaxWidth().height(60.dp).testTag("test:chart")
                .pointerInput(Unit) { detectTapGestures { tapX.floatValue = it.x } },
            update = ChartTapHandler({ selected.intValue = it }, selected.intValue, tapX),
        )
    }
}

/**
 * The storm's track chart as the first commit builds it (app.watchface.ui.ScreenBuilderLambda
 * case 5): the track points, then the forecast points, in one colour.
 */
private fun trackChart(context: Context, data: ITropicalWeatherData, preferences: ApplicationPreferences, chartType: WeatherMeasure): TropicalWeatherChartView {
    // Sized to hold both lists; a null list counts as zero and adds nothing.
    val dataList = ArrayList<ITropicalWeatherTrackData>((data.stormForecast?.size ?: 0) + (data.stormTrack?.size ?: 0))
    // Track before forecast; TrackMetric's lookup depends on this same order.
    data.stormTrack?.let { dataList.addAll(it) }
    data.stormForecast?.let { dataList.addAll(it) }
    val view = TropicalWeatherChartView(context)
    view.settings = preferences
    view.movementColor = -0x7f000001
    view.pressureColor = -0x7f000001
    view.windColor = -0x7f000001
    // -0x1 and -1 are the same Int, so the now point and the selected point share one colour.
    view.nowColor = -0x1
    view.selectedColor = -1
    view.chartType = chartType
    // The two sizes split dataProvider: with 5 track and 3 forecast points, entries 0 to 4 are
    // track and 5 to 7 forecast.
    view.forecastDataSize = data.stormForecast?.size ?: 0
    view.trackDataSize = data.stormTrack?.size ?: 0
    view.dataProvider = dataList
    return view
}

/**
 * One label over its value, in a column taking an equal share of the row: two values split the
 * width in halves, one fills it.
 */
@Composable
private fun androidx.compose.foundation.layout.RowScope.LabeledValue(label: String, value: String, unit: String, color: Color) {
    Column(Modifier.weight(1f)) {
        // Locale.ROOT keeps the upper-casing the same whatever the device's locale.
        Text(label.uppercase(Locale.ROOT), color = color, style = MaterialTheme.typography.caption3)
        // An empty unit drops the trailing space, so "-" stays "-" while 12 with unit "kt" reads
        // "12 kt".
        Text(if (unit.isEmpty()) value else "$value $unit", color = MaterialTheme.colors.onSurface, style = MaterialTheme.typography.caption1)
    }
}
