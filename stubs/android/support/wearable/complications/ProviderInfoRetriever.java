/*
 * Stand-in for android.support.wearable.complications.ProviderInfoRetriever of the Wearable Support Library, which
 * no registry serves. It asks the system which provider fills each of a watch face's complication slots: the
 * look-up runs on the given executor over the system's record (ComplicationBindings) and each answer reaches the
 * callback on the main thread (null info for a slot with no provider).
 */
package android.support.wearable.complications;

import android.content.ComponentName;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public class ProviderInfoRetriever {
	private final Context context;
	private final Executor executor;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private boolean released = true;

	public ProviderInfoRetriever(Context context, Executor executor) {
		this.context = context;
		this.executor = executor;
	}

	/**
	 * Only reopens retrieval here; the library class also connects to the system's provider-info
	 * service in init(), whereas here nothing is bound and release() only stops callbacks.
	 */
	public void init() {
		released = false;
	}

	public void retrieveProviderInfo(final OnProviderInfoReceivedCallback callback, final ComponentName watchFaceComponent,
			final int... watchFaceComplicationIds) {
		if (released) {
			throw new IllegalStateException("init() must be called before retrieveProviderInfo");
		}
		executor.execute(() -> {
			for (final int id : watchFaceComplicationIds) {
				final ComplicationProviderInfo info = ComplicationBindings.providerInfo(context, watchFaceComponent, id);
				mainHandler.post(() -> {
					if (!released) {
						callback.onProviderInfoReceived(id, info);
					}
				});
			}
		});
	}

	public void release() {
		released = true;
	}

	public abstract static class OnProviderInfoReceivedCallback {
		public abstract void onProviderInfoReceived(int watchFaceComplicationId, ComplicationProviderInfo info);

		/**
		 * Never called by this stub, whose look-up reads local records and has no failure path.
		 */
		public void onRetrievalFailed() {
		}
	}
}
