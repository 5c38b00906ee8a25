package mobi.cylerix.instaweather.base.watchface.activity;

import A0.l0_2;

import A7.C_2;

import E7.g_2;

import O.A_2;
import O.W_2;
import O.b0_2;
import O.e_2;
import O.n_2;
import O.r0_2;
import O.r_2;

import app.watchface.ui.ActivityComponent;
import app.watchface.ui.ActivityInjector;
import app.watchface.ui.BatteryComplicationSetupCoroutine;
import app.watchface.ui.BatteryConfigContent;
import app.watchface.ui.ComplicationConfigBaseActivity;
import app.watchface.ui.ComposeCache;
import app.watchface.ui.ConfigScreenRestart;
import app.watchface.ui.ReachabilityStatusLambda;

import W.b_2;

import Y7.y_2;

import android.content.Context;
import android.os.Bundle;

import f.d_2;

import app.geo.PhoneMessenger;

/**
 * Config screen for the phone-battery complication. Injection is requested from the constructor,
 * and the UI is set in onCreate.
 */
public final class MobileBatteryComplicationProviderConfigActivity extends ComplicationConfigBaseActivity {
    public boolean injected = false;

    public MobileBatteryComplicationProviderConfigActivity() {
        g(new ActivityInjector(this, 1));
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        BatteryConfigContent composable = new BatteryConfigContent(this, 1);
        d_2.a(this, new b_2(-63559461, composable, true));
    }

    @Override
    public final void initContent() {
        // Guarded by injected so the component lookup runs once per instance, even if initContent
        // is called again.
        if (!this.injected) {
            this.injected = true;
            ((ActivityComponent) b()).getClass();
        }
    }

    // Configuration screen content; the composer calls mirror the compiled composable.
    public final void ConfigScreen(int changed, r_2 composer) {
        composer.X(-366433276);
        int dirty;
        // Bits 1-2 of changed carry the state of this. When the caller left them at zero, the
        // composer is asked, and 4 or 2 is recorded in dirty.
        if ((changed & 6) == 0) {
            dirty = (composer.g(this) ? 4 : 2) | changed;
        } else {
            dirty = changed;
        }
        // The body is skipped only when bit 0 is clear and bit 1 is set (e.g. dirty 2) and
        // composer.A() also returns true.
        if ((dirty & 3) == 2 && composer.A()) {
            composer.P();
        } else {
            Context context = (Context) composer.l(l0_2.b);
            Object scopeHolder = composer.K();
            W_2 empty = n_2.a;
            if (scopeHolder == empty) {
                e8.d_2 compositionScope = e_2.E(composer);
                A_2 newScopeHolder = new A_2(compositionScope);
                composer.f0(newScopeHolder);
                scopeHolder = newScopeHolder;
            }
            y_2 coroutineScope = ((A_2) scopeHolder).A;
            composer.V(-1622011322);
            Object connected = composer.K();
            if (connected == empty) {
                // PhoneMessenger.isConnected runs only while the slot reads empty. Otherwise the
                // stored Boolean is used as is.
                connected = PhoneMessenger.isConnected(context);
                composer.f0(connected);
            }
            boolean isConnected = (Boolean) connected;
            composer.r(false);
            composer.V(-1622008528);
            Object message = composer.K();
            if (message == empty) {
                message = e_2.Q("", W_2.F);
                composer.f0(message);
            }
            b0_2 messageState = (b0_2) message;
            composer.r(false);
            g_2.c(null, null, null, null, ComposeCache.scaffoldSlot,
                    W.c_2.c(501408972, new ReachabilityStatusLambda(isConnected, messageState), composer), composer, 221184, 15);
            C_2 unit = C_2.a;
            composer.V(-1621947918);
            // The non-short-circuit | makes every composer.i call run on each pass, so the call
            // order stays fixed. The setup block is rebuilt when any check is true, including when
            // the this bits read 4.
            boolean invalid = composer.i(coroutineScope) | composer.i(context) | (dirty & 0xe) == 4;
            Object effect = composer.K();
            if (invalid || effect == empty) {
                BatteryComplicationSetupCoroutine setup = new BatteryComplicationSetupCoroutine(isConnected,
                        (e8.d_2) coroutineScope, this, context, messageState, null);
                composer.f0(setup);
                effect = setup;
            }
            O7.e_2 block = (O7.e_2) effect;
            composer.r(false);
            e_2.g(composer, block, unit);
        }
        r0_2 scopeUpdate = composer.t();
        if (scopeUpdate != null) {
            // The restart gets the caller's changed, not dirty, so the next pass recomputes the
            // bits.
            scopeUpdate.d = new ConfigScreenRestart(changed, 0, this);
        }
    }
}
