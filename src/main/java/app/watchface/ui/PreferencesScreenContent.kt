/*
 * Supplies three composable bodies chosen by selector, with owner and state loosely typed and cast
 * in each branch. Selector 1 wraps a selector-0 instance in a remembered lambda and hands it to
 * ListenerHolder. Selector 0 builds the preferences navigation host from the activity's
 * repository, a view model and remembered callbacks. Any other selector renders the watch face for
 * a location held in a mutable state. Each branch applies the Compose skip check: when the low two
 * flag bits equal 2 and the composer is skipping, it only skips to the group end.
 */
package app.watchface.ui

import android.content.Context
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.LifecycleOwner
import mobi.cylerix.instaweather.base.watchface.activity.PreferencesActivity

class PreferencesScreenContent(
    private val owner: Any?,
    private val selector: Int,
    private val state: Any?
) : Function2<Composer, Int, Any> {
    override fun invoke(composer: Composer, flags: Int): Any {
        when (selector) {
            // navigation host of the preferences screen
            0 -> {
                if ((flags and 3) != 2 || composer.skipping == false) {
                    val context = composer.consume(LocalContext) as Context
                    val lifecycleOwner = composer.consume(LocalLifecycleOwnerHolder) as LifecycleOwner
                    val activity = owner as PreferencesActivity
                    val repository = activity.getRepository()
                    val key = repository.preferencesFlow
                    // The start route is read once from the intent's route extra, falling back to
                    // home, and is kept across recompositions. A later change to the intent does
                    // not move the start destination.
                    composer.startReplaceableGroup(36693349)
                    var route = composer.rememberedValue()
                    if (route == Composer.Companion.Empty) {
                        val intent = activity.getIntent()
                        val extras = intent?.extras
                        route = extras?.getString("route") ?: "home"
                        composer.updateRememberedValue(route)
                    }
                    val routeName = route as String
                    composer.endReplaceableGroup()
                    composer.startReplaceableGroup(36698597)
                    // The view model is fetched again whenever the preferences flow key or the
                    // lifecycle owner changes; otherwise the remembered one is reused.
                    val key_composer = (composer.changed(key) or composer.changed(lifecycleOwner))
                    var viewModel = composer.rememberedValue()
                    if (key_composer || viewModel == Composer.Companion.Empty) {
                        viewModel = PreferencesViewModelHolder.get(key, lifecycleOwner.lifecycle)
                        composer.updateRememberedValue(viewModel)
                    }
                    val vm = viewModel as PreferencesViewModel
                    composer.endReplaceableGroup()
                    val prefsState = PreferenceState.collect(
                        vm,
                        this.state as ApplicationPreferences?,
                        null,
                        composer,
                        0,
                        2
                    )
                    val navController = ComposeUtils.rememberNavController(composer)
                    composer.startReplaceableGroup(36738337)
                    // The navigation callback is rebuilt only when the activity, the collected
                    // preferences state, the nav controller or the context changes, so the values
                    // it captures stay current.
                    val callbackChanged = (composer.changedInstance(activity) or composer.changed(prefsState) or composer.changedInstance(
                        navController
                    ) or composer.changedInstance(context))
                    var callback = composer.rememberedValue()
                    if (callbackChanged || callback == Composer.Companion.Empty) {
                        callback = PreferenceListCallback(
                            activity,
                            prefsState,
                            navController,
                            context
                        )
                        composer.updateRememberedValue(callback)
                    }
                    val onNavigate = callback as Function1<String?, Unit>
                    composer.endReplaceableGroup()
                    // routeName is passed to the host as its start destination, together with the
                    // remembered callback.
                    PreferenceSectionKt.navHost(
                        navController,
                        routeName,
                        null,
                        false,
                        null,
                        null,
                        onNavigate,
                        composer,
                        48
                    )
                    return Unit
                }
                composer.skipToGroupEnd()
                return Unit
            }
            // normal ui compose
            1 -> {
                val flag = (flags and 3) == 2
                if (!flag || composer.skipping == false) {
                    // A fresh selector-0 instance carries the same activity and initial
                    // preferences; it is remembered under a fixed key and provided as the content.
                    val content = ComposableLambdas.rememberLambda(
                        -624204131,
                        PreferencesScreenContent(
                            owner as PreferencesActivity,
                            0,
                            this.state as ApplicationPreferences?
                        ),
                        composer
                    )
                    ListenerHolder.provide(content, composer, 6)
                    return Unit
                }
                composer.skipToGroupEnd()
                return Unit
            }

            else -> {
                val flag = (flags and 3) == 2
                if (!flag || composer.skipping == false) {
                    val watchFaceState = this.state as MutableState<*>
                    // Nothing is emitted while the state holds null. Once it holds a value, the
                    // face is drawn with the owner as the location and the fixed zero and false
                    // arguments.
                    if (watchFaceState.value != null) {
                        val value = watchFaceState.value!!
                        WatchFaceUi.render(
                            value,
                            this.owner as LocationData,
                            false,
                            0.0f,
                            false,
                            0.0f,
                            null,
                            composer,
                            0
                        )
                        return Unit
                    }
                    return Unit
                }
                composer.skipToGroupEnd()
                return Unit
            }
        }
    }
}
