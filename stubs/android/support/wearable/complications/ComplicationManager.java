/*
 * Stand-in for android.support.wearable.complications.ComplicationManager of the Wearable Support Library, which no
 * registry serves (its IComplicationManager interface is served, in watchface-complications-data). A provider
 * service hands the data of a complication to the system through it; the system's side is the IComplicationManager
 * it wraps (WatchFaceService.Engine's, or one a host makes to catch the data).
 */
package android.support.wearable.complications;

import android.os.RemoteException;

public class ComplicationManager {
	private final IComplicationManager service;

	public ComplicationManager(IComplicationManager service) {
		this.service = service;
	}

	public void updateComplicationData(int complicationId, ComplicationData data) {
		if (data.getType() == ComplicationData.TYPE_NOT_CONFIGURED || data.getType() == ComplicationData.TYPE_EMPTY) {
			throw new IllegalArgumentException("Cannot send data of TYPE_NOT_CONFIGURED or TYPE_EMPTY. Use TYPE_NO_DATA instead.");
		}
		try {
			service.updateComplicationData(complicationId, data);
		} catch (RemoteException e) {
			throw new IllegalStateException("The complication system is gone", e);
		}
	}
}
