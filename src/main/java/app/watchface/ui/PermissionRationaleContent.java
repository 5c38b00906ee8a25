/*
 * Lays out a rotary-scrollable list whose item builder is cached and rebuilt only when payload
 * changes, with branch deciding what payload must be. In the default branch payload is an O7.a_2
 * callback wrapped in ListContentLambda(14, ...), and the modifier chain starts from the
 * "test:feed" string. In branch 0 payload is the permission activity, wrapped in
 * ListContentLambda(0, ...).
 */
package app.watchface.ui;

import mobi.cylerix.instaweather.base.watchface.activity.RequestBackgroundLocationPermissionActivity;

/**
 * Rotary-scrollable list content whose items are built from the payload.
 */
public final class PermissionRationaleContent implements O7.e_2 {

	public final /* synthetic */ f0.m_2 modifier;

	public final /* synthetic */ J2.z_2 weather;

	/**
	 * Its runtime type must match branch, or the cast in invoke throws ClassCastException.
	 */
	public final /* synthetic */ Object payload;

	public final /* synthetic */ int branch;

	public PermissionRationaleContent(final J2.z_2 weather, final f0.m_2 modifier, final Object payload, final int branch) {
		this.branch = branch;
		this.weather = weather;
		this.modifier = modifier;
		this.payload = payload;
	}

	@Override
	public final Object invoke(final Object o, final Object o2) {
		switch (this.branch) {
			default: {
				final O.r_2 composer = (O.r_2) o;
				if (((((Number) o2).intValue() & 0x3) == 0x2) && composer.A()) {
					composer.P();
				} else {
					final a0.o_2 scrollModifier = androidx.wear.compose.foundation.rotary.a_2.a(androidx.compose.ui.platform.a_2.a("test:feed").d(androidx.compose.foundation.layout.c_2.c), Y5.m0_2.d(this.weather, composer), this.modifier, false);
					composer.V(-848568475);
					final O7.a_2 callback = (O7.a_2) this.payload;
					final boolean changed = composer.g(callback);
					Object content = composer.K();
					if (changed || content == O.n_2.a) {
						content = new ListContentLambda(14, callback);
						composer.f0(content);
					}
					final O7.c_2 listContent = (O7.c_2) content;
					composer.r(false);
					// Unlike branch 0, this call passes 1 in the tenth position and 3580 as the
					// final argument, instead of 0 and 4092.
					J9.a_2.c(scrollModifier, this.weather, null, false, null, null, null, false, null, 1, null, null, listContent, composer, 0, 0, 3580);
				}
				return A7.C_2.a;
			}
			case 0: {
				final O.r_2 composer2 = (O.r_2) o;
				if (((((Number) o2).intValue() & 0x3) == 0x2) && composer2.A()) {
					composer2.P();
				} else {
					final a0.o_2 scrollModifier = androidx.wear.compose.foundation.rotary.a_2.a(androidx.compose.foundation.layout.c_2.c, Y5.m0_2.d(this.weather, composer2), this.modifier, false);
					composer2.V(-650899543);
					final RequestBackgroundLocationPermissionActivity activity = (RequestBackgroundLocationPermissionActivity) this.payload;
					// The activity is checked with i(), while the callback in the default branch
					// is checked with g().
					final boolean changed = composer2.i(activity);
					Object content = composer2.K();
					// The cached value is replaced when the check is true or when K() returned
					// O.n_2.a.
					if (changed || content == O.n_2.a) {
						content = new ListContentLambda(0, activity);
						composer2.f0(content);
					}
					final O7.c_2 listContent = (O7.c_2) content;
					composer2.r(false);
					J9.a_2.c(scrollModifier, this.weather, null, false, null, null, null, false, null, 0, null, null, listContent, composer2, 0, 0, 4092);
				}
				return A7.C_2.a;
			}
		}
	}
}
