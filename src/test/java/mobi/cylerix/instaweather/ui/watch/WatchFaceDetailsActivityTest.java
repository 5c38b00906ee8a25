/*
 * Opens the watch face details screen for the face named "MeteogramWatchface" and checks that it
 * shows that face's name string and its first style picture.
 */
package mobi.cylerix.instaweather.ui.watch;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.ImageView;
import android.widget.TextView;
import mobi.cylerix.instaweather.watchface.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import te.WatchFaceDetailsIntent;

@RunWith(host.HostRunner.class)
@host.HostRunner.Phone
public class WatchFaceDetailsActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void showsTheNameAndPictureOfTheFace() {
		WatchFaceDetailsActivity activity = Robolectric.buildActivity(WatchFaceDetailsActivity.class,
				new WatchFaceDetailsIntent(app, "MeteogramWatchface")).setup().get();
		assertEquals(app.getString(R.string.meteogram_watch_face_name),
				((TextView) activity.findViewById(R.id.watch_face_name)).getText().toString());
		assertEquals(R.drawable.meteogram_style_1,
				shadowOf(((ImageView) activity.findViewById(R.id.watch_face_picture)).getDrawable()).getCreatedFromResId());
	}
}
