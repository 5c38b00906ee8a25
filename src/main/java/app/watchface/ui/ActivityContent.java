/*
 * Two-branch callback for the background location permission activity. The default branch wraps a
 * new branch-0 instance of itself through W.c_2.c and hands the result to E5.b_2.e with the
 * composer. Branch 0 calls the activity's PermissionContent.
 */
package app.watchface.ui;

import mobi.cylerix.instaweather.base.watchface.activity.RequestBackgroundLocationPermissionActivity;

/**
 * Root content of the background location permission activity.
 */
public final class ActivityContent implements O7.e_2 {

	public final /* synthetic */ RequestBackgroundLocationPermissionActivity activity;

	public final /* synthetic */ int branch;

	public ActivityContent(final RequestBackgroundLocationPermissionActivity activity, final int branch) {
		this.branch = branch;
		this.activity = activity;
	}

	@Override
	public final Object invoke(final Object o, final Object o2) {
		switch (this.branch) {
			default: {
				final O.r_2 composer = (O.r_2) o;
				// When the low two bits of the second argument equal 2 and A() returns true, only
				// P() runs and no content is built or wrapped.
				if ((((Number) o2).intValue() & 0x3) == 0x2 && composer.A()) {
					composer.P();
				} else {
					E5.b_2.e(W.c_2.c(0x5244CD06, new ActivityContent(this.activity, 0), composer), composer, 0x6);
				}
				return A7.C_2.a;
			}
			case 0: {
				final O.r_2 composer2 = (O.r_2) o;
				if ((((Number) o2).intValue() & 0x3) == 0x2 && composer2.A()) {
					composer2.P();
				} else {
					this.activity.PermissionContent(0, composer2);
				}
				return A7.C_2.a;
			}
		}
	}
}
