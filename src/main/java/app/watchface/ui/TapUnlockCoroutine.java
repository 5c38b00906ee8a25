/*
 * Coroutine body that starts two child jobs in its scope and returns without waiting for them:
 * first an UnlockConfirmationCoroutine, then an UnlockStateLoader given Y7.L.b. c() copies the
 * captured values into a fresh instance for each run.
 */
package app.watchface.ui;

import mobi.cylerix.instaweather.base.watchface.activity.TapUnlockConfirmationActivity;

/**
 * Launches the unlock confirmation job in the scope, and the state loader on a separate dispatcher.
 */
public final class TapUnlockCoroutine extends G7.i_2 implements O7.e_2 {

	/**
	 * Declared as Y7.y_2, but c() casts it back to e8.d_2, so it must hold the e8.d_2 passed to
	 * the constructor.
	 */
	public final /* synthetic */ Y7.y_2 scope;

	public final /* synthetic */ TapUnlockConfirmationActivity activity;

	public final /* synthetic */ O.b0_2 state;

	public final /* synthetic */ w.b_2 weatherState;

	public TapUnlockCoroutine(final e8.d_2 scope, final w.b_2 weatherState, final TapUnlockConfirmationActivity activity, final O.b0_2 state, final E7.d_2 continuation) {
		this.scope = scope;
		this.weatherState = weatherState;
		this.activity = activity;
		this.state = state;
		super(0x2, continuation);
	}

	@Override
	public final E7.d_2 c(final E7.d_2 continuation, final Object o) {
		return new TapUnlockCoroutine((e8.d_2) this.scope, this.weatherState, this.activity, this.state, continuation);
	}

	@Override
	public final Object g(final Object o) {
		A7.a_2.e(o);
		final TapUnlockConfirmationActivity activity = this.activity;
		final UnlockConfirmationCoroutine function2 = new UnlockConfirmationCoroutine(this.weatherState, activity, null);
		final Y7.y_2 scope = this.scope;
		Y7.B_2.x(scope, null, null, function2, 0x3);
		// Only this launch passes Y7.L.b and 2; the first passes null and 3.
		Y7.B_2.x(scope, Y7.L.b, null, new UnlockStateLoader(activity, this.state, null), 0x2);
		return A7.C_2.a;
	}

	@Override
	public final Object invoke(final Object o, final Object o2) {
		final Y7.y_2 scope = (Y7.y_2) o;
		// Each invoke builds a new instance through c() and runs its g() at once with Unit.
		final TapUnlockCoroutine coroutine = (TapUnlockCoroutine) this.c((E7.d_2) o2, scope);
		final A7.C_2 unit = A7.C_2.a;
		coroutine.g(unit);
		return unit;
	}
}
