/*
 * Replaces a SurfaceView's holder in tests with one whose surface is an in-memory bitmap that
 * frame() exposes. Adding a callback posts an announcement to the view. The announcement waits
 * until the view has a non-zero size, makes the bitmap at that size, and then reports created
 * followed by changed. Drawing goes through lockCanvas straight into that bitmap, so posting a
 * canvas has nothing left to do. Of the holder's settings, only the format is kept.
 */
package host;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * The display's part of a SurfaceView: once the view is laid out its surface exists, with the view's size; the
 * holder's callbacks are told so (created, then changed), as the system tells them, and lockCanvas draws into a
 * bitmap that the host shows where the view is (Robolectric's own holder has no surface and draws nothing).
 */
@Implements(SurfaceView.class)
public class SurfaceViewDisplay extends ShadowSurfaceView {
	/**
	 * There is one holder per shadowed view, so every getHolder call returns the same callbacks
	 * and bitmap.
	 */
	private final Holder holder = new Holder();

	@Implementation
	@Override
	protected SurfaceHolder getHolder() {
		return holder;
	}

	/** The surface's last frame, null before the surface exists. */
	public Bitmap frame() {
		return holder.bitmap;
	}

	private class Holder implements SurfaceHolder {
		private final List<Callback> callbacks = new ArrayList<>();
		/**
		 * This is made by the first announcement that finds the view laid out and is never
		 * replaced, so it keeps the view's size from that moment.
		 */
		private Bitmap bitmap;
		/**
		 * Reported in surfaceChanged; setFormat only affects announcements that run after it.
		 */
		private int format = PixelFormat.OPAQUE;

		/** The surface comes with the view's first layout; each callback hears of it once. */
		private void announce(Callback callback) {
			realView.post(() -> {
				// A zero width or height means the view has no layout yet, so the check re-posts
				// itself and retries on a later pass of the main looper.
				if (realView.getWidth() == 0 || realView.getHeight() == 0) {
					announce(callback);
					return;
				}
				if (bitmap == null) {
					bitmap = Bitmap.createBitmap(realView.getWidth(), realView.getHeight(), Bitmap.Config.ARGB_8888);
				}
				// A callback removed between the post and this run hears nothing.
				if (callbacks.contains(callback)) {
					callback.surfaceCreated(this);
					callback.surfaceChanged(this, format, bitmap.getWidth(), bitmap.getHeight());
				}
			});
		}

		@Override
		public void addCallback(Callback callback) {
			// A callback that is already present is neither added twice nor announced again.
			if (!callbacks.contains(callback)) {
				callbacks.add(callback);
				announce(callback);
			}
		}

		@Override
		public void removeCallback(Callback callback) {
			callbacks.remove(callback);
		}

		@Override
		public boolean isCreating() {
			return false;
		}

		@Override
		public void setType(int type) {
		}

		@Override
		public void setFixedSize(int width, int height) {
		}

		@Override
		public void setSizeFromLayout() {
		}

		@Override
		public void setFormat(int format) {
			this.format = format;
		}

		@Override
		public void setKeepScreenOn(boolean screenOn) {
		}

		@Override
		public Canvas lockCanvas() {
			// Each call wraps the same bitmap, so drawing lands in frame() at once and
			// unlockCanvasAndPost has nothing to copy.
			return bitmap == null ? null : new Canvas(bitmap);
		}

		@Override
		public Canvas lockCanvas(Rect dirty) {
			return lockCanvas();
		}

		@Override
		public void unlockCanvasAndPost(Canvas canvas) {
		}

		@Override
		public Rect getSurfaceFrame() {
			return bitmap == null ? new Rect() : new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		}

		@Override
		public Surface getSurface() {
			return null;
		}
	}
}
