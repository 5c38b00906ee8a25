/*
 * Shows a weather forecast screen for one place. onCreate injects a preferences repository and a
 * subscription manager once through the context-available listener, reads a WeatherData extra and
 * a name extra from the intent, and launches LoadForecastCoroutine with both on the IO dispatcher.
 * ForecastScreen is the composable body. It remembers a scroll state, a focus requester and three
 * snapshot states, lays out a Scaffold with a position indicator, time text and TileChartContent,
 * and starts a ForecastEffect that shares the selected-hour state and the two nullable states with
 * that content. The component-manager, view-model-factory and holder-clearing steps are shared
 * with the app's other injected activities.
 */
package mobi.cylerix.instaweather.watchface.activity;

import app.weather.model.WeatherData;

import app.alerts.PreferencesRepository;
import app.alerts.SubscriptionManager;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.ScopeUpdateScope;
import androidx.compose.runtime.SnapshotMutationPolicy;
import androidx.compose.runtime.SnapshotStateKt;
import androidx.compose.runtime.EffectsKt;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.focus.FocusRequester;
import androidx.compose.ui.semantics.SemanticsModifierKt;
import androidx.compose.ui.semantics.SemanticsProperties_androidKt;
import androidx.core.content.IntentCompat;
import androidx.lifecycle.LifecycleOwnerKt;
import androidx.lifecycle.ViewModelProvider;
import androidx.wear.compose.foundation.HierarchicalFocusCoordinatorKt;
import androidx.wear.compose.foundation.lazy.ScalingLazyListState;
import androidx.wear.compose.foundation.lazy.ScalingLazyListStateKt;
import androidx.wear.compose.material.ScaffoldKt;

import app.watchface.ui.ForecastScreenRestart;
import app.watchface.ui.ForecastScreenSlots;
import app.watchface.ui.TileChartContent;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import app.activity.EdgeActivity;
import app.di.AppComponent;
import app.di.AppModule;

import app.forecast.ui.ForecastEffect;
import app.forecast.ui.LoadForecastCoroutine;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

public final class ForecastActivity extends EdgeActivity implements GeneratedComponentManager<Object> {
    public SavedStateHandleHolder savedStateHolder;
    /**
     * Declared volatile so the unlocked read in componentManager sees a fully constructed manager.
     */
    public volatile ActivityComponentManager cachedComponentManager;
    public PreferencesRepository preferencesRepository;
    public SubscriptionManager subscriptionManager;
    public final Object lock = new Object();
    public boolean injected = false;

    public ForecastActivity() {
        addOnContextAvailableListener(context -> {
            // What Hilt's generated injector does, once: the app's component fills the fields.
            if (!injected) {
                injected = true;
                AppModule appModule = ((AppComponent) generatedComponent()).appModule;
                preferencesRepository = (PreferencesRepository) appModule.getPreferencesRepositoryProvider().get();
                subscriptionManager = (SubscriptionManager) appModule.getSubscriptionManagerProvider().get();
            }
        });
    }

    @Override
    public final Object generatedComponent() {
        // Builds a new AppComponent around the application's component on each call. The injected
        // flag keeps the listener to one call.
        return new AppComponent((AppModule) ((GeneratedComponentManager<?>) getApplication()).generatedComponent());
    }

    public final ActivityComponentManager componentManager() {
        if (this.cachedComponentManager == null) {
            Object lock = this.lock;
            // Double-checked creation: only the first thread through the lock creates the manager,
            // and later calls return it without locking.
            synchronized (lock) {
                if (this.cachedComponentManager == null) {
                    this.cachedComponentManager = new ActivityComponentManager(this);
                }
            }
            return this.cachedComponentManager;
        }
        return this.cachedComponentManager;
    }

    public final void initInjection(Bundle bundle) {
        // super.onCreate is performed here, so onCreate calls this method before reading its
        // intent.
        super.onCreate(bundle);
        if (getApplication() instanceof GeneratedComponentManagerHolder) {
            this.savedStateHolder = componentManager().getSavedStateHandleHolder();
            SavedStateHandleHolder holder = this.savedStateHolder;
            // An invalid holder receives the default view-model creation extras.
            if (holder.isInvalid()) {
                holder.setExtras(getDefaultViewModelCreationExtras());
            }
        }
    }

    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Hilt's activity factory wraps the inherited default factory.
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public final void onCreate(Bundle bundle) {
        initInjection(bundle);
        // Only a null intent finishes the activity.
        if (getIntent() == null) {
            finish();
            return;
        }
        // A missing or mistyped WeatherModel extra gives null. The method then returns without
        // finishing and without launching the load.
        WeatherData weatherData = IntentCompat.getParcelableExtra(getIntent(), "WeatherModel", WeatherData.class);
        if (weatherData == null) {
            return;
        }
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        // The place name is required as well. Without it, no load starts, although weatherData was
        // found.
        String string = intent.getStringExtra("name");
        if (string == null) {
            return;
        }
        // Logs the name and the WeatherData's string form under this class's name.
        Log.i(ForecastActivity.class.getName(), "onCreate(" + string + ") " + weatherData);
        // The load runs on the IO dispatcher in the lifecycle scope with the activity, name and
        // weather data, and it is cancelled when that scope ends.
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), Dispatchers.getIO(), CoroutineStart.DEFAULT,
                new LoadForecastCoroutine(this, string, weatherData));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        SavedStateHandleHolder holder = this.savedStateHolder;
        if (holder != null) {
            holder.clear();
        }
    }

    // Forecast screen content; the composer calls mirror the compiled composable.
    public final void ForecastScreen(final String city, final WeatherData weatherData, final boolean showOnlyCurrent,
            final int tileDimension, final MutableState selectedHour, final Function0 onAction,
            Composer composer, final int changed) {
        // Opens the restart group that endRestartGroup closes below, on both the skip path and the
        // full path.
        composer = composer.startRestartGroup(936534713);
        int dirty;
        if ((changed & 6) == 0) {
            // Each parameter has a three-bit group, starting at bit 1. If the caller left a group
            // at zero, the composer fills it: the group's 4 value when the argument changed, its 2
            // value when it did not.
            dirty = (composer.changed(city) ? 4 : 2) | changed;
        } else {
            dirty = changed;
        }
        if ((changed & 0x30) == 0) {
            // changedInstance compares by reference, so a different WeatherData object counts as
            // changed even if its contents are equal.
            dirty |= composer.changedInstance(weatherData) ? 32 : 16;
        }
        if ((changed & 0x180) == 0) {
            dirty |= composer.changed(showOnlyCurrent) ? 256 : 128;
        }
        if ((changed & 0xc00) == 0) {
            dirty |= composer.changed(tileDimension) ? 2048 : 1024;
        }
        if ((changed & 0x6000) == 0) {
            dirty |= composer.changed(selectedHour) ? 16384 : 8192;
        }
        if ((0x30000 & changed) == 0) {
            dirty |= composer.changedInstance(onAction) ? 131072 : 65536;
        }
        if ((0x180000 & changed) == 0) {
            // With changed 0 and no argument changed, dirty becomes 2 + 16 + 128 + 1024 + 8192 +
            // 65536 + 524288 = 599186.
            dirty |= composer.changedInstance(this) ? 1048576 : 524288;
        }
        // 0x92493 selects bit 0 plus the low bit of all seven groups. Equality with 599186
        // (0x92492) means bit 0 is clear and every group holds its low value (2, 16, 128, ...).
        // Only then, and if the composer is skipping, is the body skipped.
        if ((0x92493 & dirty) == 599186 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            // The list state is remembered, and it is passed both to the position indicator and to
            // the chart content so they follow the same scroll.
            ScalingLazyListState listState = ScalingLazyListStateKt.rememberScalingLazyListState(0, 0, composer, 0, 3);
            FocusRequester focusRequester = HierarchicalFocusCoordinatorKt.rememberActiveFocusRequester(composer, 0);
            // Each remembered value sits in its own replace group, and the groups must be read in
            // this order on every pass.
            composer.startReplaceGroup(2032173863);
            Object value = composer.rememberedValue();
            Object empty = Composer.Companion.getEmpty();
            SnapshotMutationPolicy policy = SnapshotStateKt.structuralEqualityPolicy();
            if (value == empty) {
                // Seeded from the first weatherData only. The slot has no key, so a later
                // weatherData argument does not replace this state.
                value = SnapshotStateKt.mutableStateOf(weatherData, policy);
                composer.updateRememberedValue(value);
            }
            MutableState weatherState = (MutableState) value;
            composer.endReplaceGroup();
            composer.startReplaceGroup(2032178276);
            Object value2 = composer.rememberedValue();
            if (value2 == empty) {
                // Starts as null and is shared by TileChartContent and ForecastEffect.
                value2 = SnapshotStateKt.mutableStateOf(null, policy);
                composer.updateRememberedValue(value2);
            }
            MutableState primaryState = (MutableState) value2;
            composer.endReplaceGroup();
            composer.startReplaceGroup(2032184964);
            Object value3 = composer.rememberedValue();
            if (value3 == empty) {
                // Also starts as null, uses the same structural-equality policy and is shared the
                // same way.
                value3 = SnapshotStateKt.mutableStateOf(null, policy);
                composer.updateRememberedValue(value3);
            }
            MutableState secondaryState = (MutableState) value3;
            composer.endReplaceGroup();
            // Scaffold(modifier, vignette, positionIndicator, pageIndicator, timeText, content); the
            // modifier exposes test tags as resource ids.
            ScaffoldKt.Scaffold(SemanticsModifierKt.semantics(Modifier.Companion, false, receiver -> {
                        SemanticsProperties_androidKt.setTestTagsAsResourceId(receiver, true);
                        return Unit.INSTANCE;
                    }), null,
                    (Function2) ComposableLambdaKt.rememberComposableLambda(1010976510, true, ForecastScreenSlots.positionIndicator(listState), composer, 54), null,
                    (Function2) ComposableLambdaKt.rememberComposableLambda(-1526363648, true, ForecastScreenSlots.timeText(), composer, 54),
                    (Function2) ComposableLambdaKt.rememberComposableLambda(1499933569, true, new TileChartContent(listState, focusRequester, city, selectedHour,
                            showOnlyCurrent, tileDimension, onAction, weatherState, secondaryState, primaryState), composer, 54),
                    composer, 221568, 10);
            Unit unit = Unit.INSTANCE;
            composer.startReplaceGroup(2032290721);
            // True when the selectedHour group holds 16384 (changed returned true for it), or
            // when changedInstance returns true for this or weatherData. The non-short-circuit | keeps
            // every composer call running in a fixed order.
            boolean invalid = (dirty & 0xe000) == 16384 | composer.changedInstance(this) | composer.changedInstance(weatherData);
            Object effect = composer.rememberedValue();
            if (invalid || effect == empty) {
                // The effect is rebuilt only when invalid is true or the slot is empty. Otherwise
                // the stored block is passed to LaunchedEffect again.
                ForecastEffect forecastEffect = new ForecastEffect(selectedHour, this, weatherData,
                        secondaryState, primaryState);
                composer.updateRememberedValue(forecastEffect);
                effect = forecastEffect;
            }
            Function2 block = (Function2) effect;
            composer.endReplaceGroup();
            // The constant Unit key makes LaunchedEffect start the block once when it enters the
            // composition. A block rebuilt on a later pass is stored but not relaunched.
            EffectsKt.LaunchedEffect(unit, block, composer, 6);
        }
        // A non-null scope means the body read state that can invalidate it, so a restart lambda
        // is registered.
        ScopeUpdateScope scopeUpdate = composer.endRestartGroup();
        if (scopeUpdate != null) {
            // ForecastScreenRestart receives the caller's original changed flags, not dirty, along
            // with every argument, so it can call ForecastScreen again.
            scopeUpdate.updateScope(new ForecastScreenRestart(this, city, weatherData, showOnlyCurrent, tileDimension,
                    selectedHour, onAction, changed));
        }
    }
}
