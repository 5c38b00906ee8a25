/*
 * Stand-in for android.support.wearable.complications.ComplicationProviderService of the Wearable Support Library,
 * which no registry serves (its IComplicationProvider interface is served, in watchface-complications-data). The
 * system binds the service with ACTION_COMPLICATION_UPDATE_REQUEST and calls the IComplicationProvider it returns;
 * each call is handed to the service on the main looper with a ComplicationManager over the caller's
 * IComplicationManager, where the service puts its data.
 *
 * Hooks for the host (what the system would call):
 *   IComplicationProvider provider = IComplicationProvider.Stub.asInterface(service.onBind(
 *           new Intent(ComplicationProviderService.ACTION_COMPLICATION_UPDATE_REQUEST)));
 *   provider.onComplicationActivated(id, type, manager); provider.onUpdate(id, type, manager);
 *   provider.onComplicationDeactivated(id);
 * where manager is an IComplicationManager.Stub of the host whose updateComplicationData(id, data) receives what the
 * service sends, then let the main looper run. Without a binder: service.onComplicationUpdate(id, type,
 * new ComplicationManager(hostManager)) on the main thread, the same path.
 */
package android.support.wearable.complications;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

public abstract class ComplicationProviderService extends Service {
	public static final String ACTION_COMPLICATION_UPDATE_REQUEST = "android.support.wearable.complications.ACTION_COMPLICATION_UPDATE_REQUEST";
	public static final String METADATA_KEY_SUPPORTED_TYPES = "android.support.wearable.complications.SUPPORTED_TYPES";
	public static final String METADATA_KEY_UPDATE_PERIOD_SECONDS = "android.support.wearable.complications.UPDATE_PERIOD_SECONDS";

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private IComplicationProvider.Stub binder;

	@Override
	public IBinder onBind(Intent intent) {
		if (!ACTION_COMPLICATION_UPDATE_REQUEST.equals(intent.getAction())) {
			return null;
		}
		if (binder == null) {
			binder = new ProviderBinder();
		}
		return binder;
	}

	public void onComplicationActivated(int complicationId, int type, ComplicationManager manager) {
	}

	public abstract void onComplicationUpdate(int complicationId, int type, ComplicationManager manager);

	public void onComplicationDeactivated(int complicationId) {
	}

	private class ProviderBinder extends IComplicationProvider.Stub {
		@Override
		public void onUpdate(final int complicationId, final int type, IBinder manager) {
			final ComplicationManager complicationManager = new ComplicationManager(IComplicationManager.Stub.asInterface(manager));
			mainHandler.post(() -> onComplicationUpdate(complicationId, type, complicationManager));
		}

		@Override
		public void onUpdate2(int complicationId, int type, IBinder manager, Bundle bundle) {
			onUpdate(complicationId, type, manager);
		}

		@Override
		public void onComplicationActivated(final int complicationId, final int type, IBinder manager) {
			final ComplicationManager complicationManager = new ComplicationManager(IComplicationManager.Stub.asInterface(manager));
			mainHandler.post(() -> ComplicationProviderService.this.onComplicationActivated(complicationId, type, complicationManager));
		}

		@Override
		public void onComplicationDeactivated(final int complicationId) {
			mainHandler.post(() -> ComplicationProviderService.this.onComplicationDeactivated(complicationId));
		}

		@Override
		public int getApiVersion() {
			return IComplicationProvider.API_VERSION;
		}

		@Override
		public ComplicationData getComplicationPreviewData(int type) {
			return null;
		}

		@Override
		public void onStartSynchronousComplicationRequests(int complicationId) {
		}

		@Override
		public void onStopSynchronousComplicationRequests(int complicationId) {
		}

		@Override
		public ComplicationData onSynchronousComplicationRequest(int complicationId, int type) {
			return null;
		}

		@Override
		public ComplicationData onSynchronousComplicationRequest2(int complicationId, int type, Bundle bundle) {
			return null;
		}
	}
}
