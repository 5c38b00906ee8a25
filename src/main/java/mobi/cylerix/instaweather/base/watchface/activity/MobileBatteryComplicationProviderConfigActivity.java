/*
 * Shows a Wear Compose configuration screen for a battery complication and runs a setup coroutine
 * from it. The constructor arranges for initContent to run once a context is available. onCreate
 * hands a BatteryConfigContent composable to setContent, and ConfigScreen builds the screen
 * itself. ConfigScreen keeps a composition coroutine scope, an iOS-pairing flag and a message
 * string in remembered slots. It shows the message through ReachabilityStatusLambda inside a
 * Scaffold and passes the same flag, scope, context and message state to
 * BatteryComplicationSetupCoroutine, which LaunchedEffect starts.
 */
package mobi.cylerix.instaweather.base.watchface.activity;

import androidx.activity.compose.ComponentActivityKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.CompositionScopedCoroutineScopeCanceller;
import androidx.compose.runtime.EffectsKt;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.ScopeUpdateScope;
import androidx.compose.runtime.SnapshotStateKt;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt;
import androidx.wear.compose.material.ScaffoldKt;

import dagger.hilt.android.components.ActivityComponent;

import app.watchface.ui.BatteryComplicationSetupCoroutine;
import app.watchface.ui.BatteryConfigContent;
import app.watchface.ui.ComplicationConfigBaseActivity;
import app.watchface.ui.ComposeCache;
import app.watchface.ui.ReachabilityStatusLambda;

import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

import android.content.Context;
import android.os.Bundle;

import app.geo.PhoneMessenger;

public final class MobileBatteryComplicationProviderConfigActivity extends ComplicationConfigBaseActivity {
    /**
     * Lets the body of initContent run only on its first call for this activity instance.
     */
    public boolean injected = false;

    public MobileBatteryComplicationProviderConfigActivity() {
        // The listener is called when the activity's context becomes available, so initContent
        // runs without onCreate having to call it.
        addOnContextAvailableListener(context -> initContent());
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        BatteryConfigContent composable = new BatteryConfigContent(this, 1);
        // The BatteryConfigContent instance, wrapped as a composable lambda, becomes the
        // activity's whole UI.
        ComponentActivityKt.setContent(this, null, (Function2) ComposableLambdaKt.composableLambdaInstance(-63559461, true, composable));
    }

    @Override
    public final void initContent() {
        if (!this.injected) {
            this.injected = true;
            ((ActivityComponent) generatedComponent()).getClass();
        }
    }

    // Configuration screen content; the composer calls mirror the compiled composable.
    public final void ConfigScreen(int changed, Composer composer) {
        // This startRestartGroup is paired with the endRestartGroup at the end, whether or not the
        // body is skipped.
        composer = composer.startRestartGroup(-366433276);
        int dirty;
        if ((changed & 6) == 0) {
            // When the caller passed no information about this (bits 1 and 2 both zero), the
            // composer decides. It gives 4 if this differs from the last pass and 2 if it is the
            // same, so changed 0 with the same activity gives dirty 2.
            dirty = (composer.changed(this) ? 4 : 2) | changed;
        } else {
            dirty = changed;
        }
        // The body is skipped only when bit 0 is clear and bit 1 is set (e.g. dirty 2) and
        // the composer allows skipping.
        if ((dirty & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            Context context = (Context) composer.consume(AndroidCompositionLocals_androidKt.getLocalContext());
            // Remembered slots are read back in the order they were written, so the scope, flag,
            // message and effect groups must keep this order on every pass.
            Object scopeHolder = composer.rememberedValue();
            Object empty = Composer.Companion.getEmpty();
            if (scopeHolder == empty) {
                // The scope is tied to the composition, and its wrapper cancels it when this
                // remembered slot is forgotten.
                CoroutineScope compositionScope = EffectsKt.createCompositionCoroutineScope(EmptyCoroutineContext.INSTANCE, composer);
                CompositionScopedCoroutineScopeCanceller newScopeHolder = new CompositionScopedCoroutineScopeCanceller(compositionScope);
                composer.updateRememberedValue(newScopeHolder);
                scopeHolder = newScopeHolder;
            }
            CoroutineScope coroutineScope = ((CompositionScopedCoroutineScopeCanceller) scopeHolder).getCoroutineScope();
            composer.startReplaceGroup(-1622011322);
            Object pairedToIos = composer.rememberedValue();
            if (pairedToIos == empty) {
                // PhoneMessenger.isPairedToIos runs only while the slot reads empty. Otherwise the
                // stored Boolean is used as is.
                pairedToIos = PhoneMessenger.INSTANCE.isPairedToIos(context);
                composer.updateRememberedValue(pairedToIos);
            }
            boolean isPairedToIos = (Boolean) pairedToIos;
            composer.endReplaceGroup();
            composer.startReplaceGroup(-1622008528);
            Object message = composer.rememberedValue();
            if (message == empty) {
                // Starts as an empty string. The same state object goes to both the reachability
                // content and the setup coroutine, so both work on one message.
                message = SnapshotStateKt.mutableStateOf("", SnapshotStateKt.structuralEqualityPolicy());
                composer.updateRememberedValue(message);
            }
            MutableState<String> messageState = (MutableState<String>) message;
            composer.endReplaceGroup();
            // The content slot is remembered under its key, so ReachabilityStatusLambda is built
            // with the current pairing flag and message state.
            ScaffoldKt.Scaffold(null, null, null, null, (Function2) ComposeCache.composableLambda,
                    (Function2) ComposableLambdaKt.rememberComposableLambda(501408972, true, new ReachabilityStatusLambda(isPairedToIos, messageState), composer, 54), composer, 221184, 15);
            Unit unit = Unit.INSTANCE;
            composer.startReplaceGroup(-1621947918);
            // The non-short-circuit | makes every changedInstance call run on each pass, so the call
            // order stays fixed. The setup block is rebuilt when any check is true, including when
            // the this bits read 4.
            boolean invalid = composer.changedInstance(coroutineScope) | composer.changedInstance(context) | (dirty & 0xe) == 4;
            Object effect = composer.rememberedValue();
            if (invalid || effect == empty) {
                BatteryComplicationSetupCoroutine setup = new BatteryComplicationSetupCoroutine(isPairedToIos,
                        coroutineScope, this, context, messageState, null);
                composer.updateRememberedValue(setup);
                effect = setup;
            }
            BatteryComplicationSetupCoroutine block = (BatteryComplicationSetupCoroutine) effect;
            composer.endReplaceGroup();
            // The key is the constant Unit, so LaunchedEffect starts the block when this point
            // enters the composition and does not restart it on later passes, even if a new block
            // was stored above.
            EffectsKt.LaunchedEffect(unit, block, composer, 6);
        }
        // A non-null result lets Compose rerun ConfigScreen alone when state it read changes.
        ScopeUpdateScope scopeUpdate = composer.endRestartGroup();
        if (scopeUpdate != null) {
            scopeUpdate.updateScope((Function2<Composer, Integer, Unit>) (restartComposer, force) -> {
                // changed | 1 sets bit 0, so the (dirty & 3) == 2 test at the top fails and a
                // restart always runs the body.
                ConfigScreen(RecomposeScopeImplKt.updateChangedFlags(changed | 1), restartComposer);
                return Unit.INSTANCE;
            });
        }
    }
}
