/*
 * Lays out a rotary-scrollable list whose content builder is cached across passes and rebuilt only
 * when items, state or onClick change. Both branches build the same modifier and make the same
 * J9.a_2.c call. They differ only in the key passed to V() and in the last argument, 1 or 0,
 * handed to PreferenceListBuilder.
 */
package app.watchface.ui;

import java.util.List;

/**
 * Rotary-scrollable list content built from a list of items.
 */
public final class FeedListContent implements O7.e_2 {

	public final /* synthetic */ f0.m_2 modifier;

	public final /* synthetic */ O.W0_2 state;

	public final /* synthetic */ List items;

	public final /* synthetic */ O7.c_2 onClick;

	public final /* synthetic */ J2.z_2 weather;

	/**
	 * Zero selects case 0 and a builder made with 0; any other value selects the default and a
	 * builder made with 1.
	 */
	public final /* synthetic */ int branch;

	/**
	 * state arrives as O.b0_2 but is stored as O.W0_2, and is cast back to O.b0_2 when the builder
	 * is made.
	 */
	public FeedListContent(final J2.z_2 weather, final f0.m_2 modifier, final List items, final O.b0_2 state, final O7.c_2 onClick, final int branch) {
		this.branch = branch;
		this.weather = weather;
		this.modifier = modifier;
		this.items = items;
		this.state = state;
		this.onClick = onClick;
	}

	@Override
	public final Object invoke(final Object o, final Object o2) {
		switch (this.branch) {
			default: {
				final O.r_2 composer = (O.r_2) o;
				// When the low two bits of o2 equal 2 and A() returns true, only P() runs and
				// nothing below is built.
				if (((((Number) o2).intValue() & 0x3) == 0x2) && composer.A()) {
					composer.P();
				} else {
					final a0.o_2 scrollModifier = androidx.wear.compose.foundation.rotary.a_2.a(androidx.compose.foundation.layout.c_2.c, Y5.m0_2.d(this.weather, composer), this.modifier, false);
					composer.V(459992869);
					final List items = this.items;
					final boolean changed = composer.i(items);
					final O.W0_2 state = this.state;
					// The checks are joined with | rather than ||, so all three run on every pass
					// even after one reports a change.
					final boolean changed1 = changed | composer.g(state);
					final O7.c_2 onClick = this.onClick;
					final boolean changed2 = changed1 | composer.g(onClick);
					Object content = composer.K();
					// A new builder replaces the value from K() when any check is true or when K()
					// returned O.n_2.a, and f0 receives the new one.
					if (changed2 || content == O.n_2.a) {
						content = new PreferenceListBuilder(items, (O.b0_2) state, onClick, 1);
						composer.f0(content);
					}
					final O7.c_2 listContent = (O7.c_2) content;
					composer.r(false);
					J9.a_2.c(scrollModifier, this.weather, null, false, null, null, null, false, null, 0, null, null, listContent, composer, 0, 0, 4092);
				}
				return A7.C_2.a;
			}
			case 0: {
				final O.r_2 composer2 = (O.r_2) o;
				if ((((Number) o2).intValue() & 0x3) == 0x2 && composer2.A()) {
					composer2.P();
				} else {
					final a0.o_2 scrollModifier = androidx.wear.compose.foundation.rotary.a_2.a(androidx.compose.foundation.layout.c_2.c, Y5.m0_2.d(this.weather, composer2), this.modifier, false);
					composer2.V(-1294785517);
					final List items = this.items;
					final boolean changed = composer2.i(items);
					final O.W0_2 state = this.state;
					final boolean changed1 = changed | composer2.g(state);
					final O7.c_2 onClick = this.onClick;
					final boolean changed2 = changed1 | composer2.g(onClick);
					Object content = composer2.K();
					if (changed2 || content == O.n_2.a) {
						content = new PreferenceListBuilder(items, (O.b0_2) state, onClick, 0);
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
