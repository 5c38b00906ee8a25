/*
 * Lays out the widget catalogue and checks it holds six cards. The first card's button must start
 * a pin request for the current-forecast widget. A premium card's button must close the catalogue.
 */
package mobi.cylerix.instaweather.watchface.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import androidx.recyclerview.widget.RecyclerView;
import mobi.cylerix.instaweather.watchface.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

@RunWith(host.HostRunner.class)
@host.HostRunner.Phone
public class WidgetActivityTest {

	@Test
	public void listsTheWidgetsToPinAndThePremiumOnesToSubscribeTo() {
		WidgetActivity activity = Robolectric.buildActivity(WidgetActivity.class).setup().get();
		RecyclerView cards = activity.findViewById(R.id.recycler_view);
		cards.measure(0, 0);
		// A 4000 px tall layout gives all six cards child views, so getChildAt(3) exists.
		cards.layout(0, 0, 480, 4000);
		assertEquals(6, cards.getAdapter().getItemCount());

		cards.getChildAt(0).findViewById(R.id.card_button).performClick();
		Intent pin = Shadows.shadowOf(activity).getNextStartedActivity();
		assertEquals("ACTION_PINNED_CURRENT_FORECAST_APP_WIDGET", pin.getAction());
		assertEquals("mobi.cylerix.instaweather.appwidget.activity.PinnedAppWidgetActivity", pin.getComponent().getClassName());

		cards.getChildAt(3).findViewById(R.id.card_button).performClick();
		// The premium card's effect is posted, so the looper runs before the finish is checked.
		ShadowLooper.idleMainLooper();
		assertTrue(activity.isFinishing());
	}
}
