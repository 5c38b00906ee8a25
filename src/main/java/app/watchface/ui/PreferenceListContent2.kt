/*
 * Fills a ScalingLazyListScope with one of three item lists, picked by a selector that the chosen
 * constructor fixes: the preferences list (0), a day list with a delete-all footer (1), or a
 * tropical list (2). Each constructor stores its arguments in the same five loosely typed fields,
 * and invoke casts them back by selector. The field mapping in a constructor and the casts in its
 * branch must stay in step. Every item is added through a ComposableBlock with a fixed numeric
 * key.
 */
package app.watchface.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import app.lazy.ComposableBlock
import app.lazy.ScalingLazyListScope
import app.watchface.events.DayItemContent
import mobi.cylerix.instaweather.base.watchface.activity.PreferencesActivity

// Builds one of three scaling lazy lists; the fields hold different arguments per selector.
class PreferenceListContent2 : Function1<ScalingLazyListScope, Any> {

    /**
     * Only 0, 1 and 2 are assigned; invoke sends every value other than 0 and 1 to the tropical
     * branch.
     */
    private val selector: Int
    private val callback: Any?
    private val context: Any?
    private val state: Any?
    private val payload: Any?
    private val onClick: () -> Unit

    /**
     * Selector 0 puts the repository in payload, the activity in context and the full-hour
     * callback in callback; onClick holds the custom-metar click.
     */
    constructor(
        state: MutableState<ApplicationPreferences>,
        repository: PreferencesRepository,
        onSelectCustomMetar: () -> Unit,
        activity: PreferencesActivity,
        onFullHourNotificationsClick: () -> Unit
    ) {
        this.selector = 0
        this.state = state
        this.payload = repository
        this.onClick = onSelectCustomMetar
        this.context = activity
        this.callback = onFullHourNotificationsClick
    }

    /**
     * Selector 2 puts the list in callback rather than a function, and the details callback in
     * context, to match the casts in the else branch.
     */
    constructor(
        tropicalState: TropicalStateData,
        dataProvider: List<*>,
        state: MutableState<ApplicationPreferences>,
        onNoLiveTropicalNonPremiumClick: () -> Unit,
        onDetails: Function1<Any?, Unit>
    ) {
        this.selector = 2
        this.payload = tropicalState
        this.callback = dataProvider
        this.state = state
        this.onClick = onNoLiveTropicalNonPremiumClick
        this.context = onDetails
    }

    /**
     * Selector 1 puts the event list in state and the events state in payload; only branch 1 reads
     * them this way.
     */
    constructor(
        events: List<*>,
        eventsState: EventsState,
        onSelectDay: Function1<Any?, Unit>,
        context: Context,
        onDeleteAllClick: () -> Unit
    ) {
        this.selector = 1
        this.state = events
        this.payload = eventsState
        this.callback = onSelectDay
        this.context = context
        this.onClick = onDeleteAllClick
    }

    override fun invoke(scope: ScalingLazyListScope): Any {
        when (this.selector) {

            0 -> {
                val state = this.state as MutableState<ApplicationPreferences>
                val repository = this.payload as PreferencesRepository
                val onSelectCustomMetar = this.onClick
                val activity = this.context as PreferencesActivity
                val onFullHourNotificationsClick = this.callback as () -> Unit

                // Header first, then the preference, action and activity rows in that order, all
                // built over the same preferences state.
                scope.item(PreferencesComposables.header)

                val q = PreferenceItemContent(state, repository, 0)
                scope.item(ComposableBlock(-70536268, q, true))

                val u = PreferenceActionItemContent(state, onSelectCustomMetar, repository, 0)
                scope.item(ComposableBlock(2018788661, u, true))

                val v = ActivityItemContent(activity, state, onFullHourNotificationsClick, 0)
                scope.item(ComposableBlock(-186853706, v, true))
            }

            1 -> {
                val data = this.state as List<*>
                val onSelectDay = this.callback as Function1<Any?, Unit>
                val context = this.context as Context
                val onDeleteAllClick = this.onClick

                scope.item(WeatherItemRow.header)
                // On an empty list only the header and the empty placeholder are added. The
                // events-state header, day rows, footer and delete-all row appear only when there
                // is at least one entry.
                if (data.isEmpty()) {
                    scope.item(WeatherItemRow.emptyContent)
                } else {
                    val payload = this.payload as EventsState
                    val header = SimpleItemContent(7, payload)
                    scope.item(ComposableBlock(1717578096, header, true))

                    val count = data.size
                    // With no key selector, rows are keyed by position, one per list element.
                    val keySelector = null
                    val content = DayItemContent(data, onSelectDay, 1)
                    scope.items(
                        count,
                        keySelector,
                        ComposableBlock(1819294214, content, true)
                    )

                    val footer = SimpleItemContent(8, context)
                    scope.item(ComposableBlock(-759939353, footer, true))

                    val deleteAll = FooterItemContent(payload, 5, onDeleteAllClick)
                    scope.item(ComposableBlock(-1083947736, deleteAll, true))
                }
            }

            else -> {
                val state = this.payload as TropicalState
                val dataProvider = this.callback as List<*>
                val preferencesState = this.state as MutableState<ApplicationPreferences>
                val onNoLiveTropicalNonPremiumClick = this.onClick
                val onDetails = this.context as Function1<Any?, Unit>

                scope.item(ScalingLazyItemFactory.header)

                // The notice row is added when the items are null or empty. The data-provider rows
                // follow either way, so when both are empty only the header and the notice remain.
                val states = (state as TropicalStateData).items as Collection<*>?
                if (states == null || states.isEmpty()) {
                    val notice = StateActionItemContent(7, preferencesState, onNoLiveTropicalNonPremiumClick)
                    scope.item(ComposableBlock(-372749402, notice, true))
                }

                val count2 = dataProvider.size
                val keySelector2 = null
                val content2 = ListItemContent(dataProvider, preferencesState, onDetails, 2)
                scope.items(
                    count2,
                    keySelector2,
                    ComposableBlock(-2067072317, content2, true)
                )
            }

        }
        return Unit
    }
}
