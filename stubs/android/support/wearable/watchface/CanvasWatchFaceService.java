/*
 * Stand-in for android.support.wearable.watchface.CanvasWatchFaceService of the Wearable Support Library, which no
 * registry serves. Its Engine draws the face with a Canvas: each frame locks the surface holder's canvas, hands it to
 * onDraw(canvas, bounds) and posts it (unlockCanvasAndPost). A frame is drawn when invalidate() is called (posted to
 * the main looper, coalesced, as the real engine waits for the next display frame), when the surface changes or
 * becomes visible, and on onSurfaceRedrawNeeded; the face's own timer and onTimeTick call invalidate, ambient mode
 * included. Host hooks: see WatchFaceService.
 */
package android.support.wearable.watchface;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

public abstract class CanvasWatchFaceService extends WatchFaceService {

	@Override
	public Engine onCreateEngine() {
		return new Engine();
	}

	public class Engine extends WatchFaceService.Engine {
		private final Handler frameHandler = new Handler(Looper.getMainLooper());
		private final Runnable frame = this::drawFrame;
		private boolean framePending;
		private int width;
		private int height;

		public void invalidate() {
			if (!framePending) {
				framePending = true;
				frameHandler.post(frame);
			}
		}

		public void postInvalidate() {
			frameHandler.post(this::invalidate);
		}

		public void onDraw(Canvas canvas, Rect bounds) {
		}

		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			super.onSurfaceChanged(holder, format, width, height);
			this.width = width;
			this.height = height;
			invalidate();
		}

		@Override
		public void onSurfaceRedrawNeeded(SurfaceHolder holder) {
			super.onSurfaceRedrawNeeded(holder);
			drawFrame();
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			super.onVisibilityChanged(visible);
			if (visible) {
				invalidate();
			}
		}

		@Override
		public void onDestroy() {
			frameHandler.removeCallbacks(frame);
			super.onDestroy();
		}

		private void drawFrame() {
			framePending = false;
			SurfaceHolder holder = getSurfaceHolder();
			if (holder == null || width <= 0 || height <= 0) {
				return;
			}
			Canvas canvas = holder.lockCanvas();
			if (canvas == null) {
				return;
			}
			try {
				onDraw(canvas, new Rect(0, 0, width, height));
			} finally {
				holder.unlockCanvasAndPost(canvas);
			}
		}
	}
}
