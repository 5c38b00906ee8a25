package app.tropical.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.ColorPainter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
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
import app.watchface.tropical.TropicalViewModel
import app.weather.ui.StormCard
import java.util.Date
import kotlin.math.roundToInt
import mobi.cylerix.instaweather.base.R
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.ITropicalWeatherData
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
    val listState = rememberScalingLazyListState()
    val focusRequester = rememberActiveFocusRequester()
    val uiState = viewModel.uiState.collectAsState()
    Scaffold(
        positionIndicator = { PositionIndicator(scalingLazyListState = listState) },
        timeText = { TimeText() },
    ) {
        TropicalContent(uiState.value, listState, focusRequester, preferencesState, onNoLiveTropicalNonPremiumClick, onDetails)
    }
    LaunchedEffect(viewModel) { viewModel.load(context, preferencesState.value) }
}

@Composable
private fun TropicalContent(
    state: TropicalState,
    listState: ScalingLazyListState,
    focusRequester: FocusRequester,
    preferencesState: State<ApplicationPreferences>,
    onNoLiveTropicalNonPremiumClick: () -> Unit,
    onDetails: (Int) -> Unit,
) {
    when (state) {
        is PreferenceState -> {
            val places = state.items
            ScalingLazyColumn(
                Modifier.testTag("test:feed").fillMaxSize()
                    .rotaryScrollable(RotaryScrollableDefaults.behavior(listState), focusRequester, false),
                state = listState,
            ) {
                item { LiveTropicalBanner(preferencesState, onNoLiveTropicalNonPremiumClick) }
                items(places.size) { index ->
                    TropicalStormItem(places[index], preferencesState) { onDetails(index) }
                }
            }
        }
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
    if (preferencesState.value.hasSubscription) {
        Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
            Text(stringResource(R.string.live_tropical_on), textAlign = TextAlign.Center)
        }
    } else {
        Box(Modifier.fillMaxWidth().clickable(onClick = onNonPremiumClick), contentAlignment = Alignment.Center) {
            Image(painterResource(R.drawable.live_tropical_banner), null)
            Column(Modifier.align(Alignment.CenterStart).padding(16.dp)) {
                Text(stringResource(R.string.live_tropical_title), style = MaterialTheme.typography.title3)
                Spacer(Modifier.height(8.dp))
                Text(stringResource(R.string.live_tropical_text), style = MaterialTheme.typography.caption2)
            }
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
        val card = remember(textColor, data, state) { StormCard(textColor.value.toLong(), data, state) }
        Card(
            onClick = onDetails,
            modifier = Modifier.fillMaxWidth(),
            backgroundPainter = ColorPainter(Color.White.copy(alpha = 0.1f)),
        ) { card(this, androidx.compose.runtime.currentComposer, 0) }
    }
}

/** The storm at [dataIndex] of the list the tropical screen loaded: its card and its track, oldest first. */
@Composable
fun TropicalDetailsScreen(viewModel: TropicalViewModel, dataIndex: Int, preferencesState: MutableState<ApplicationPreferences>) {
    val listState = rememberScalingLazyListState()
    val focusRequester = rememberActiveFocusRequester()
    val storm = viewModel.tropicalData?.getOrNull(dataIndex)
    Scaffold(
        positionIndicator = { PositionIndicator(scalingLazyListState = listState) },
        timeText = { TimeText() },
    ) {
        if (storm == null) {
            Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { Text("No active tropical storms.", textAlign = TextAlign.Center) }
            return@Scaffold
        }
        val preferences = preferencesState.value
        val points = (storm.stormTrack ?: emptyList()) + (storm.stormForecast ?: emptyList())
        ScalingLazyColumn(
            Modifier.testTag("test:details").fillMaxSize()
                .rotaryScrollable(RotaryScrollableDefaults.behavior(listState), focusRequester, false),
            state = listState,
        ) {
            item { StormNameItem(remember(storm) { androidx.compose.runtime.mutableStateOf<ITropicalWeatherData?>(storm) }) }
            item { TropicalStormItem(storm, preferencesState) {} }
            items(points.size) { i ->
                val point = points[i]
                val time = FormatUtils.formatShortTime(preferences.isTimeFormat24h, Date(point.timeInMillis))
                val wind = if (point.hasStormWindSpeed()) " · " + point.getWindSpeed(preferences.windSpeedUnit).roundToInt() + " " + preferences.windSpeedUnit else ""
                ComposeSupport.ActionButton(
                    text = time + "  " + point.stormCategory,
                    secondaryText = (if (point.isForecast()) "Forecast" else "Track") + wind,
                    onClick = {},
                )
            }
        }
    }
}
