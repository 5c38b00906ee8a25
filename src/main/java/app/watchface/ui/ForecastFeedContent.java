/*
 * Renders a rotary-scrollable list as a two-argument callable. It takes the first argument as an
 * O.r_2 and the second as an int flag set. Either constructor stores the same values (list state,
 * fling behaviour, preference state, header flag, item count, the callbacks, the activity and the
 * repository) and fixes mode, which invoke uses to pick one of two nearly identical branches. Each
 * branch remembers a PreferencesListContent2 built from those values and passes it, with the list
 * state and a modifier, to J9.a_2.c.
 */
package app.watchface.ui;

import app.alerts.PreferencesRepository;
import mobi.cylerix.instaweather.base.watchface.activity.PreferencesActivity;

public final class ForecastFeedContent implements O7.e_2 {
    /**
     * Set only by the constructors, 0 by the first and 1 by the second; the default branch handles
     * any value that is not 0.
     */
    public final int mode;
    /**
     * Used twice per call: it goes through Y5.m0_2.d for the modifier, and it is passed as is to
     * J9.a_2.c.
     */
    public final J2.z_2 $listState;
    public final f0.m_2 $flingBehavior;
    public final O.W0_2 composer;
    public final boolean hasHeader;
    public final int itemCount;
    public final O7.a_2 onTap;
    public final O7.a_2 onLongPress;
    public final O7.a_2 onSwipe;
    public final O7.a_2 onRetry;
    public final PreferencesActivity activity;
    public final O7.a_2 onShare;
    public final PreferencesRepository state;
    public final O7.a_2 onDismiss;
    public final O7.a_2 onClose;

    /**
     * Mode 0 constructor; the other constructor takes the same types in a different order, so Java
     * tells them apart by the positions of the activity and the repository.
     */
    public ForecastFeedContent(J2.z_2 listState, f0.m_2 flingBehavior, O.b0_2 preferencesState, boolean hasHeader, int itemCount, O7.a_2 actionCallback, PreferencesActivity preferencesActivity, O7.a_2 actionCallback2, O7.a_2 actionCallback3, O7.a_2 actionCallback4, O7.a_2 actionCallback5, O7.a_2 actionCallback6, O7.a_2 actionCallback7, PreferencesRepository preferencesRepository) {
        this.mode = 0;
        this.$listState = listState;
        this.$flingBehavior = flingBehavior;
        this.composer = preferencesState;
        this.hasHeader = hasHeader;
        this.itemCount = itemCount;
        this.onTap = actionCallback;
        this.activity = preferencesActivity;
        this.onLongPress = actionCallback2;
        this.onSwipe = actionCallback3;
        this.onRetry = actionCallback4;
        this.onShare = actionCallback5;
        this.onDismiss = actionCallback6;
        this.onClose = actionCallback7;
        this.state = preferencesRepository;
    }

    public ForecastFeedContent(J2.z_2 listState, f0.m_2 flingBehavior, O.b0_2 preferencesState, boolean hasHeader, int itemCount, O7.a_2 actionCallback, O7.a_2 actionCallback2, O7.a_2 actionCallback3, O7.a_2 actionCallback4, PreferencesActivity preferencesActivity, O7.a_2 actionCallback5, PreferencesRepository preferencesRepository, O7.a_2 actionCallback6, O7.a_2 actionCallback7) {
        this.mode = 1;
        this.$listState = listState;
        this.$flingBehavior = flingBehavior;
        this.composer = preferencesState;
        this.hasHeader = hasHeader;
        this.itemCount = itemCount;
        this.onTap = actionCallback;
        this.onLongPress = actionCallback2;
        this.onSwipe = actionCallback3;
        this.onRetry = actionCallback4;
        this.activity = preferencesActivity;
        this.onShare = actionCallback5;
        this.state = preferencesRepository;
        this.onDismiss = actionCallback6;
        this.onClose = actionCallback7;
    }

    @Override
    public final Object invoke(Object object, Object object2) {
        switch (this.mode) {
            case 0: {
                O.r_2 currentComposer = (O.r_2) object;
                // When the low two bits of the flag equal 2 (for example 6 & 3 = 2) and A()
                // returns true, only P() runs and nothing is built; a flag such as 3 or 0 takes
                // the full path.
                if ((((Number) object2).intValue() & 3) == 2 && currentComposer.A()) {
                    currentComposer.P();
                } else {
                    // Mode 0 chains the string "test:feed" into the modifier before the rotary
                    // wrapping; mode 1 leaves it out, and that is the only difference between the
                    // two modifiers.
                    a0.o_2 modifier = androidx.wear.compose.foundation.rotary.a_2.a(
                            androidx.compose.ui.platform.a_2.a("test:feed").d(androidx.compose.foundation.layout.c_2.c),
                            Y5.m0_2.d(this.$listState, currentComposer), this.$flingBehavior, false);
                    currentComposer.V(15823706);
                    O.W0_2 preferencesState = this.composer;
                    // Each captured value is checked with the method that fits its kind: h for the
                    // boolean, e for the int, i for the activity and repository, g for the rest.
                    // The non-short-circuit | makes every check run on each pass.
                    boolean changed = currentComposer.g(preferencesState) | currentComposer.h(this.hasHeader)
                            | currentComposer.e(this.itemCount) | currentComposer.g(this.onTap)
                            | currentComposer.i(this.activity) | currentComposer.g(this.onLongPress)
                            | currentComposer.g(this.onSwipe) | currentComposer.g(this.onRetry)
                            | currentComposer.g(this.onShare) | currentComposer.g(this.onDismiss)
                            | currentComposer.g(this.onClose) | currentComposer.i(this.state);
                    Object cached = currentComposer.K();
                    // A new list content is built when any value changed, or when K() still
                    // returns O.n_2.a as on the first pass; otherwise the stored instance is
                    // reused, so it stays the same object across passes with equal inputs.
                    if (changed || cached == O.n_2.a) {
                        // The O.W0_2 field is cast back to O.b0_2, the type the constructor
                        // received, so it must hold that type.
                        cached = new PreferencesListContent2((O.b0_2) preferencesState, this.hasHeader, this.itemCount, this.onTap, this.activity, this.onLongPress, this.onSwipe, this.onRetry, this.onShare, this.onDismiss, this.onClose, this.state);
                        currentComposer.f0(cached);
                    }
                    O7.c_2 listContent = (O7.c_2) cached;
                    // Pairs with the V(15823706) call above, around the K()/f0() step; the two
                    // calls must stay paired.
                    currentComposer.r(false);
                    J9.a_2.c(modifier, this.$listState, null, false, null, null, null, false, null, 0, null, null, listContent, currentComposer, 0, 0, 4092);
                }
                return A7.C_2.a;
            }
            default: {
                O.r_2 currentComposer = (O.r_2) object;
                if ((((Number) object2).intValue() & 3) == 2 && currentComposer.A()) {
                    currentComposer.P();
                } else {
                    a0.o_2 modifier = androidx.wear.compose.foundation.rotary.a_2.a(androidx.compose.foundation.layout.c_2.c,
                            Y5.m0_2.d(this.$listState, currentComposer), this.$flingBehavior, false);
                    currentComposer.V(640840166);
                    O.W0_2 preferencesState = this.composer;
                    boolean changed = currentComposer.g(preferencesState) | currentComposer.h(this.hasHeader)
                            | currentComposer.e(this.itemCount) | currentComposer.g(this.onTap)
                            | currentComposer.g(this.onLongPress) | currentComposer.g(this.onSwipe)
                            | currentComposer.g(this.onRetry) | currentComposer.i(this.activity)
                            | currentComposer.g(this.onShare) | currentComposer.i(this.state)
                            | currentComposer.g(this.onDismiss) | currentComposer.g(this.onClose);
                    Object cached = currentComposer.K();
                    if (changed || cached == O.n_2.a) {
                        // Mode 1 uses the PreferencesListContent2 constructor that takes the
                        // activity second and the repository among the later callbacks.
                        cached = new PreferencesListContent2((O.b0_2) preferencesState, this.activity, this.hasHeader, this.itemCount, this.onTap, this.onLongPress, this.onSwipe, this.onRetry, this.onShare, this.state, this.onDismiss, this.onClose);
                        currentComposer.f0(cached);
                    }
                    O7.c_2 listContent = (O7.c_2) cached;
                    currentComposer.r(false);
                    J9.a_2.c(modifier, this.$listState, null, false, null, null, null, false, null, 0, null, null, listContent, currentComposer, 0, 0, 4092);
                }
                return A7.C_2.a;
            }
        }
    }
}
