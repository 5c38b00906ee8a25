package app.watchface.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.structuralEqualityPolicy
import androidx.navigation.NavHostController
import app.fires.ComposeSupport
import app.icons.PreferenceIcons
import app.prefs.ApplicationPreferences
import app.res.PainterResources
import app.ui.RadarUiUtils
import mobi.cylerix.instaweather.base.watchface.activity.WatchFaceChartPreferencesActivity

/**
 * Composable content of the watch face chart preferences; [index] selects either a preference row
 * or the selection dialog that belongs to it.
 */
class PreferenceListContent(
    val activity: WatchFaceChartPreferencesActivity,
    settingsState: MutableState<ApplicationPreferences>,
    val listState: NavHostController,
    val index: Int
) : Function3<Any, Composer, Int, Unit> {
    /**
     * Exposed as read-only, but built from a MutableState. The selection branches cast it back to
     * MutableState<ApplicationPreferences> so their handlers can write to it. That cast holds only
     * because the constructor accepts nothing but a MutableState.
     */
    val settingsState: State<ApplicationPreferences> = settingsState

    /**
     * [index] is fixed for the life of an instance, so each instance always draws the same item.
     * Branches 0–3, 8–13 and 20–23 draw a row with a click handler built on the nav controller.
     * Branches 4–7, 14–19, 24–26 and every other index draw a selection list with an optional
     * premium prompt.
     */
    override operator fun invoke(o: Any, composer: Composer, changed: Int) {
        when (this.index) {
            0 -> {
                // The row is skipped only when the bits masked by 0x11 read exactly 16 and the
                // composer allows skipping; it then keeps its previous output. For example,
                // changed = 16 with skipping true reuses the last row, while changed = 17 (bit 0
                // also set) or changed = 0 always runs the body.
                if ((changed and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val title = RadarUiUtils.getStringResource(2131952086, composer)
                    // The summary is looked up in the same model and field that list branch 7
                    // offers (wind model, chartTapAction). If one side is changed without the
                    // other, the row text and the list stop agreeing.
                    val summary = ComposeSupport.findValueInDirectory(
                        WatchFaceChartPreferencesActivity.getWindChartModel(this.activity),
                        this.settingsState.value.chartTapAction
                    )
                    val icon = PreferenceIcons.tapActionIcon()
                    // The handler is kept across recompositions. It is rebuilt only when the nav
                    // controller instance changes or the slot is still empty. Every group key in
                    // this class is distinct, so the stored value is found again at the same
                    // place; keep keys unique and keep the calls in this order.
                    composer.startReplaceableGroup(-1291496880)
                    val navController = this.listState
                    val changedInstance = composer.changedInstance(navController)
                    var onClick = composer.rememberedValue()
                    if (changedInstance || onClick === Composer.Empty) {
                        // Rows 0–3 use ChartOptionSetter codes 23–26 and rows 8–10 continue with
                        // 27–29. A handler's only inputs are the nav controller and the code, so
                        // two rows with the same code would act alike.
                        onClick = ChartOptionSetter(navController, 23)
                        composer.updateRememberedValue(onClick)
                    }
                    composer.endReplaceableGroup()
                    // 1897 goes with the icon argument set and the painter null; the painter rows
                    // pass 1881 instead. The two values differ by 16, so keep that number paired
                    // with whichever image argument is filled.
                    ComposeSupport.ActionButton(
                        null, title, summary, false, icon, null, null,
                        onClick as Function0<Unit>,
                        0, false, 0.0f, composer, 0, 0, 1897
                    )
                }
            }

            1 -> {
                if ((changed and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // This uses the same title resource as row 9 and addIconItem. This row reads
                    // hourlyForecastPeriod against the emoji model, matching list branch 4.
                    val title = RadarUiUtils.getStringResource(2131952018, composer)
                    val summary = ComposeSupport.findValueInDirectory(
                        WatchFaceChartPreferencesActivity.getEmojiChartModel(this.activity),
                        this.settingsState.value.hourlyForecastPeriod
                    )
                    val painter = PainterResources.painterResource(2131232061, composer, 0)
                    composer.startReplaceableGroup(-1291474954)
                    val navController = this.listState
                    val changedInstance = composer.changedInstance(navController)
                    var onClick = composer.rememberedValue()
                    if (changedInstance || onClick === Composer.Empty) {
                        // Code 24, one above row 0.
                        onClick = ChartOptionSetter(navController, 24)
                        composer.updateRememberedValue(onClick)
                    }
                    composer.endReplaceableGroup()
                    ComposeSupport.ActionButton(
                        null, title, summary, false, null, painter, null,
                        onClick as Function0<Unit>,
                        0, false, 0.0f, composer, 0, 0, 1881
                    )
                }
            }

            2 -> {
                if ((changed and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // Rows 2 and 3 share title and painter and differ only in model and field.
                    // This one reads the primary model with hourlyTopForecastChartType, matching
                    // list branch 5.
                    val title = RadarUiUtils.getStringResource(2131951768, composer)
                    val summary = ComposeSupport.findValueInDirectory(
                        WatchFaceChartPreferencesActivity.getPrimaryChartModel(this.activity),
                        this.settingsState.value.hourlyTopForecastChartType
                    )
                    val painter = PainterResources.painterResource(2131232053, composer, 0)
                    composer.startReplaceableGroup(-1291450757)
                    val navController = this.listState
                    val changedInstance = composer.changedInstance(navController)
                    var onClick = composer.rememberedValue()
                    if (changedInstance || onClick === Composer.Empty) {
                        onClick = ChartOptionSetter(navController, 25)
                        composer.updateRememberedValue(onClick)
                    }
                    composer.endReplaceableGroup()
                    ComposeSupport.ActionButton(
                        null, title, summary, false, null, painter, null,
                        onClick as Function0<Unit>,
                        0, false, 0.0f, composer, 0, 0, 1881
                    )
                }
            }

            3 -> {
                if ((changed and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val title = RadarUiUtils.getStringResource(2131951768, composer)
                    // This one reads the secondary model with hourlyBottomForecastChartType,
                    // matching list branch 6.
                    val summary = ComposeSupport.findValueInDirectory(
                        WatchFaceChartPreferencesActivity.getSecondaryChartModel(this.activity),
                        this.settingsState.value.hourlyBottomForecastChartType
                    )
                    val painter = PainterResources.painterResource(2131232053, composer, 0)
                    composer.startReplaceableGroup(-1291425890)
                    val navController = this.listState
                    val changedInstance = composer.changedInstance(navController)
                    var onClick = composer.rememberedValue()
                    if (changedInstance || onClick === Composer.Empty) {
                        onClick = ChartOptionSetter(navController, 26)
                        composer.updateRememberedValue(onClick)
                    }
                    composer.endReplaceableGroup()
                    ComposeSupport.ActionButton(
                        null, title, summary, false, null, painter, null,
                        onClick as Function0<Unit>,
                        0, false, 0.0f, composer, 0, 0, 1881
                    )
                }
            }

            4 -> {
                // Selection branches have no skip check, so every invocation rebuilds them. The
                // first group holds a Boolean flag that starts false and is created only while the
                // slot is empty. It survives recompositions, so the premium prompt stays up until
                // a write sets the flag back.
                composer.startReplaceableGroup(-2025816773)
                var dialogState = composer.rememberedValue()
                val empty = Composer.Empty
                if (dialogState === empty) {
                    dialogState = mutableStateOf(false, structuralEqualityPolicy())
                    composer.updateRememberedValue(dialogState)
                }
                // The cast holds because the only value ever stored in this slot is the
                // mutableStateOf(false) created above.
                val showPremiumDialog = dialogState as MutableState<Boolean>
                // This group closes before the handler group opens. The groups are siblings, not
                // nested, and their order must stay fixed for the slots to line up.
                composer.endReplaceableGroup()
                val activity = this.activity
                val model = WatchFaceChartPreferencesActivity.getEmojiChartModel(activity)
                val state = this.settingsState
                // The current choice is read at this pass and handed to the list as its selected
                // value.
                val selected = state.value.hourlyForecastPeriod
                composer.startReplaceableGroup(-2025808786)
                // The non-short-circuit `or` is deliberate. Each changed/changedInstance call
                // checks and updates its own slot, so all three must run on every pass. With `||`,
                // a true first result would skip the later calls and shift every slot read after
                // them.
                val stateChanged = composer.changed(state) or composer.changedInstance(activity)
                val navController = this.listState
                val invalid = stateChanged or composer.changedInstance(navController)
                var onSelect = composer.rememberedValue()
                if (invalid || onSelect === empty) {
                    // The handler gets the writable settings, the activity, the nav controller and
                    // the prompt flag. Codes run 0–9 across list branches 4–7 and 14–19 in that
                    // order, 10–12 in the three toggle helpers, and 13 in the fallback branch.
                    onSelect = ToggleChangeHandler(
                        state as MutableState<ApplicationPreferences>, activity, navController, showPremiumDialog, 0
                    )
                    composer.updateRememberedValue(onSelect)
                }
                composer.endReplaceableGroup()
                ComposeSupport.DirectoryList(model, selected, onSelect as Function3<Any?, Any?, Any?, Unit>, composer, 8)
                // The prompt is composed only while the flag is true. Its remember group therefore
                // exists only in that state, which is why it sits inside this `if` with its own
                // key.
                if (showPremiumDialog.value) {
                    // Premium status is read fresh each time the prompt is composed; it is not
                    // remembered.
                    val isPremium = activity.billing.isPremium()
                    composer.startReplaceableGroup(-2025789851)
                    val activityChanged = composer.changedInstance(activity)
                    var onDismiss = composer.rememberedValue()
                    if (activityChanged || onDismiss === empty) {
                        // ActivityOpenHandler codes run 6–15 for branches 4–7 and 14–19, 16–18 for
                        // the toggle helpers, and 19 for the fallback. The handler depends only on
                        // the activity, so only an activity change rebuilds it.
                        onDismiss = ActivityOpenHandler(activity, 6)
                        composer.updateRememberedValue(onDismiss)
                    }
                    composer.endReplaceableGroup()
                    ComposeSupport.ConfirmButton(isPremium, onDismiss as Function0<Unit>, composer, 0)
                }
            }

            5 -> {
                composer.startReplaceableGroup(-2025779781)
                var dialogState = composer.rememberedValue()
                val empty = Composer.Empty
                if (dialogState === empty) {
                    dialogState = mutableStateOf(false, structuralEqualityPolicy())
                    composer.updateRememberedValue(dialogState)
                }
                val showPremiumDialog = dialogState as MutableState<Boolean>
                composer.endReplaceableGroup()
                val activity = this.activity
                // This is the list behind row 2: primary model, hourlyTopForecastChartType.
                val model = WatchFaceChartPreferencesActivity.getPrimaryChartModel(activity)
                val state = this.settingsState
                val selected = state.value.hourlyTopForecastChartType
                composer.startReplaceableGroup(-2025771760)
                val stateChanged = composer.changed(state) or composer.changedInstance(activity)
                val navController = this.listState
                val invalid = stateChanged or composer.changedInstance(navController)
                var onSelect = composer.rememberedValue()
                if (invalid || onSelect === empty) {
                    // Code 1; the prompt below uses code 7.
                    onSelect = ToggleChangeHandler(
                        state as MutableState<ApplicationPreferences>, activity, navController, showPremiumDialog, 1
                    )
                    composer.updateRememberedValue(onSelect)
                }
                composer.endReplaceableGroup()
                ComposeSupport.DirectoryList(model, selected, onSelect as Function3<Any?, Any?, Any?, Unit>, composer, 8)
                if (showPremiumDialog.value) {
                    val isPremium = activity.billing.isPremium()
                    composer.startReplaceableGroup(-2025751771)
                    val activityChanged = composer.changedInstance(activity)
                    var onDismiss = composer.rememberedValue()
                    if (activityChanged || onDismiss === empty) {
                        onDismiss = ActivityOpenHandler(activity, 7)
                        composer.updateRememberedValue(onDismiss)
                    }
                    composer.endReplaceableGroup()
                    ComposeSupport.ConfirmButton(isPremium, onDismiss as Function0<Unit>, composer, 0)
                }
            }

            6 -> {
                composer.startReplaceableGroup(-2025741605)
                var dialogState = composer.rememberedValue()
                val empty = Composer.Empty
                if (dialogState === empty) {
                    dialogState = mutableStateOf(false, structuralEqualityPolicy())
                    composer.updateRememberedValue(dialogState)
                }
                val showPremiumDialog = dialogState as MutableState<Boolean>
                composer.endReplaceableGroup()
                val activity = this.activity
                // This is the list behind row 3: secondary model, hourlyBottomForecastChartType.
                val model = WatchFaceChartPreferencesActivity.getSecondaryChartModel(activity)
                val state = this.settingsState
                val selected = state.value.hourlyBottomForecastChartType
                composer.startReplaceableGroup(-2025733485)
                val stateChanged = composer.changed(state) or composer.changedInstance(activity)
                val navController = this.listState
                val invalid = stateChanged or composer.changedInstance(navController)
                var onSelect = composer.rememberedValue()
                if (invalid || onSelect === empty) {
                    // Code 2; the prompt below uses code 8.
                    onSelect = ToggleChangeHandler(
                        state as MutableState<ApplicationPreferences>, activity, navController, showPremiumDialog, 2
                    )
                    composer.updateRememberedValue(onSelect)
                }
                composer.endReplaceableGroup()
                ComposeSupport.DirectoryList(model, selected, onSelect as Function3<Any?, Any?, Any?, Unit>, composer, 8)
                if (showPremiumDialog.value) {
                    val isPremium = activity.billing.isPremium()
                    composer.startReplaceableGroup(-2025713403)
                    val activityChanged = composer.changedInstance(activity)
                    var onDismiss = composer.rememberedValue()
                    if (activityChanged || onDismiss === empty) {
                        onDismiss = ActivityOpenHandler(activity, 8)
                        composer.updateRememberedValue(onDismiss)
                    }
                    composer.endReplaceableGroup()
                    ComposeSupport.ConfirmButton(isPremium, onDismiss as Function0<Unit>, composer, 0)
                }
            }

            7 -> {
                composer.startReplaceableGroup(-2025703685)
                var dialogState = composer.rememberedValue()
                val empty = Composer.Empty
                if (dialogState === empty) {
                    dialogState = mutableStateOf(false, structuralEqualityPolicy())
                    composer.updateRememberedValue(dialogState)
                }
                val showPremiumDialog = dialogState as MutableState<Boolean>
                composer.endReplaceableGroup()
                val activity = this.activity
                // This is the list behind rows 0 and 8: wind model, chartTapAction. Branch 19 and
                // the fallback show the same model and field but pass different handler codes.
                val model = WatchFaceChartPreferencesActivity.getWindChartModel(activity)
                val state = this.settingsState
                val selected = state.value.chartTapAction
                composer.startReplaceableGroup(-2025696028)
                val stateChanged = composer.changed(state) or composer.changedInstance(activity)
                val navController = this.listState
                val invalid = stateChanged or composer.changedInstance(navController)
                var onSelect = composer.rememberedValue()
                if (invalid || onSelect === empty) {
                    // Code 3; the prompt below uses code 9.
                    onSelect = ToggleChangeHandler(
                        state as MutableState<ApplicationPreferences>, activity, navController, showPremiumDialog, 3
                    )
                    composer.updateRememberedValue(onSelect)
                }
                composer.endReplaceableGroup()
                ComposeSupport.DirectoryList(model, selected, onSelect as Function3<Any?, Any?, Any?, Unit>, composer, 8)
                if (showPremiumDialog.value) {
                    val isPremium = activity.billing.isPremium()
                    composer.startReplaceableGroup(-2025676411)
                    val activityChanged = composer.changedInstance(activity)
                    var onDismiss = composer.rememberedValue()
                    if (activityChanged || onDismiss === empty) {
                        onDismiss = ActivityOpenHandler(activity, 9)
                        composer.updateRememberedValue(onDismiss)
                    }
                    composer.endReplaceableGroup()
                    ComposeSupport.ConfirmButton(isPremium, onDismiss as Function0<Unit>, composer, 0)
                }
            }

            8 -> {
                if ((changed and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // This shares title, icon, model and field with row 0; only the handler code
                    // differs (27 instead of 23).
                    val title = RadarUiUtils.getStringResource(2131952086, composer)
                    val summary = ComposeSupport.findValueInDirectory(
                        WatchFaceChartPreferencesActivity.getWindChartModel(this.activity),
                        this.settingsState.value.chartTapAction
                    )
                    val icon = PreferenceIcons.tapActionIcon()
                    composer.startReplaceableGroup(1790270935)
                    val navController = this.listState
                    val changedInstance = composer.changedInstance(navController)
                    var onClick = composer.rememberedValue()
                    if (changedInstance || onClick === Composer.Empty) {
                        onClick = ChartOptionSetter(navController, 27)
                        composer.updateRememberedValue(onClick)
                    }
                    composer.endReplaceableGroup()
                    ComposeSupport.ActionButton(
                        null, title, summary, false, icon, null, null,
                        onClick as Function0<Unit>,
                        0, false, 0.0f, composer, 0, 0, 1897
                    )
                }
            }

            9 -> {
                if ((changed and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val title = RadarUiUtils.getStringResource(2131952018, composer)
                    // This uses the same title, model and painter as row 1, but reads
                    // meteogramForecastPeriod, matching list branch 14.
                    val summary = ComposeSupport.findValueInDirectory(
                        WatchFaceChartPreferencesActivity.getEmojiChartModel(this.activity),
                        this.settingsState.value.meteogramForecastPeriod
                    )
                    val painter = PainterResources.painterResource(2131232061, composer, 0)
                    composer.startReplaceableGroup(1790292952)
                    val navController = this.listState
                    val changedInstance = composer.changedInstance(navController)
                    var onClick = composer.rememberedValue()
                    if (changedInstance || onClick === Composer.Empty) {
                        onClick = ChartOptionSetter(navController, 28)
                        composer.updateRememberedValue(onClick)
                    }
                    composer.endReplaceableGroup()
                    ComposeSupport.ActionButton(
                        null, title, summary, false, null, painter, null,
                        onClick as Function0<Unit>,
                        0, false, 0.0f, composer, 0, 0, 1881
                    )
                }
            }

            10 -> {
                if ((changed and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val title = RadarUiUtils.getStringResource(2131951768, composer)
                    // This reads meteogramForecastChartType1 against the primary model, matching
                    // list branch 15.
                    val summary = ComposeSupport.findValueInDirectory(
                        WatchFaceChartPreferencesActivity.getPrimaryChartModel(this.activity),
                        this.settingsState.value.meteogramForecastChartType1
                    )
                    val painter = PainterResources.painterResource(2131232053, composer, 0)
                    composer.startReplaceableGroup(1790317019)
                    val navController = this.listState
                    val changedInstance = composer.changedInstance(navController)
                    var onClick = composer.rememberedValue()
                    if (changedInstance || onClick === Composer.Empty) {
                        onClick = ChartOptionSetter(navController, 29)
                        composer.updateRememberedValue(onClick)
                    }
                    composer.endReplaceableGroup()
                    ComposeSupport.ActionButton(
                        null, title, summary, false, null, painter, null,
                        onClick as Function0<Unit>,
                        0, false, 0.0f, composer, 0, 0, 1881
                    )
                }
            }

            11 -> {
                if ((changed and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val title = RadarUiUtils.getStringResource(2131951768, composer)
                    // This reads meteogramForecastChartType2 against the secondary model, matching
                    // list branch 16.
                    val summary = ComposeSupport.findValueInDirectory(
                        WatchFaceChartPreferencesActivity.getSecondaryChartModel(this.activity),
                        this.settingsState.value.meteogramForecastChartType2
                    )
                    val painter = PainterResources.painterResource(2131232053, composer, 0)
                    composer.startReplaceableGroup(1790341595)
                    val navController = this.listState
                    val changedInstance = composer.changedInstance(navController)
                    var onClick = composer.rememberedValue()
                    if (changedInstance || onClick === Composer.Empty) {
                        // From here the rows switch to ChartOptionHandler: rows 11–13 use codes
                        // 0–2 and the helpers for indexes 20–23 continue with 3–6.
                        onClick = ChartOptionHandler(navController, 0)
                        composer.updateRememberedValue(onClick)
                    }
                    composer.endReplaceableGroup()
                    ComposeSupport.ActionButton(
                        null, title, summary, false, null, painter, null,
                        onClick as Function0<Unit>,
                        0, false, 0.0f, composer, 0, 0, 1881
                    )
                }
            }

            12 -> {
                if ((changed and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val title = RadarUiUtils.getStringResource(2131951768, composer)
                    // Unlike rows 10 and 11, the model comes from the activity's
                    // tertiaryChartModel property, read on each pass. List branch 17 reads the
                    // same source, so both see one model.
                    val summary = ComposeSupport.findValueInDirectory(
                        this.activity.tertiaryChartModel.value,
                        this.settingsState.value.meteogramForecastChartType3
                    )
                    val painter = PainterResources.painterResource(2131232053, composer, 0)
                    composer.startReplaceableGroup(1790366171)
                    val navController = this.listState
                    val changedInstance = composer.changedInstance(navController)
                    var onClick = composer.rememberedValue()
                    if (changedInstance || onClick === Composer.Empty) {
                        onClick = ChartOptionHandler(navController, 1)
                        composer.updateRememberedValue(onClick)
                    }
                    composer.endReplaceableGroup()
                    ComposeSupport.ActionButton(
                        null, title, summary, false, null, painter, null,
                        onClick as Function0<Unit>,
                        0, false, 0.0f, composer, 0, 0, 1881
                    )
                }
            }

            13 -> {
                if ((changed and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val title = RadarUiUtils.getStringResource(2131951768, composer)
                    // This reads quaternaryChartModel on each pass, the same source list branch 18
                    // uses, with meteogramForecastChartType4.
                    val summary = ComposeSupport.findValueInDirectory(
                        this.activity.quaternaryChartModel.value,
                        this.settingsState.value.meteogramForecastChartType4
                    )
                    val painter = PainterResources.painterResource(2131232053, composer, 0)
                    composer.startReplaceableGroup(1790390747)
                    val navController = this.listState
                    val changedInstance = composer.changedInstance(navController)
                    var onClick = composer.rememberedValue()
                    if (changedInstance || onClick === Composer.Empty) {
                        onClick = ChartOptionHandler(navController, 2)
                        composer.updateRememberedValue(onClick)
                    }
                    composer.endReplaceableGroup()
                    ComposeSupport.ActionButton(
                        null, title, summary, false, null, painter, null,
                        onClick as Function0<Unit>,
                        0, false, 0.0f, composer, 0, 0, 1881
                    )
                }
            }

            14 -> {
                composer.startReplaceableGroup(-194801758)
                var dialogState = composer.rememberedValue()
                val empty = Composer.Empty
                if (dialogState === empty) {
                    dialogState = mutableStateOf(false, structuralEqualityPolicy())
                    composer.updateRememberedValue(dialogState)
                }
                val showPremiumDialog = dialogState as MutableState<Boolean>
                composer.endReplaceableGroup()
                val activity = this.activity
                // This is the list behind row 9: emoji model, meteogramForecastPeriod.
                val model = WatchFaceChartPreferencesActivity.getEmojiChartModel(activity)
                val state = this.settingsState
                val selected = state.value.meteogramForecastPeriod
                composer.startReplaceableGroup(-194793672)
                val stateChanged = composer.changed(state) or composer.changedInstance(activity)
                val navController = this.listState
                val invalid = stateChanged or composer.changedInstance(navController)
                var onSelect = composer.rememberedValue()
                if (invalid || onSelect === empty) {
                    // Code 4; the prompt below uses code 10.
                    onSelect = ToggleChangeHandler(
                        state as MutableState<ApplicationPreferences>, activity, navController, showPremiumDialog, 4
                    )
                    composer.updateRememberedValue(onSelect)
                }
                composer.endReplaceableGroup()
                ComposeSupport.DirectoryList(model, selected, onSelect as Function3<Any?, Any?, Any?, Unit>, composer, 8)
                if (showPremiumDialog.value) {
                    val isPremium = activity.billing.isPremium()
                    composer.startReplaceableGroup(-194774644)
                    val activityChanged = composer.changedInstance(activity)
                    var onDismiss = composer.rememberedValue()
                    if (activityChanged || onDismiss === empty) {
                        onDismiss = ActivityOpenHandler(activity, 10)
                        composer.updateRememberedValue(onDismiss)
                    }
                    composer.endReplaceableGroup()
                    ComposeSupport.ConfirmButton(isPremium, onDismiss as Function0<Unit>, composer, 0)
                }
            }

            15 -> {
                composer.startReplaceableGroup(-194764798)
                var dialogState = composer.rememberedValue()
                val empty = Composer.Empty
                if (dialogState === empty) {
                    dialogState = mutableStateOf(false, structuralEqualityPolicy())
                    composer.updateRememberedValue(dialogState)
                }
                val showPremiumDialog = dialogState as MutableState<Boolean>
                composer.endReplaceableGroup()
                val activity = this.activity
                // This is the list behind row 10: primary model, meteogramForecastChartType1.
                val model = WatchFaceChartPreferencesActivity.getPrimaryChartModel(activity)
                val state = this.settingsState
                val selected = state.value.meteogramForecastChartType1
                composer.startReplaceableGroup(-194756744)
                val stateChanged = composer.changed(state) or composer.changedInstance(activity)
                val navController = this.listState
                val invalid = stateChanged or composer.changedInstance(navController)
                var onSelect = composer.rememberedValue()
                if (invalid || onSelect === empty) {
                    // Code 5; the prompt below uses code 11.
                    onSelect = ToggleChangeHandler(
                        state as MutableState<ApplicationPreferences>, activity, navController, showPremiumDialog, 5
                    )
                    composer.updateRememberedValue(onSelect)
                }
                composer.endReplaceableGroup()
                ComposeSupport.DirectoryList(model, selected, onSelect as Function3<Any?, Any?, Any?, Unit>, composer, 8)
                if (showPremiumDialog.value) {
                    val isPremium = activity.billing.isPremium()
                    composer.startReplaceableGroup(-194736724)
                    val activityChanged = composer.changedInstance(activity)
                    var onDismiss = composer.rememberedValue()
                    if (activityChanged || onDismiss === empty) {
                        onDismiss = ActivityOpenHandler(activity, 11)
                        composer.updateRememberedValue(onDismiss)
                    }
                    composer.endReplaceableGroup()
                    ComposeSupport.ConfirmButton(isPremium, onDismiss as Function0<Unit>, composer, 0)
                }
            }

            16 -> {
                composer.startReplaceableGroup(-194726878)
                var dialogState = composer.rememberedValue()
                val empty = Composer.Empty
                if (dialogState === empty) {
                    dialogState = mutableStateOf(false, structuralEqualityPolicy())
                    composer.updateRememberedValue(dialogState)
                }
                val showPremiumDialog = dialogState as MutableState<Boolean>
                composer.endReplaceableGroup()
                val activity = this.activity
                // This is the list behind row 11: secondary model, meteogramForecastChartType2.
                val model = WatchFaceChartPreferencesActivity.getSecondaryChartModel(activity)
                val state = this.settingsState
                val selected = state.value.meteogramForecastChartType2
                composer.startReplaceableGroup(-194718824)
                val stateChanged = composer.changed(state) or composer.changedInstance(activity)
                val navController = this.listState
                val invalid = stateChanged or composer.changedInstance(navController)
                var onSelect = composer.rememberedValue()
                if (invalid || onSelect === empty) {
                    // Code 6; the prompt below uses code 12.
                    onSelect = ToggleChangeHandler(
                        state as MutableState<ApplicationPreferences>, activity, navController, showPremiumDialog, 6
                    )
                    composer.updateRememberedValue(onSelect)
                }
                composer.endReplaceableGroup()
                ComposeSupport.DirectoryList(model, selected, onSelect as Function3<Any?, Any?, Any?, Unit>, composer, 8)
                if (showPremiumDialog.value) {
                    val isPremium = activity.billing.isPremium()
                    composer.startReplaceableGroup(-194698804)
                    val activityChanged = composer.changedInstance(activity)
                    var onDismiss = composer.rememberedValue()
                    if (activityChanged || onDismiss === empty) {
                        onDismiss = ActivityOpenHandler(activity, 12)
                        composer.updateRememberedValue(onDismiss)
                    }
                    composer.endReplaceableGroup()
                    ComposeSupport.ConfirmButton(isPremium, onDismiss as Function0<Unit>, composer, 0)
                }
            }

            17 -> {
                composer.startReplaceableGroup(-194688958)
                var dialogState = composer.rememberedValue()
                val empty = Composer.Empty
                if (dialogState === empty) {
                    dialogState = mutableStateOf(false, structuralEqualityPolicy())
                    composer.updateRememberedValue(dialogState)
                }
                val showPremiumDialog = dialogState as MutableState<Boolean>
                composer.endReplaceableGroup()
                val activity = this.activity
                // The model is read from tertiaryChartModel at this pass, the same source as row
                // 12.
                val model = activity.tertiaryChartModel.value
                val state = this.settingsState
                val selected = state.value.meteogramForecastChartType3
                composer.startReplaceableGroup(-194680904)
                val stateChanged = composer.changed(state) or composer.changedInstance(activity)
                val navController = this.listState
                val invalid = stateChanged or composer.changedInstance(navController)
                var onSelect = composer.rememberedValue()
                if (invalid || onSelect === empty) {
                    // Code 7; the prompt below uses code 13.
                    onSelect = ToggleChangeHandler(
                        state as MutableState<ApplicationPreferences>, activity, navController, showPremiumDialog, 7
                    )
                    composer.updateRememberedValue(onSelect)
                }
                composer.endReplaceableGroup()
                ComposeSupport.DirectoryList(model, selected, onSelect as Function3<Any?, Any?, Any?, Unit>, composer, 8)
                if (showPremiumDialog.value) {
                    val isPremium = activity.billing.isPremium()
                    composer.startReplaceableGroup(-194660884)
                    val activityChanged = composer.changedInstance(activity)
                    var onDismiss = composer.rememberedValue()
                    if (activityChanged || onDismiss === empty) {
                        onDismiss = ActivityOpenHandler(activity, 13)
                        composer.updateRememberedValue(onDismiss)
                    }
                    composer.endReplaceableGroup()
                    ComposeSupport.ConfirmButton(isPremium, onDismiss as Function0<Unit>, composer, 0)
                }
            }

            18 -> {
                composer.startReplaceableGroup(-194651038)
                var dialogState = composer.rememberedValue()
                val empty = Composer.Empty
                if (dialogState === empty) {
                    dialogState = mutableStateOf(false, structuralEqualityPolicy())
                    composer.updateRememberedValue(dialogState)
                }
                val showPremiumDialog = dialogState as MutableState<Boolean>
                composer.endReplaceableGroup()
                val activity = this.activity
                // The model is read from quaternaryChartModel at this pass, the same source as row
                // 13.
                val model = activity.quaternaryChartModel.value
                val state = this.settingsState
                val selected = state.value.meteogramForecastChartType4
                composer.startReplaceableGroup(-194642984)
                val stateChanged = composer.changed(state) or composer.changedInstance(activity)
                val navController = this.listState
                val invalid = stateChanged or composer.changedInstance(navController)
                var onSelect = composer.rememberedValue()
                if (invalid || onSelect === empty) {
                    // Code 8; the prompt below uses code 14.
                    onSelect = ToggleChangeHandler(
                        state as MutableState<ApplicationPreferences>, activity, navController, showPremiumDialog, 8
                    )
                    composer.updateRememberedValue(onSelect)
                }
                composer.endReplaceableGroup()
                ComposeSupport.DirectoryList(model, selected, onSelect as Function3<Any?, Any?, Any?, Unit>, composer, 8)
                if (showPremiumDialog.value) {
                    val isPremium = activity.billing.isPremium()
                    composer.startReplaceableGroup(-194622964)
                    val activityChanged = composer.changedInstance(activity)
                    var onDismiss = composer.rememberedValue()
                    if (activityChanged || onDismiss === empty) {
                        onDismiss = ActivityOpenHandler(activity, 14)
                        composer.updateRememberedValue(onDismiss)
                    }
                    composer.endReplaceableGroup()
                    ComposeSupport.ConfirmButton(isPremium, onDismiss as Function0<Unit>, composer, 0)
                }
            }

            19 -> {
                composer.startReplaceableGroup(-194613246)
                var dialogState = composer.rememberedValue()
                val empty = Composer.Empty
                if (dialogState === empty) {
                    dialogState = mutableStateOf(false, structuralEqualityPolicy())
                    composer.updateRememberedValue(dialogState)
                }
                val showPremiumDialog = dialogState as MutableState<Boolean>
                composer.endReplaceableGroup()
                val activity = this.activity
                // This is a second chartTapAction list over the wind model, matching rows 0 and 8,
                // with handler codes 9 and 15.
                val model = WatchFaceChartPreferencesActivity.getWindChartModel(activity)
                val state = this.settingsState
                val selected = state.value.chartTapAction
                composer.startReplaceableGroup(-194605589)
                val stateChanged = composer.changed(state) or composer.changedInstance(activity)
                val navController = this.listState
                val invalid = stateChanged or composer.changedInstance(navController)
                var onSelect = composer.rememberedValue()
                if (invalid || onSelect === empty) {
                    onSelect = ToggleChangeHandler(
                        state as MutableState<ApplicationPreferences>, activity, navController, showPremiumDialog, 9
                    )
                    composer.updateRememberedValue(onSelect)
                }
                composer.endReplaceableGroup()
                ComposeSupport.DirectoryList(model, selected, onSelect as Function3<Any?, Any?, Any?, Unit>, composer, 8)
                if (showPremiumDialog.value) {
                    val isPremium = activity.billing.isPremium()
                    composer.startReplaceableGroup(-194585972)
                    val activityChanged = composer.changedInstance(activity)
                    var onDismiss = composer.rememberedValue()
                    if (activityChanged || onDismiss === empty) {
                        onDismiss = ActivityOpenHandler(activity, 15)
                        composer.updateRememberedValue(onDismiss)
                    }
                    composer.endReplaceableGroup()
                    ComposeSupport.ConfirmButton(isPremium, onDismiss as Function0<Unit>, composer, 0)
                }
            }

            // Indexes 20–26 go to the private helpers below. They repeat the row and list patterns
            // with forecastPeriod, topForecastChartType and bottomForecastChartType in place of
            // the hourly and meteogram fields.
            20 -> addLabelItem(o, composer, changed)

            21 -> addIconItem(o, composer, changed)

            22 -> addSecondIconItem(o, composer, changed)

            23 -> addThirdIconItem(o, composer, changed)

            24 -> addToggleItem(o, composer, changed)

            25 -> addSecondToggleItem(o, composer, changed)

            26 -> addThirdToggleItem(o, composer, changed)

            else -> {
                // Any index outside 0–26, negatives included, lands here. It shows the
                // chartTapAction list over the wind model, with ToggleChangeHandler code 13 and
                // ActivityOpenHandler code 19.
                composer.startReplaceableGroup(-366969190)
                var dialogState = composer.rememberedValue()
                val empty = Composer.Empty
                if (dialogState === empty) {
                    dialogState = mutableStateOf(false, structuralEqualityPolicy())
                    composer.updateRememberedValue(dialogState)
                }
                val showPremiumDialog = dialogState as MutableState<Boolean>
                composer.endReplaceableGroup()
                val activity = this.activity
                val model = WatchFaceChartPreferencesActivity.getWindChartModel(activity)
                val state = this.settingsState
                val selected = state.value.chartTapAction
                composer.startReplaceableGroup(-366961533)
                val stateChanged = composer.changed(state) or composer.changedInstance(activity)
                val navController = this.listState
                val invalid = stateChanged or composer.changedInstance(navController)
                var onSelect = composer.rememberedValue()
                if (invalid || onSelect === empty) {
                    onSelect = ToggleChangeHandler(
                        state as MutableState<ApplicationPreferences>, activity, navController, showPremiumDialog, 13
                    )
                    composer.updateRememberedValue(onSelect)
                }
                composer.endReplaceableGroup()
                ComposeSupport.DirectoryList(model, selected, onSelect as Function3<Any?, Any?, Any?, Unit>, composer, 8)
                if (showPremiumDialog.value) {
                    val isPremium = activity.billing.isPremium()
                    composer.startReplaceableGroup(-366941916)
                    val activityChanged = composer.changedInstance(activity)
                    var onDismiss = composer.rememberedValue()
                    if (activityChanged || onDismiss === empty) {
                        onDismiss = ActivityOpenHandler(activity, 19)
                        composer.updateRememberedValue(onDismiss)
                    }
                    composer.endReplaceableGroup()
                    ComposeSupport.ConfirmButton(isPremium, onDismiss as Function0<Unit>, composer, 0)
                }
            }
        }
    }

    /**
     * This is the row for index 20: chartTapAction over the wind model with the tap-action icon.
     * It passes 1897 to ActionButton because the icon, not a painter, is set.
     */
    private fun addLabelItem(o: Any, composer: Composer, changed: Int) {
        if ((changed and 0x11) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            val s = RadarUiUtils.getStringResource(2131952086, composer)
            val a = ComposeSupport.findValueInDirectory(
                WatchFaceChartPreferencesActivity.getWindChartModel(
                    this.activity
                ), this.settingsState.value.chartTapAction
            )
            val f = PreferenceIcons.tapActionIcon()
            composer.startReplaceableGroup(-1410928817)
            val navController = this.listState
            val changedInstance = composer.changedInstance(navController)
            var chartOptionHandler = composer.rememberedValue()
            if (changedInstance || chartOptionHandler === Composer.Empty) {
                // Code 3 follows codes 0–2 used by rows 11–13.
                chartOptionHandler = ChartOptionHandler(navController, 3)
                composer.updateRememberedValue(chartOptionHandler)
            }
            composer.endReplaceableGroup()
            ComposeSupport.ActionButton(
                null,
                s,
                a,
                false,
                f,
                null,
                null,
                chartOptionHandler as Function0<Unit>,
                0,
                false,
                0.0f,
                composer,
                0,
                0,
                1897
            )
        }
    }

    /**
     * This is the row for index 21. It reads forecastPeriod against the emoji model and pairs with
     * the list for index 24.
     */
    private fun addIconItem(o: Any, composer: Composer, changed: Int) {
        if ((changed and 0x11) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            val s = RadarUiUtils.getStringResource(2131952018, composer)
            val a = ComposeSupport.findValueInDirectory(
                WatchFaceChartPreferencesActivity.getEmojiChartModel(
                    this.activity
                ), this.settingsState.value.forecastPeriod
            )
            val painter = PainterResources.painterResource(2131232061, composer, 0)
            composer.startReplaceableGroup(-1410906693)
            val navController = this.listState
            val changedInstance = composer.changedInstance(navController)
            var chartOptionHandler = composer.rememberedValue()
            if (changedInstance || chartOptionHandler === Composer.Empty) {
                // Code 4.
                chartOptionHandler = ChartOptionHandler(navController, 4)
                composer.updateRememberedValue(chartOptionHandler)
            }
            composer.endReplaceableGroup()
            ComposeSupport.ActionButton(
                null,
                s,
                a,
                false,
                null,
                painter,
                null,
                chartOptionHandler as Function0<Unit>,
                0,
                false,
                0.0f,
                composer,
                0,
                0,
                1881
            )
        }
    }

    /**
     * This is the row for index 22. It reads topForecastChartType against the primary model and
     * pairs with the list for index 25.
     */
    private fun addSecondIconItem(o: Any, composer: Composer, changed: Int) {
        if ((changed and 0x11) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            val s = RadarUiUtils.getStringResource(2131951768, composer)
            val a = ComposeSupport.findValueInDirectory(
                WatchFaceChartPreferencesActivity.getPrimaryChartModel(
                    this.activity
                ), this.settingsState.value.topForecastChartType
            )
            val painter = PainterResources.painterResource(2131232053, composer, 0)
            composer.startReplaceableGroup(-1410882112)
            val navController = this.listState
            val changedInstance = composer.changedInstance(navController)
            var chartOptionHandler = composer.rememberedValue()
            if (changedInstance || chartOptionHandler === Composer.Empty) {
                // Code 5.
                chartOptionHandler = ChartOptionHandler(navController, 5)
                composer.updateRememberedValue(chartOptionHandler)
            }
            composer.endReplaceableGroup()
            ComposeSupport.ActionButton(
                null,
                s,
                a,
                false,
                null,
                painter,
                null,
                chartOptionHandler as Function0<Unit>,
                0,
                false,
                0.0f,
                composer,
                0,
                0,
                1881
            )
        }
    }

    /**
     * This is the row for index 23. It reads bottomForecastChartType against the secondary model
     * and pairs with the list for index 26.
     */
    private fun addThirdIconItem(o: Any, composer: Composer, changed: Int) {
        if ((changed and 0x11) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            val s = RadarUiUtils.getStringResource(2131951768, composer)
            val a = ComposeSupport.findValueInDirectory(
                WatchFaceChartPreferencesActivity.getSecondaryChartModel(
                    this.activity
                ), this.settingsState.value.bottomForecastChartType
            )
            val painter = PainterResources.painterResource(2131232053, composer, 0)
            composer.startReplaceableGroup(-1410856861)
            val navController = this.listState
            val changedInstance = composer.changedInstance(navController)
            var chartOptionHandler = composer.rememberedValue()
            if (changedInstance || chartOptionHandler === Composer.Empty) {
                // Code 6, the last ChartOptionHandler code in this class.
                chartOptionHandler = ChartOptionHandler(navController, 6)
                composer.updateRememberedValue(chartOptionHandler)
            }
            composer.endReplaceableGroup()
            ComposeSupport.ActionButton(
                null,
                s,
                a,
                false,
                null,
                painter,
                null,
                chartOptionHandler as Function0<Unit>,
                0,
                false,
                0.0f,
                composer,
                0,
                0,
                1881
            )
        }
    }

    /**
     * This is the list for index 24, over the emoji model with forecastPeriod selected. Like the
     * other lists it has no skip check. It needs the same group order: flag group, then handler
     * group, then the prompt group only while the flag is true.
     */
    private fun addToggleItem(o: Any, composer: Composer, changed: Int) {
        composer.startReplaceableGroup(-367083814)
        var dialogState = composer.rememberedValue()
        val empty = Composer.Empty
        if (dialogState === empty) {
            dialogState = mutableStateOf(false, structuralEqualityPolicy())
            composer.updateRememberedValue(dialogState)
        }
        val showPremiumDialog = dialogState as MutableState<Boolean>
        composer.endReplaceableGroup()
        val activity = this.activity
        val a = WatchFaceChartPreferencesActivity.getEmojiChartModel(activity)
        val state = this.settingsState
        val selected = state.value.forecastPeriod
        composer.startReplaceableGroup(-367075629)
        // All three change checks must run on every pass to keep the slots aligned, hence `or`
        // rather than `||`.
        val stateChanged = composer.changed(state) or composer.changedInstance(activity)
        val navController = this.listState
        val invalid = stateChanged or composer.changedInstance(navController)
        var toggleChangeHandler = composer.rememberedValue()
        if (invalid || toggleChangeHandler === empty) {
            // ToggleChangeHandler code 10; the prompt below uses ActivityOpenHandler code 16.
            toggleChangeHandler = ToggleChangeHandler(
                state as MutableState<ApplicationPreferences>, activity, navController, showPremiumDialog, 10
            )
            composer.updateRememberedValue(toggleChangeHandler)
        }
        composer.endReplaceableGroup()
        ComposeSupport.DirectoryList(
            a, selected,
            toggleChangeHandler as Function3<Any?, Any?, Any?, Unit>, composer, 8
        )
        // isPremium is read from billing each time the prompt is composed.
        if (showPremiumDialog.value) {
            val billing = activity.billing
            val isPremium = billing.isPremium()
            composer.startReplaceableGroup(-367056508)
            val activityChanged = composer.changedInstance(activity)
            var onDismiss = composer.rememberedValue()
            if (activityChanged || onDismiss === empty) {
                onDismiss = ActivityOpenHandler(activity, 16)
                composer.updateRememberedValue(onDismiss)
            }
            composer.endReplaceableGroup()
            ComposeSupport.ConfirmButton(
                isPremium, onDismiss as Function0<Unit>, composer, 0
            )
        }
    }

    /**
     * This is the list for index 25, over the primary model with topForecastChartType, which is
     * what row 22 summarises.
     */
    private fun addSecondToggleItem(o: Any, composer: Composer, changed: Int) {
        composer.startReplaceableGroup(-367046246)
        var dialogState = composer.rememberedValue()
        val empty = Composer.Empty
        if (dialogState === empty) {
            dialogState = mutableStateOf(false, structuralEqualityPolicy())
            composer.updateRememberedValue(dialogState)
        }
        val showPremiumDialog = dialogState as MutableState<Boolean>
        composer.endReplaceableGroup()
        val activity = this.activity
        val a = WatchFaceChartPreferencesActivity.getPrimaryChartModel(activity)
        val state = this.settingsState
        val selected = state.value.topForecastChartType
        composer.startReplaceableGroup(-367038027)
        val stateChanged = composer.changed(state) or composer.changedInstance(activity)
        val navController = this.listState
        val invalid = stateChanged or composer.changedInstance(navController)
        var toggleChangeHandler = composer.rememberedValue()
        if (invalid || toggleChangeHandler === empty) {
            // ToggleChangeHandler code 11; the prompt below uses ActivityOpenHandler code 17.
            toggleChangeHandler = ToggleChangeHandler(
                state as MutableState<ApplicationPreferences>, activity, navController, showPremiumDialog, 11
            )
            composer.updateRememberedValue(toggleChangeHandler)
        }
        composer.endReplaceableGroup()
        ComposeSupport.DirectoryList(
            a, selected,
            toggleChangeHandler as Function3<Any?, Any?, Any?, Unit>, composer, 8
        )
        if (showPremiumDialog.value) {
            val billing = activity.billing
            val isPremium = billing.isPremium()
            composer.startReplaceableGroup(-367017852)
            val activityChanged = composer.changedInstance(activity)
            var onDismiss = composer.rememberedValue()
            if (activityChanged || onDismiss === empty) {
                onDismiss = ActivityOpenHandler(activity, 17)
                composer.updateRememberedValue(onDismiss)
            }
            composer.endReplaceableGroup()
            ComposeSupport.ConfirmButton(
                isPremium, onDismiss as Function0<Unit>, composer, 0
            )
        }
    }

    /**
     * This is the list for index 26, over the secondary model with bottomForecastChartType, which
     * is what row 23 summarises.
     */
    private fun addThirdToggleItem(o: Any, composer: Composer, changed: Int) {
        composer.startReplaceableGroup(-367007494)
        var dialogState = composer.rememberedValue()
        val empty = Composer.Empty
        if (dialogState === empty) {
            dialogState = mutableStateOf(false, structuralEqualityPolicy())
            composer.updateRememberedValue(dialogState)
        }
        val showPremiumDialog = dialogState as MutableState<Boolean>
        composer.endReplaceableGroup()
        val activity = this.activity
        val a = WatchFaceChartPreferencesActivity.getSecondaryChartModel(activity)
        val state = this.settingsState
        val selected = state.value.bottomForecastChartType
        composer.startReplaceableGroup(-366999176)
        val stateChanged = composer.changed(state) or composer.changedInstance(activity)
        val navController = this.listState
        val invalid = stateChanged or composer.changedInstance(navController)
        var toggleChangeHandler = composer.rememberedValue()
        if (invalid || toggleChangeHandler === empty) {
            // ToggleChangeHandler code 12; the prompt below uses ActivityOpenHandler code 18.
            toggleChangeHandler = ToggleChangeHandler(
                state as MutableState<ApplicationPreferences>, activity, navController, showPremiumDialog, 12
            )
            composer.updateRememberedValue(toggleChangeHandler)
        }
        composer.endReplaceableGroup()
        ComposeSupport.DirectoryList(
            a, selected,
            toggleChangeHandler as Function3<Any?, Any?, Any?, Unit>, composer, 8
        )
        if (showPremiumDialog.value) {
            val billing = activity.billing
            val isPremium = billing.isPremium()
            composer.startReplaceableGroup(-366978908)
            val activityChanged = composer.changedInstance(activity)
            var onDismiss = composer.rememberedValue()
            if (activityChanged || onDismiss === empty) {
                onDismiss = ActivityOpenHandler(activity, 18)
                composer.updateRememberedValue(onDismiss)
            }
            composer.endReplaceableGroup()
            ComposeSupport.ConfirmButton(
                isPremium, onDismiss as Function0<Unit>, composer, 0
            )
        }
    }
}
