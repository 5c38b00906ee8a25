/*
 * Stand-in for android.support.wearable.complications.ProviderUpdateRequester of the Wearable Support Library, which
 * no registry serves. It asks the system to call the provider again for the complications it fills, by the
 * library's broadcast (ACTION_REQUEST_UPDATE / ACTION_REQUEST_UPDATE_ALL with EXTRA_PROVIDER_COMPONENT,
 * EXTRA_COMPLICATION_IDS and EXTRA_PENDING_INTENT). The real one addresses it to the system's package; here the
 * system is each live WatchFaceService.Engine of this process, so the broadcast goes to this process and the engines
 * that show the provider's data call it (IComplicationProvider.onUpdate) for those slots.
 */
package android.support.wearable.complications;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

public class ProviderUpdateRequester {
	public static final String ACTION_REQUEST_UPDATE = "android.support.wearable.complications.ACTION_REQUEST_UPDATE";
	public static final String ACTION_REQUEST_UPDATE_ALL = "android.support.wearable.complications.ACTION_REQUEST_UPDATE_ALL";
	public static final String EXTRA_PENDING_INTENT = "android.support.wearable.complications.EXTRA_PENDING_INTENT";
	public static final String EXTRA_PROVIDER_COMPONENT = "android.support.wearable.complications.EXTRA_PROVIDER_COMPONENT";
	public static final String EXTRA_COMPLICATION_IDS = "android.support.wearable.complications.EXTRA_COMPLICATION_IDS";

	private final Context context;
	private final ComponentName providerComponent;

	public ProviderUpdateRequester(Context context, ComponentName providerComponent) {
		this.context = context;
		this.providerComponent = providerComponent;
	}

	public void requestUpdateAll() {
		context.sendBroadcast(request(ACTION_REQUEST_UPDATE_ALL));
	}

	public void requestUpdate(int... complicationIds) {
		context.sendBroadcast(request(ACTION_REQUEST_UPDATE).putExtra(EXTRA_COMPLICATION_IDS, complicationIds));
	}

	private Intent request(String action) {
		return new Intent(action)
				.putExtra(EXTRA_PROVIDER_COMPONENT, providerComponent)
				.putExtra(EXTRA_PENDING_INTENT, PendingIntent.getActivity(context, 0, new Intent(""), PendingIntent.FLAG_IMMUTABLE));
	}
}
